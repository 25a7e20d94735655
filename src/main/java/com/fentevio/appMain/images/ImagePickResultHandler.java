/*
 * Turns a picked or captured image into an avatar and uploads it. onResult sends the album result
 * to a worker thread that posts decoding to the main looper, and the camera result to a read of
 * the cached "captured_image" file. Both paths end in onBitmapReady, which scales the bitmap to
 * getAvatarWidth and posts saveDataToBackend on the main thread. The upload sends JPEG bytes in a
 * profile-edit request, then reloads the user for the stored userId, and calls the subclass's
 * onAvatarUploaded once that user data arrives.
 */
package com.fentevio.appMain.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.server.ComplexParameter;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FlurryUtils;
import com.sangcomz.fishbun.define.Define;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ImagePickResultHandler {

	private static final String LOAD_FROM_PICASA_IMAGE_THREAD = "loadFromPicasaImageThread";
	private static final String LOAD_AVATAR_FROM_SD_THREAD = "loadAvatarFromSdThread";

	private static final String LOAD_AVATAR_FROM_SD = "load_avatar_from_sd";

	public void onResult(Activity parent, int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored. The camera branch prints and swallows
		// exceptions, so no upload follows in that case.
		if (resultCode == Activity.RESULT_OK) {
			// 27 is the request code of the FishBun album picker
			if (requestCode == 27 && data != null) {
				ArrayList<String> path = data.getStringArrayListExtra(Define.INTENT_PATH);
				if (path != null && path.size() > 0) {
					loadImageFromSd(path.get(0));
				}
			} else if (requestCode == ImagePickInitor.IMAGE_FROM_CAMERA) {
				try {
					Bitmap bitmap = CacheHandler.getBitmapFromCache("captured_image");
					onBitmapReady(bitmap);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Divides the larger side by the avatar width, floored, and never goes below 1. A 4000x3000
	 * image gives 4000/360 = 11; a 300x200 image gives 0, which is raised to 1, so it decodes at
	 * full size.
	 */
	private void calculateSamplesSize(BitmapFactory.Options inJustDecodeOptions,
									  BitmapFactory.Options options) {
		int imageHeight = inJustDecodeOptions.outHeight;
		int imageWidth = inJustDecodeOptions.outWidth;
		int maxDimension = Math.max(imageHeight, imageWidth);
		options.inSampleSize = Math.max(maxDimension / getAvatarWidth(), 1 );
	}

	protected int getAvatarWidth() {
		return ImagePickInitor.AVATAR_RECOMMENDED_WIDTH;
	}

	/**
	 * Null or zero-size bitmaps are dropped. Width is forced to getAvatarWidth and height keeps
	 * the aspect ratio: a 720x1080 input gives ratio 0.5 and a 360x540 result. The int cast
	 * truncates fractional heights.
	 */
	private void onBitmapReady(Bitmap newAvatar) {
		if (newAvatar != null && newAvatar.getWidth() != 0 && newAvatar.getHeight() != 0) {

			float width = getAvatarWidth();
			float ratio = width / newAvatar.getWidth();
			float height = newAvatar.getHeight() * ratio;

			final Bitmap bm = Bitmap.createScaledBitmap(newAvatar, getAvatarWidth(), (int)height, false);

			Handler h = new Handler(Looper.getMainLooper());
			h.post(() -> saveDataToBackend(bm));
		}
	}

	/**
	 * Encodes at JPEG quality 50 and hands the file name, MIME type and bytes to ComplexParameter
	 * under the name "image". Errors from the request or the user reload are discarded, so a
	 * failure produces no callback.
	 */
	protected void saveDataToBackend(Bitmap newAvatar) {
		if (newAvatar != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			newAvatar.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			byte[] newAvatarData = stream.toByteArray();

			Map<String, Object> complexPar = new HashMap<>();
			complexPar.put("image_file", "image.jpg");
			complexPar.put("image_type", "image/jpeg");
			complexPar.put("image_byte", new WeakReference<>(newAvatarData));

			TypedRequests.ProfileEdit request = new TypedRequests.ProfileEdit()
					.setImage(new ComplexParameter<>("image", complexPar));

			// flatMap starts the user reload only after the edit request emits; onAvatarUploaded
			// runs once for each user item emitted.
			request.getObservable()
					.flatMap(emptyParser -> new UserDbWorker().getObservable(Pref.getString("userId"),
							true,
							true))
					.subscribe(userData -> {
							onAvatarUploaded();
						}, throwable -> {}
					);
		}
	}

	/**
	 * The worker thread only names itself, logs the analytics event and posts the work; decoding
	 * itself runs on the main looper.
	 */
	private void loadImageFromSd(String pathToFile) {
		Thread picassoImageThread = new Thread(() -> {

			Thread.currentThread().setName(LOAD_AVATAR_FROM_SD_THREAD);

			try {
				FlurryUtils.logEvent(LOAD_AVATAR_FROM_SD);

				Handler h = new Handler(Looper.getMainLooper());
				h.post(() -> {
					Bitmap newAvatar = null;
					newAvatar = this.decodeBitmapOtimizedSize(pathToFile);

					onBitmapReady(newAvatar);
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		picassoImageThread.start();
	}

	private BitmapFactory.Options inJustDecodeOptions() {
		BitmapFactory.Options inJustDecodeOptions = new BitmapFactory.Options();
		inJustDecodeOptions.inJustDecodeBounds = true;
		return inJustDecodeOptions;
	}

	protected abstract void onAvatarUploaded();

	/**
	 * Reads the file twice: the first pass reads only the bounds into inJustDecodeOptions, and the
	 * second decodes pixels with the sample size derived from them.
	 */
	private Bitmap decodeBitmapOtimizedSize(String pathToFile){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		BitmapFactory.Options inJustDecodeOptions = inJustDecodeOptions();
		BitmapFactory.decodeFile(pathToFile, inJustDecodeOptions);
		calculateSamplesSize(inJustDecodeOptions, options);

		return BitmapFactory.decodeFile(pathToFile, options);
	}
}
