/*
 * Gathers the app's log files, zips the first logcat file and posts it with device and account
 * details as a multipart report, exposing the whole job as an RxJava Observable. sendLogs builds a
 * request from preferences and runtime info, then runs a chain that writes the zip, attaches it as
 * log1 and the raw file as log2, and hands the parameters to LogSenderHttpClient. The inner client
 * reports success or failure through the static notSentLogsDescription and resets the
 * restartaftercrash preference when the request ends.
 */
package com.fentevio.appMain.logs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.events.EventsHandler;
import com.fentevio.appMain.followers.utils.FileUtils;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.GetCompilationTime;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LogSenderUtility {


    /**
     * Bare file name that is joined to MainApplication.getRootWritePath() both when the zip is
     * written and when it is attached.
     */
    public static final String LOG_ZIP_FILE = "log.zip";
    /**
     * Set inside the chain once the zip entry is opened, so the error handler further down can
     * close the same stream.
     */
    private ZipOutputStream zipStream;


    /**
     * Static and shared by every instance: it holds the description of the last report that failed
     * to send and is reset to null after a successful send.
     */
    public static String notSentLogsDescription = null;

    /**
     * Nothing is sent until the caller subscribes to the returned Observable, and each step below
     * runs only at that point.
     */
    public Observable<String> sendLogs(String desc) {

        Observable<String> start = Observable.just("");
        Observable<String> sendLogs;
        final String description = desc;

        // An empty description cancels the send: a toast is shown and the stream is gated by
        // AssertAssertTrue.assertion(false) instead of building the request.
        if (description.isEmpty()) {
            Utils.makeTaost(Utils.getString(R.string.txt_message_cant_be_empty));
            sendLogs = start.filter(rubbish -> AssertAssertTrue.assertion(false));
        } else {
            final List<String> crashes = new ArrayList<>();
            final List<String> logcats = new ArrayList<>();

            // Fills the two lists from storage. Only logcats is used below, and only its first
            // entry.
            LogsUtils.getLogsFromFileSystem(crashes, logcats, null);

            PackageInfo pInfo = null;
            String version = "";
            try {
                pInfo = MainApplication.getContext().getPackageManager().getPackageInfo(MainApplication.getContext().getPackageName(), 0);
                // If the package lookup fails, version stays "" and the report is still sent
                // without it.
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            final RequestParams reportHelper = new RequestParams();
            reportHelper.put("user_id", Pref.getString("userId"));
            reportHelper.put("interview_id", "");
            reportHelper.put("os_name", "Android");
            reportHelper.put("os_version", Build.VERSION.RELEASE + "/" + android.os.Build.MODEL);
            reportHelper.put("error_type", "0");
            reportHelper.put("error_desc", description + "\n Version: " + GetCompilationTime.GetAppCompilationTime() + " build " + version +
                    " \nconfig ===>> isDevServer "
                    + " _cacheDir " + MainApplication.cacheDir.toString() +
                    "\n _isOnline " + EventsHandler.isOnline +
                    " _heapSize " + (float) (Runtime.getRuntime().maxMemory() / 1024.0f)
                    + "\n _numberOfProcessors " + Runtime.getRuntime().availableProcessors() +
                    "\n _api_server " + AppConst.API_URL + "\n timezone " + TimeZone.getDefault().getDisplayName());

            reportHelper.put("info", Pref.getString("fullname", "") + " (" + Pref.getString("login_email") + ")");


            // The old zip is deleted before a new stream is opened on the same path. If the gate
            // emits nothing, last() below signals an error and the chain skips straight to its
            // recovery steps.
            sendLogs = start.filter(rubbish -> AssertAssertTrue.assertion(logcats.size() != 0))
                    .map(rubbish -> MainApplication.getRootWritePath() + LOG_ZIP_FILE)
                    .doOnNext(path -> new File(path).delete())
                    .map(path -> getZipSteam(path))
                    .flatMap(zipStream -> {
                        // The zip entry takes the full logcat path as its name, and
                        // FileUtils.readLogFile emits the file in buffer-sized chunks bound to
                        // this stream.
                        String from = logcats.get(0);
                        this.zipStream = putZipEntry(zipStream, from);
                        return FileUtils.readLogFile(from, zipStream);
                    })
                    .doOnNext(dataHolder -> {
                        try {
                            // Only the first size bytes of each buffer are valid for that chunk.
                            dataHolder.zipOutputStream.write(dataHolder.buffer, 0, dataHolder.size);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    })
                    .last()
                    .map(dataHolder -> dataHolder.zipOutputStream)
                    .doOnNext(zipStream -> tryToClose(zipStream))
                    .doOnNext(rubbish -> addFileForSend(reportHelper, "log1", LOG_ZIP_FILE, "application/octet-stream"))
                    .map(r -> "")
                    .onErrorResumeNext(e -> {
                        // Any failure while zipping closes the stream and continues with "", so
                        // the report is still sent without log1.
                        tryToClose(zipStream);
                        return Observable.just("");
                    })
                    .doOnNext(rubbish -> addFileForSend(reportHelper, "log2", logcats.get(0), "text/plain"))
                    .onErrorResumeNext(e -> Observable.just(""))
                    .flatMap(r -> new LogSenderHttpClient().setDescription(description).send(reportHelper))
                    .doOnNext(s -> {
                        // Automatic reports after a crash or a restore send silently. Only reports
                        // the user sends show a toast.
                        if (!description.equalsIgnoreCase("auto logs after crash or app restore after sleep"))
                            Utils.makeTaost(Utils.getString(R.string.txt_feedback_sent));
                    })
                    .onErrorResumeNext(e -> {
                        if (!description.equalsIgnoreCase("auto logs after crash or app restore after sleep"))
                            Utils.makeTaost(Utils.getString(R.string.txt_send_log_error));
                        Logger.i("send log fail", Arrays.toString(e.getStackTrace()), true);
                        // The error is logged and passed on, so the subscriber still sees that the
                        // send failed.
                        return Observable.error(e);
                    });
        }

        return sendLogs;
    }

    /**
     * Closing writes the end of the zip archive, which must happen before the file is read for
     * attachment.
     */
    final void tryToClose(ZipOutputStream zipStream) {
        try {
            zipStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same stream so the caller can keep chaining. If opening the entry fails, the
     * error is only printed.
     */
    private ZipOutputStream putZipEntry(ZipOutputStream zipOutputStream, String from) {
        try {
            zipOutputStream.putNextEntry(new ZipEntry(from));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipOutputStream;
    }

    /**
     * Returns null if the file cannot be opened.
     */
    final ZipOutputStream getZipSteam(String path) {
        ZipOutputStream stream = null;
        try {
            stream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * The value is taken as relative to the root write path. A missing file is only printed and
     * leaves the key off the request.
     */
    private void addFileForSend(RequestParams reportHelper, String key, String value, String type) {
        try {
            FileInputStream input = new FileInputStream(MainApplication.getRootWritePath() + value);

            boolean attached = false;
            try {
                if (input.available() > 0) {
                    // The stream is left open on purpose, because RequestParams reads it when the
                    // request is uploaded. It is closed here only if nothing was attached.
                    reportHelper.put(key, input, value, type);
                    attached = true;
                }
            } finally {
                if (!attached)
                    input.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Performs one POST to SEND_LOGS_URL and records the result in notSentLogsDescription and in
     * preferences.
     */
    static class LogSenderHttpClient {

        private String description;

        private LogSenderHttpClient() {}

        public Observable<String> send(RequestParams params) {
            final String logUrl = AppConst.SEND_LOGS_URL;
            // The POST starts only when the Observable is subscribed, on the main thread as set by
            // subscribeOn.
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> observer) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(logUrl, params, new
                            AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    observer.onNext("");
                                    observer.onCompleted();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // The HTTP status and response body are dropped, and a new
                                    // Throwable with no details is emitted.
                                    observer.onError(new Throwable());
                                }
                            });
                }
            }).onErrorResumeNext(e -> {
                // On failure, the description is stored so it can be retried later.
                notSentLogsDescription = description;
                return Observable.error(e);
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(s -> {
                        notSentLogsDescription = null;
                    })
                    .doOnTerminate(() -> Pref.setInt("restartaftercrash", 0));


        }

        /**
         * Returns this so the call can be chained before send(), which reads the description only
         * if the request fails.
         */
        public LogSenderHttpClient setDescription(String description) {
            this.description = description;
            return this;
        }
    }

}
