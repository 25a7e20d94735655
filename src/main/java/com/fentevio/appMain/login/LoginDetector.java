/*
 * Reacts to lost or displaced sessions. onResume starts auto-login, and onTwoGadgetConnect loads
 * the stored user's record before showing the second-login message. disconnectMsg clears cookies
 * and shows a dialog whose OK button calls passLogoffToLoginActivity. That method closes the
 * current screen and, when the app is in the foreground, opens the login activity in a fresh task.
 */
package com.fentevio.appMain.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import rx.functions.Action1;

public class LoginDetector {
    public void onResume() {
        MainApplication.loginController().startAutoLogin();
    }

    /**
     * Finishing first and then starting with NEW_TASK, CLEAR_TASK and CLEAR_TOP leaves the login
     * activity alone in a new task. NEW_TASK is required because the start goes through the
     * application context. While the app is in the background, only the finish happens, so no
     * login screen appears until something else opens it.
     */
    public void passLogoffToLoginActivity() {
        Activity activity = MainApplication.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        MLog.w("login", "logoff reques");
        if (!MainApplication.isInBackground()) {
            Intent i = new Intent(MainApplication.getContext(), ActivityLoginUserFlavors.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            MainApplication.getContext().startActivity(i);
        }
    }

    public void onTwoGadgetConnect() {
        // The message waits for the record for the stored userId to be emitted. If loading fails,
        // the stack trace is printed and no dialog or cookie reset happens.
        new UserDbWorker().getObservable(Pref.getString("userId"), true, true).subscribe(new Action1<UserData>() {
            public void call(UserData iResponseData) {
                disconnectMsg(R.string.txt_second_login);
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void disconnectMsg(final int msgId) {
        // The session is dropped at once, as on the other lost-session paths. Dialog work is
        // posted to Pref.mainLoopHandler rather than run on the calling thread, such as an Rx
        // callback.
        MainApplication.loginController().resetCookies();
        Pref.mainLoopHandler.post(new Runnable() {
            public void run() {
                Activity activity = MainApplication.getCurrentActivity();
                // With no live activity the message is dropped and the login screen is not opened.
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(R.string.app_name).setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            LoginDetector.this.passLogoffToLoginActivity();
                        }
                    });
                    b.setMessage(msgId);
                    b.create().show();
                }
            }
        });
    }
}
