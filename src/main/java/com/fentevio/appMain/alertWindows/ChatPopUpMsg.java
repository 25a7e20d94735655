/*
 * Shows each incoming chat message as a dialog on the current activity, with a text field for a
 * reply. The constructor subscribes to the message stream, and getDialog builds one dialog per
 * message or skips it. The dialog's title opens the author's profile, and its OK button posts the
 * typed text to that message's chat. The fields alert and editText always hold the dialog built
 * most recently, so each new message replaces them.
 */
package com.fentevio.appMain.alertWindows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.chat.ChatMessageTyped;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import rx.Observable;

public class ChatPopUpMsg
{

    private AlertDialog alert;
    private EditText editText;

    public ChatPopUpMsg(Observable<ChatMessageTyped> stream)
    {
        // The current activity is looked up when each message arrives, not once when the
        // constructor runs.
        stream.flatMap(msg -> getDialog(msg, MainApplication.getCurrentActivity()))
                .subscribe(dialog -> dialog.show(),
                        Throwable::printStackTrace);
    }


    private Observable<AlertDialog> getDialog(ChatMessageTyped cm1, Activity act)
    {

        // If any filter fails, this Observable is empty, so flatMap emits nothing and no dialog
        // appears for that message.
        return Observable.just(cm1)
                .filter(cm -> act != null)
                .filter(cm -> !act.isFinishing())
                .filter(cm -> !StringUtils.isEmpty(cm.authorId))
                .filter(cm -> !StringUtils.isEmpty(cm.authorName))
                .map(cm -> new AlertDialog.Builder(act))

                .doOnNext(builder -> builder.setMessage(cm1.msg))
                .doOnNext(builder -> builder.setView(getEditText(act)))
                .doOnNext(builder -> builder.setCustomTitle(getTitle(cm1.authorId, cm1.authorName)))
                .doOnNext(builder -> builder.setCancelable(true))
                .doOnNext(builder -> builder.setPositiveButton(Utils.getString(R.string.txt_ok).toUpperCase(),
                        (dialog, which) -> onPostMessage(cm1.chatId)))
                .map(builder -> builder.create())
                .doOnNext(alertDialog -> alert = alertDialog);
    }


    /**
     * Posts only non-empty text, but vibrates whenever editText exists, even if nothing was sent.
     */
    private void onPostMessage(String idRoom)
    {

        if (editText != null)
        {
            String str = editText.getText().toString();

            if (!str.equals(""))
                new TypedRequests.PostMessage().setChatId(idRoom).setMsg(str).make();
            Utils.vibrate();
        }

    }


    /**
     * Each call replaces editText, so onPostMessage reads the field of the most recently built
     * dialog.
     */
    private EditText getEditText(Activity act)
    {
        editText = new EditText(act);
        editText.setSingleLine();
        return editText;
    }


    private View getTitle(String id, String name)
    {
        View layout = null;
        // Returns null when either value is empty, but getDialog has already filtered those
        // messages out.
        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(name))
        {
            LayoutInflater inflater = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.custom_dialog_title, null, false);
            RelativeLayout main = (RelativeLayout) layout.findViewById(R.id.customDialogLayout);

            TextView intent = (TextView) layout.findViewById(R.id.customDialogText);
            intent.setText(name);
            main.setOnClickListener(v ->
            {
                if (alert != null) alert.dismiss();
                ActivityLauncher.constructProfileActivity(id);
            });
        }
        return layout;
    }


    public static void startNewMessageWindow(Observable<ChatMessageTyped> stream)
    {
        // The new instance is not stored anywhere.
        new ChatPopUpMsg(stream);
    }

}
