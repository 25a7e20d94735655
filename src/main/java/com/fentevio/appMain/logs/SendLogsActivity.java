/*
 * Screen where the user writes a problem description and sends logs through LogSenderUtility,
 * either by the button or the editor's action key. Both routes show the shared progress dialog and
 * call send, which ignores calls while a send is running. When the stream ends, send clears the
 * flag and hides the dialog, and on success it closes the screen.
 */
package com.fentevio.appMain.logs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.ModalFragmentActivity;
import com.fentevio30.R;

import rx.functions.Action0;
import rx.functions.Action1;

public class SendLogsActivity extends ModalFragmentActivity {
    private EditText etDescription;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_logs);
        this.etDescription = (EditText) findViewById(R.id.editProblemDescription);
        this.etDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Only actionId 4 starts a send and is reported as consumed; other actions fall
                // through to the default handling.
                if (actionId == 4) {
                    SendLogsActivity.this.showProgress();
                    if (SendLogsActivity.this.etDescription != null) {
                        SendLogsActivity.this.send(SendLogsActivity.this.etDescription.getText().toString());
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
        findViewById(R.id.btnSendLogs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendLogsActivity.this.showProgress();
                if (SendLogsActivity.this.etDescription != null) {
                    SendLogsActivity.this.send(SendLogsActivity.this.etDescription.getText().toString());
                }
            }
        });
    }

    private void send(String description) {
        if (this.sending) {
            return;
        }
        // Set before subscribing so that a second tap or key press during the upload returns early
        // instead of starting another send.
        this.sending = true;
        // doOnTerminate runs on both completion and error, so the flag and dialog reset either
        // way. Each emitted string finishes the activity, while errors are swallowed and leave the
        // screen open for another try.
        new LogSenderUtility().sendLogs(description).doOnTerminate(new Action0() {
            public void call() {
                SendLogsActivity.this.sending = false;
                SendLogsActivity.this.hideProgress();
            }
        }).subscribe(new Action1<String>() {
            public void call(String s) {
                SendLogsActivity.this.finish();
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * The dialog lives in a static field on MainApplication, so a second tap adds no dialog, and
     * send ignores taps while a send is running.
     */
    private void showProgress() {
        if (MainApplication.progressDialog == null) {
            MainApplication.progressDialog = new ProgressDialog(this);
            MainApplication.progressDialog.show();
        }
    }

    /**
     * Clears the static field after dismissing so the next showProgress creates a new dialog.
     * Exceptions from dismiss are printed, not thrown.
     */
    final void hideProgress() {
        try {
            if (MainApplication.progressDialog != null) {
                MainApplication.progressDialog.dismiss();
                MainApplication.progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
