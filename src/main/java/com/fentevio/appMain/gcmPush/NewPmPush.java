/*
 * Turns a private-message push into a system notification: the sender's name and message text are
 * read from the values array and joined into the notification text. The notification opens the
 * chat, with the sender's id as the launch key. The analytics event is logged whether or not
 * showPush actually builds a notification.
 */
package com.fentevio.appMain.gcmPush;

import android.annotation.SuppressLint;

import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

/**
 * App receive information about new private message
 */
@SuppressLint("SimpleDateFormat")
public class NewPmPush extends PushBase {

    private static final String NEW_PM_PUSH = "new_pm_push";

    public NewPmPush() {
    }

    @Override
    public void init(PushData pushData) {
        onPushMessage(pushData);
    }

    private void onPushMessage(PushData pushData) {
        if (pushData.valuesArray != null) {
            String authorId = pushData.userId;
            // set push attributes
            pushData.title = Utils.getString(R.string.app_name);
            String name = "";
            String message = "";
            // Missing elements are caught, so with values ["nick"] the text becomes "nick: "
            // instead of failing.
            try {
                String[] myObjects = pushData.valuesArray;
                name = myObjects[0];
                message = myObjects[1];
            } catch (Exception e) {
                MLog.e("google push", "Error to parse push" + e.getMessage());
            }
            pushData.msg = name + ": " + message;
            pushData.launchPath = "chat";
            pushData.launchKey = authorId;
            // show it & log
            showPush(pushData);
            FlurryUtils.logEvent(NEW_PM_PUSH);
        }
    }
}
