/*
 * Stores, reads, checks and deletes bitmaps as files under MainApplication.cacheDir, building each
 * path by appending a caller-supplied key to that directory's absolute path. A write encodes PNG
 * into a temp file in the context's cache directory and then renames it over the target. A read
 * decodes with ARGB_8888 and returns null when the file is absent. Only deleteCacheBitmap hashes
 * the key with MD5Hash by default; the read, check and write paths use the key as given, so
 * callers must pass matching keys.
 */
package com.fentevio.appMain.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.io.Closer;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.MD5Hash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheHandler {

	/**
	 * Returns silently on a null bitmap or an empty key; any exception during the write is printed
	 * and the target file is deleted.
	 */
	public static void addBitmapToCache(Bitmap bitmap, String localPath) {
		if(bitmap == null)
			return;
		
		if(localPath == null || localPath.isEmpty())
			return;
		
		// Concatenated without adding a separator, so any separator must come from the key itself.
		localPath = MainApplication.cacheDir.getAbsolutePath() + localPath; 
		File dirFile = new File(localPath);
		
		try {
			if(dirFile.exists())
				dirFile.delete();

			File parentFile = dirFile.getParentFile();
			// Creates the missing directories for nested keys; the result is not checked, and a
			// failure shows up later when the rename fails.
			parentFile.mkdirs();

			// Written in the app's cache directory and then renamed into place, so that a reader on
			// another thread never decodes a half-written file.
			File partFile = File.createTempFile("bitmap", ".part", MainApplication.getContext().getCacheDir());
			compressPng(partFile, bitmap);
			// If the rename fails (for example across file systems), the temp file is removed; the
			// old file was already deleted, so the key then reads as absent.
			if (!partFile.renameTo(dirFile))
				partFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
			dirFile.delete();
		}
	}

	public static void deleteCacheBitmap(String imageUrl) {
		deleteCacheBitmap(imageUrl, true);
	}

	public static void deleteCacheBitmap(String imageUrl, boolean needHash) {
		if(imageUrl == null || imageUrl.isEmpty())
			return;
		
		String hashedUrl = null;
		
		if (needHash)
			hashedUrl = MD5Hash.getHash(imageUrl);
		else
			hashedUrl = imageUrl;
		
		hashedUrl = MainApplication.cacheDir.getAbsolutePath() + hashedUrl; 
		File dirFile = new File(hashedUrl);
		
		try {
			if(dirFile.exists())
				dirFile.delete();
		} catch (Exception e) {}

	}
	
	/**
	 * Closer closes the stream on every path; rethrow passes IOException through and wraps other
	 * checked throwables. For PNG, which is lossless, the quality argument of 90 has no effect.
	 */
	private static void compressPng (final File dirFile, final Bitmap bitmap) throws IOException{
		Closer closer = Closer.create();
		try {
			FileOutputStream location = closer.register(new FileOutputStream(dirFile));
			bitmap.compress(Bitmap.CompressFormat.PNG, 90 , location);
		}catch (final Throwable th) {
			throw closer.rethrow(th);
		} finally {
			closer.close();
		}
	}
	
	public static Bitmap getBitmapFromCache(String imageUrl) {
		return getBitmapFromCache(imageUrl, false);
	}
	
	/**
	 * With absolutePath true the key is the full path; otherwise it is appended to the cache
	 * directory as on write. decodeFile also yields null for an existing but undecodable file.
	 */
	public static Bitmap getBitmapFromCache(String imageUrl, boolean absolutePath) {
		Bitmap result = null;
		
		if(imageUrl == null || imageUrl.isEmpty())
			return result;
		
		String hashedUrl;
		if (absolutePath)
			hashedUrl = imageUrl;
		else
			hashedUrl = MainApplication.cacheDir.getAbsolutePath() + imageUrl;

		File f = new File(hashedUrl);
		if(f.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			 result = BitmapFactory.decodeFile(hashedUrl, options);
		} else
			result = null;
		return result;
	}

	/**
	 * Checks existence only, with the key unhashed, like the default read path.
	 */
	public static boolean hasBitmapInCache(String imageUrl) {
		boolean hasBitmap = false;
		if(imageUrl == null || imageUrl.isEmpty())
			return hasBitmap;
		
		String hashedUrl = imageUrl;
		hashedUrl = MainApplication.cacheDir.getAbsolutePath() + hashedUrl; 
		File f = new File(hashedUrl);
		hasBitmap = f.exists();
		return hasBitmap;
	}
}
