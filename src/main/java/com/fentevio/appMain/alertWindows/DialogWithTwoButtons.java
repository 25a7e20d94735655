/*
 * Shows a confirmation dialog with a message, an OK button and a cancel button on the current
 * activity. The static show stores the caller's item on a fresh instance and calls create, which
 * checks the required fields before it builds anything. Each button vibrates, cancels the dialog
 * and then runs its callback, and the cancel callback is optional.
 */
package com.fentevio.appMain.alertWindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;

public class DialogWithTwoButtons {

    private DialogActionItem dialigActionItem = new DialogActionItem();


    @SuppressLint("InflateParams")
    private void create() {
        Activity currentActivity = MainApplication.getCurrentActivity();

        // Returns without any dialog when the message, either label or the OK callback is null, or
        // when there is no live activity. The string fields start out non-null, so in practice
        // they fail only if a caller sets them to null.
        if (dialigActionItem.dialogText == null
                || dialigActionItem.okButtonText == null
                || dialigActionItem.okClickListener == null
                || dialigActionItem.cancelButtonText == null
                || currentActivity == null
                || currentActivity.isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
        dialogBuilder.setMessage(dialigActionItem.dialogText);

        dialogBuilder.setPositiveButton(dialigActionItem.okButtonText, (dialog, id) -> {
            Utils.vibrate();
            // The OK callback is called without a null check, which is safe only because the guard
            // above rejects a null okClickListener.
            dialog.cancel();
            dialigActionItem.okClickListener.onClick();
        });

        dialogBuilder.setNegativeButton(dialigActionItem.cancelButtonText, (dialog, id) -> {
            Utils.vibrate();
            dialog.cancel();
            if (dialigActionItem.cancelClickListener != null) {
                dialigActionItem.cancelClickListener.onClick();
            }

        });

        // Back presses and outside touches cannot close the dialog, so it ends only through one of
        // its two buttons.
        dialogBuilder.setCancelable(false);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    public static void show(DialogActionItem dialigActionItem) {
        DialogWithTwoButtons dialogWithCells = new DialogWithTwoButtons();
        dialogWithCells.dialigActionItem = dialigActionItem;
        dialogWithCells.create();
    }


    public interface OnDialogClick {
        void onClick();
    }

    /**
     * An item left at its defaults never shows, because okClickListener starts out null and fails
     * the guard in create.
     */
    public static class DialogActionItem {

        public String dialogText = "";
        public String okButtonText = "";
        public OnDialogClick okClickListener;
        public String cancelButtonText = "";
        public OnDialogClick cancelClickListener;

        public DialogActionItem() {
        }
    }


}
