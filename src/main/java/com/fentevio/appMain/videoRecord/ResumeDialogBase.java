/*
 * Shows a non-cancelable alert on the current activity that asks whether to resume, and reports
 * the answer through an RxJava 1 Observable. The chain runs once for each subscription, so every
 * subscriber gets its own dialog. If the filter on whether the activity is finishing rejects it,
 * the Observable completes without showing anything.
 */
package com.fentevio.appMain.videoRecord;

import android.app.AlertDialog;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import rx.Observable;

public class ResumeDialogBase {
    private final String reanimateMsg;

    public ResumeDialogBase(String reanimateMsg) {
        this.reanimateMsg = reanimateMsg;
    }

    public Observable<String> show() {
        // Nothing here changes schedulers, so subscribe on a thread that may show dialogs,
        // normally the main one.
        return Observable.just("")
                .map(s -> MainApplication.getCurrentActivity())
                .filter(activity -> AssertAssertTrue.assertion(!activity.isFinishing()))
                .map(activity -> new AlertDialog.Builder(activity))
                .doOnNext(builder -> builder.setTitle(R.string.app_name))
                .doOnNext(builder -> builder.setMessage(StringUtils.getOrEmpty(reanimateMsg)))
                .doOnNext(builder -> builder.setCancelable(false))
                .flatMap(builder -> Observable.create(subscriber -> {
                    // The buttons are set inside create, so each click listener holds the
                    // subscriber of this subscription.
                    builder
                            .setPositiveButton(Utils.getString(R.string.txt_resume_question_positive), (dialog, id) -> {
                                // Yes emits an empty string and then completes; No signals onError
                                // with a bare Throwable, so subscribers must treat onError as the
                                // refusal.
                                subscriber.onNext("");
                                subscriber.onCompleted();
                            })
                            .setNegativeButton(Utils.getString(R.string.txt_resume_question_negative), (dialog, id) -> subscriber.onError(new Throwable()));
                    // Create the AlertDialog object and show it
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }));
    }
}
