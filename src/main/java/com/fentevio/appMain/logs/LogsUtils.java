/*
 * Scans the app's root write path, sorting "log-" and "crash-" .txt files and ".txt.errors" files
 * into separate lists. Files whose name date is older than AppConst.LOG_SAVE_DAYS are deleted. It
 * also starts log uploads through LogSenderUtility, using a fixed description after a crash or
 * after a server command, and ignores their results.
 */
package com.fentevio.appMain.logs;

import com.google.common.io.Files;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.application.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

public class LogsUtils {
    private static final String CRASH = "crash-";
    private static final String LOG = "log-";
    public static final String AUTO_LOGS = "auto logs after crash or app restore after sleep";
    private static final String TXT = "txt";
    private static final String TXT_ERRORS = "txt.errors";
    private static final String LOGS_AFTER_COMMAND_FROM_SERVER = "logs after command from server";
    private static final int SECONDS_IN_A_DAY = 86400;

    public static void sendAfterCrash() {
        // Both callbacks are empty, so success and failure are silent. Supplying the error
        // callback keeps Rx from raising an unhandled error.
        new LogSenderUtility().sendLogs(AUTO_LOGS).subscribe(new Action1<String>() {
            public void call(String s) {
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
            }
        });
    }

    public static void sendAfterCommand() {
        new LogSenderUtility().sendLogs(LOGS_AFTER_COMMAND_FROM_SERVER).subscribe(new Action1<String>() {
            public void call(String s) {
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
            }
        });
    }

    public static void getLogsFromFileSystem(List<String> crashinfos, List<String> logs, List<String> errLogs) {
        // listFiles returns null when the directory is missing or unreadable; the lists are then
        // left as they were and only sorted.
        File[] fList = new File(MainApplication.getRootWritePath()).listFiles();
        if (fList != null) {
            for (File file : fList) {
                try {
                    String path = file.getName();
                    if (file.isFile()) {
                        if (Files.getFileExtension(file.getAbsolutePath()).equalsIgnoreCase(TXT)) {
                            // substring throws when a name is shorter than the prefix. For
                            // "a.txt", the LOG check reads "a.tx", then the CRASH check needs 6
                            // characters and throws. The per-file catch skips just that file.
                            if (path.substring(0, LOG.length()).equalsIgnoreCase(LOG)) {
                                logs.add(path);
                            } else if (path.substring(0, CRASH.length()).equalsIgnoreCase(CRASH)) {
                                crashinfos.add(path);
                            }
                        }
                        // Checked outside the txt branch: "x.txt.errors" has the extension
                        // "errors", so it lands only here. errLogs may be null, but logs and
                        // crashinfos must not be.
                        if (errLogs != null && path.toLowerCase(Locale.US).endsWith("." + TXT_ERRORS)) {
                            errLogs.add(path);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Newest first
        Collections.sort(logs, new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
        Collections.sort(crashinfos, new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
    }

    public static void cleanUpLogs() {
        List<String> crashinfos = new ArrayList();
        List<String> logs = new ArrayList();
        List<String> errLogs = new ArrayList();
        getLogsFromFileSystem(crashinfos, logs, errLogs);
        collectFilesForDelete(crashinfos);
        collectFilesForDelete(logs);
        collectFilesForDelete(errLogs);
    }

    private static void collectFilesForDelete(List<String> filesList) {
        try {
            // Cutoff instant: with LOG_SAVE_DAYS 7, it is 7 * 1000 * 86400 = 604,800,000 ms before
            // now.
            Date date = new Date(System.currentTimeMillis() - ((long) (AppConst.LOG_SAVE_DAYS * 1000 * SECONDS_IN_A_DAY)));
            for (String fileString : filesList) {
                // "log-<yyyy-MM-dd>.txt" becomes "<yyyy-MM-dd>". For "<date>.txt.errors", removing
                // ".txt" leaves "<date>.errors", which the "txt.errors" step no longer matches.
                // parse reads from the start and ignores trailing text, so such a name still
                // parses.
                String dateString = fileString.replace(LOG, "").replace(CRASH, "").replace(".txt", "").replace(TXT_ERRORS, "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date result = sdf.parse(dateString);
                if (result.before(date)) {
                    // The path is plain concatenation, so getRootWritePath must end with a
                    // separator for this to name the listed file.
                    new File(MainApplication.getRootWritePath() + fileString).delete();
                }
            }
        } catch (Exception e) {
        }
    }
}
