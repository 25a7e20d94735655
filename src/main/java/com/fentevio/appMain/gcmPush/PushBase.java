/*
 * Base class for push handlers. A subclass's init fills a PushData and calls showPush, which
 * returns false in the foreground so the subclass can show its own UI, and otherwise builds a
 * system notification. When an image URL is set, Picasso fetches it and the notification is sent
 * from its success or failure callback; without one it is sent at once. Sending runs on the main
 * loop handler and takes a persisted counter as the notification id. It throttles the sound, then
 * stores the incremented counter.
 */
package com.fentevio.appMain.gcmPush;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.fentevio.appMain.activityLauncher.LaunchSelector;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * push message class
 */
public abstract class PushBase {
    public static final String IMG = "img";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String PUSH_IMAGE_SCALE = "pushImageScale";
    /**
     * Time in seconds of the previous notification, used to throttle the sound; the start value 0
     * lets the first one ring.
     */
    private static long prevIncomingAlertTime = 0;
    // Picasso holds targets weakly, so pending ones are kept here until their callback runs.
    private static final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<>());

    /**
     * do push notification init
     */
    public abstract void init(PushData pushData);

    /**
     * Seconds that must pass after the previous notification for a new one to play a sound.
     */
    public static final int ALLOWED_INTERVAL_TO_RING = 5;

    public boolean showPush(PushData pushData) {
        boolean foreground = !MainApplication.isInBackground();
        if (foreground) {
            return false;
        }
        fillMessage(pushData);
        return true;
    }

    private void fillMessage(final PushData pushData) {
        String imageUrl = pushData.img;
        DisplayMetrics metrics = MainApplication.getContext().getResources().getDisplayMetrics();
        float multiplier = metrics.density;
        // The icon is requested at 64 density-independent pixels, so a density of 2.0 gives a 128
        // by 128 bitmap.
        if (!StringUtils.isEmpty(imageUrl)) {
            //Load the image asynchronously
            Picasso.with(MainApplication.getContext())
                    .load(imageUrl)
                    .resize((int) (64 * multiplier), (int) (64 * multiplier)).into(retain(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The target leaves the retention set once either callback fires; a failed
                    // load still sends the notification, just without the large icon.
                    pendingTargets.remove(this);
                    sendNotification(pushData, bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                    sendNotification(pushData, null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            }));
        } else {
            sendNotification(pushData, null);
        }
    }

    /**
     * The target is added to pendingTargets before Picasso receives it, so it cannot be collected
     * while the load is pending.
     */
    private static Target retain(Target target) {
        pendingTargets.add(target);
        return target;
    }

    private void sendNotification(final PushData pushData, final Bitmap bitmap) {
        Pref.mainLoopHandler.post(() -> {
            // The stored counter serves as both the PendingIntent request code and the
            // notification id, so each notification gets its own intent and does not replace the
            // previous one.
            int notificationId = Pref.getInt(NOTIFICATION_ID);
            Intent intent = new Intent(MainApplication.getContext(), LaunchSelector.class);
            // LaunchSelector receives the launch path and key, such as "chat" with the author id
            // or "video" with the video id.
            intent.putExtra("launch_key", pushData.launchKey);
            intent.putExtra("launch_path", pushData.launchPath);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    MainApplication.getContext(), notificationId, intent, 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MainApplication.getContext());
            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap);
            }
            // API 21
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.push_icon_lollipop);
            }

            notificationBuilder.setContentTitle(pushData.title)
                    .setContentText(pushData.msg)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            long newTime = System.currentTimeMillis() / 1000;
            // The time is updated even when no sound is set, so with pushes at 100, 103 and 106
            // seconds only the first rings (gaps of 3), while one at 112 rings again (gap of 6).
            if (newTime - prevIncomingAlertTime > ALLOWED_INTERVAL_TO_RING) {
                try {
                    if (Utils.isSoundNotificationAllowed()) {
                        notificationBuilder.setSound(Uri.parse("android.resource://" + MainApplication.getContext().getPackageName() + "/2131165202"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            prevIncomingAlertTime = newTime;

            NotificationManager notificationManager = (NotificationManager) MainApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
            // The next id is saved after notify, so the following notification gets a new id.
            Pref.setInt(NOTIFICATION_ID, ++notificationId);
        });
    }
}
