/*
 * Groups file helpers: an Observable that streams a file in chunks paired with a zip stream, a
 * free-space check on external storage, and an opener for output files under the uploader path.
 * Each helper reports failure through its return value or onError instead of throwing.
 */
package com.fentevio.appMain.followers.utils;

import android.os.Environment;
import android.os.StatFs;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import rx.Observable;

public class FileUtils {

    public static Observable<ReadDataHolder> readLogFile(final String filename, final ZipOutputStream zipOutputStream) {
        return Observable.create(subscriber -> {
            FileInputStream f = null;
            Throwable error = null;

            try {
                byte[] b = new byte[8192];

                // Absolute paths are used as given; relative ones are prefixed with the app's root
                // write path.
                f = new FileInputStream((filename.charAt(0) == '/' ? "" : MainApplication.getRootWritePath()) + filename);

                int i;
                // The loop stops at end of file, where read returns -1.
                do {
                    i = f.read(b, 0, b.length);
                    if (i > 0) {
                        // Every holder shares the same 8192-byte array, which the next read
                        // overwrites, so subscribers must use buffer[0..size) before onNext
                        // returns.
                        subscriber.onNext(new ReadDataHolder(b, i, zipOutputStream));
                    }

                } while (i > 0);

            } catch (Throwable e) {
                e.printStackTrace();
                error = e;
            }

            if (f != null) {
                try {
                    f.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The stream is closed before the terminal event, and exactly one of onError or
            // onCompleted is sent.
            if (error != null) {
                subscriber.onError(error);
            } else {
                subscriber.onCompleted();
            }

        });
    }



    public static long getAvailableMemory() {
        long freeSpace;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            // Converts to whole mebibytes, e.g. 5,368,709,120 bytes / 1,048,576 = 5120; the result
            // is -1 if the lookup throws.
            freeSpace = stat.getAvailableBytes() / (1024 * 1024);

        } catch (Exception e) {
            e.printStackTrace();
            freeSpace = -1;
        }

        return freeSpace;
    }



    static public class ReadDataHolder {
        public final byte[] buffer;
        public final int size;
        public final ZipOutputStream zipOutputStream;

        ReadDataHolder(final byte[] b, final int length, final ZipOutputStream stream) {
            buffer = b;
            size = length;
            zipOutputStream = stream;
        }
    }

    public static FileOutputStream getFileStreamForScreen(String fileName){
        FileOutputStream outputStream = null;
        try {

            outputStream = new FileOutputStream(Pref.getUploaderPath() + fileName, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the file cannot be opened; an existing file is truncated, not appended to.
        return outputStream;
    }
}
