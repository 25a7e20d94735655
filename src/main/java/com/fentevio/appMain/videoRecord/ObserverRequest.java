/*
 * Handles an observe request that arrives during a call. It checks the request, loads the
 * requesting user from the database and posts a pop-up intent that carries the request details.
 * Requests that arrive outside a call, or that have empty fields, are dropped.
 */
package com.fentevio.appMain.videoRecord;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentevio.appMain.alertWindows.ActivityPopUpMsgNew;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.events.parser.ObserveRequestEventParser;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;

public class ObserverRequest {

    private static final String OBSERVE_REQUEST_DURING_CALL = "observe_request_during_call";

    public static void onObserve(final ObserveRequestEventParser observerData) {

        // Requests are ignored unless a call is in progress.
        if (!Utils.isCallNow()) return;

        // A count of zero is rejected, but a negative count passes this check.
        boolean ok = (!observerData.getVideoId().isEmpty() && !observerData.getUserID().isEmpty() && observerData.getCount() != 0);
        if (!ok) {
            MLog.e("API", "invalid observer request, fields are empty");
            return;
        }

        // The lookup is posted to the main looper so the pop-up is built on the UI thread. If the
        // database observable fails, the error handler does nothing, so no pop-up is shown.
        new Handler(Looper.getMainLooper()).post(() -> new UserDbWorker().getObservable(observerData.getUserID()).subscribe(userData -> {

                    Intent i = new Intent();

                    i.putExtra("msg", "");

                    i.putExtra("call", 1);

                    i.putExtra("video_field_name", observerData.getVideoId());

                    // The current time in milliseconds is stored as text, which makes each pop-up
                    // intent carry a distinct value.
                    i.putExtra("num", "" + System.currentTimeMillis());

                    String fullname =userData.getFullnameSafe();

                    i.putExtra("name", fullname);

                    i.putExtra("count", observerData.getCount());

                    i.putExtra("user", observerData.getUserID());

                    // The request id extra is only added when it is non-empty, so receivers must
                    // allow it to be missing.
                    if (!observerData.getRequestId().isEmpty()) {
                        i.putExtra("request_id", observerData.getRequestId());
                    }

                    FlurryUtils.logEvent(OBSERVE_REQUEST_DURING_CALL);
                    ActivityPopUpMsgNew.postPopUp(MainApplication.getContext(), i, new Intent(MainApplication.getContext(), ActivityPopUpMsgNew.class));
                }, throwable -> {}
        ));
    }
}
