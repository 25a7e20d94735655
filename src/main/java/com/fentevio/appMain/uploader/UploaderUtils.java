/*
 * File helpers for the uploader directory. They report a file's size and read a byte range from
 * it. They also rename a video's .flv and -image.jpg pair and move its stored coordinates, rename
 * a file to .save, and test a name against the current call's video_id. Names that do not start
 * with '/' are resolved against Pref.getUploaderPath() by plain concatenation.
 */
package com.fentevio.appMain.uploader;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.OfflineCoordinateDbWorker;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.kernel.Call;
import com.fentevio.kernel.MLog;

import java.io.File;
import java.io.FileInputStream;

public class UploaderUtils {
    static final String TAG = "UploaderUtils";

    /**
     * Return file size
     */
    public static long getFileSize(String fname)
    {
        // A leading '/' marks an absolute path; an empty name throws
        // StringIndexOutOfBoundsException, and a missing file gives 0.
        File file = (fname.charAt(0) == '/') ? new File(fname) : new File(Pref.getUploaderPath() + fname);
        return file.length();
    }

    /**
     * Rename video record files, and move the coordinates stored for the video to its new id
     */
    public static void renameVideo(String faudioname_orig, String faudioname_new) {
        // Each rename is tried on its own and failures are only logged, so the coordinates move
        // even if a file did not.
        tryRenameFile(Pref.getUploaderPath() + faudioname_orig + ".flv",
                Pref.getUploaderPath() + faudioname_new + ".flv");
        tryRenameFile(Pref.getUploaderPath() + faudioname_orig + "-image.jpg",
                Pref.getUploaderPath() + faudioname_new + "-image.jpg");
        OfflineCoordinateDbWorker.moveToVideo(faudioname_orig, faudioname_new);
    }

    private static void tryRenameFile(String from_path, String to_path)
    {
        MLog.d(Call.VIDEO, "Trying to rename file: " + from_path + " -> " + to_path);

        File from_file = new File(from_path);
        // Both checks only warn; the rename is attempted anyway.
        if (!from_file.exists())
        {
            MLog.w(Call.VIDEO, "Warning: Source file does not exists: " + from_path);
        }

        File to_file = new File(to_path);
        if (to_file.exists())
        {
            MLog.w(Call.VIDEO, "Warning: Destination file already exists: " + to_path);
        }

        if (!from_file.renameTo(to_file))
            MLog.w(Call.VIDEO, "Failed to rename file: " + from_path + " -> " + to_path);
    }

    /**
     * Check if active upload in pause
     */
    public static boolean activeUploadInPause(String act_file) {
        // No file name counts as paused, and so does a name equal to the current call's video_id.
        if (act_file == null)
            return true;
        if ((MainApplication.call().video_id != null) && Utils.equal(act_file, MainApplication.call().video_id))
            return true;
        return false;
    }

    public static void renameFileToSaved(File file) {
        String str_org = file.getAbsolutePath();
        String str_old = str_org + ".save";
        // Removes any earlier .save copy first, so only the latest one is kept; the results of the
        // delete and the rename are not checked.
        new File(str_old).delete();
        file.renameTo(new File(str_org + ".save"));
    }
    public static void deleteFile(File file) {
        file.delete();
    }

    public static byte[] readFile(String fname, int start_pos, int to_read)
    {
        FileInputStream fis = null;
        try
        {
            File file = (fname.charAt(0) == '/') ? new File(fname) : new File(Pref.getUploaderPath() + fname);
            fis = new FileInputStream(file);

            int to_read_all = (int)fis.getChannel().size();
            // A start at or past the end returns null, the same value as a read error.
            if (start_pos >= to_read_all)
            {
                fis.close();
                return null;
            }
            to_read_all -= start_pos;
            // to_read of 0 or less reads to the end. With size 1,000 and start 600, 400 bytes
            // remain: to_read 300 gives 300, and to_read 0 gives 400.
            if ((to_read > 0) && (to_read_all > to_read)) to_read_all = to_read;
            byte[] data = new byte[to_read_all];

            fis.skip(start_pos);
            fis.read(data, 0, data.length);
            fis.close();

            return data;
        }
        catch (Throwable e )
        {
            // Catches any Throwable, closes the stream if it was opened, and returns null.
            MLog.e(TAG, "Exception caught during attempt to read file: " + e.getMessage());
            if (fis != null)
                try {fis.close();} catch (Exception ee) { }
            return null;
        }
    }
}
