/*
 * Shows a cancelable menu dialog over the current activity, with one tappable row per action item,
 * using either the normal or the big row layout. The static entry points each build a fresh
 * instance, fill in the action list (and, for the big variant, the layout flag), then call create,
 * which does nothing when there is no live activity. Tapping a row cancels the dialog first and
 * then runs that row's callback, if one was given.
 */
package com.fentevio.appMain.alertWindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.List;

public class DialogWithCells {

    private AlertDialog alert;
    private boolean useBigCell;
    private List<DialogActionItem> actionList = new ArrayList<>();

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("InflateParams")
    private void create() {
        Activity activity = MainApplication.getCurrentActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(true);


        LayoutInflater inflater = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are appended straight into this root view, so the cast to ViewGroup fails with a
        // ClassCastException if the menu layout's root is not a ViewGroup.
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.alert_dialog_menu, null);
        dialogBuilder.setView(mainView);


        alert = dialogBuilder.create();
        // The dialog is already showing when the rows are added below, so the rows are inserted
        // into a visible view.
        alert.show();

        // Runs on every way the menu closes, whether by a row tap, the back key or a touch
        // outside, so each close vibrates once.
        alert.setOnDismissListener(dialog -> {
            Utils.vibrate();
            alert.cancel();
        });


        // An empty list still shows the dialog, just with no rows in it.
        for (DialogActionItem dialingActionItem : actionList) {

            @SuppressLint("InflateParams")
            View cellView = inflater.inflate(useBigCell ? R.layout.alert_dialog_cell_big : R.layout.alert_dialog_cell, null);
            mainView.addView(cellView);

            TextView cellText = (TextView) cellView.findViewById(R.id.cellText);
            cellText.setText(dialingActionItem.text);

            RelativeLayout clickableCell = (RelativeLayout) cellView.findViewById(R.id.clickableCell);
            clickableCell.setOnClickListener(view -> {
                // Cancelling before the callback means the callback runs with the menu already
                // closing; a null callback makes the row only close the menu.
                alert.cancel();

                if (dialingActionItem.onDialogClick != null) {
                    dialingActionItem.onDialogClick.onClick();
                }

            });

        }


        alert.setCanceledOnTouchOutside(true);
    }

    public static void show(List<DialogActionItem> actionList) {
        DialogWithCells dialogWithCells = new DialogWithCells();
        dialogWithCells.actionList = actionList;
        dialogWithCells.create();
    }


    /**
     * Same flow as show, except that each row uses the big cell layout.
     */
    public static void showBig(List<DialogActionItem> actionList) {
        DialogWithCells dialogWithCells = new DialogWithCells();
        dialogWithCells.actionList = actionList;
        dialogWithCells.useBigCell = true;
        dialogWithCells.create();
    }

    public interface OnDialogClick {
        void onClick();
    }

    /**
     * Pairs a row label with an optional callback; the no-argument constructor leaves the callback
     * null, so such a row only closes the menu.
     */
    public static class DialogActionItem {

        public String text = "";
        public OnDialogClick onDialogClick = null;

        public DialogActionItem() {
        }

        public DialogActionItem(String text, OnDialogClick onDialogClick) {
            this.text = text;
            this.onDialogClick = onDialogClick;
        }
    }


}
