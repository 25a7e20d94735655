package com.fentevio.appMain;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.application.PreviewActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio.appMain.login.LoginStreamContainer;
import com.fentevio.appMain.player.PlayView;
import com.fentevio.appMain.player.VideoActivity;
import com.fentevio.appMain.player.VideoAndMapFragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.TestBackend;

/**
 * Base of the tests that run the app under Robolectric against the backend replacement.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected final BackendServer server = TestBackend.server;

    /** Activities started and not yet looked at by started(). */
    private final List<Intent> startedIntents = new ArrayList<>();

    /** Runs the main looper, its delayed tasks included, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            step();
        }
    }

    /** Runs the main looper for about the given real time. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
            step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** An account on the server, signed in through the app's own login controller. */
    protected long signIn(String phone, String password, String fullname) {
        long id = server.addUser(phone, password, fullname);
        waitUntil("the websocket", () -> MainApplication.serverApi().isWebsocketConnected());
        MainApplication.loginController().loginUser(new LoginStreamContainer(0, phone, password))
                .subscribe(r -> { }, Throwable::printStackTrace);
        waitUntil("the sign-in", () -> MainApplication.loginController().isConnectedToApi());
        return id;
    }

    /** The screen the launcher opens, as a user starts the app. */
    protected static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity as a device does: in the orientation its manifest declares, if any. */
    protected static Activity start(Intent intent) {
        try {
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                    .screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                RuntimeEnvironment.setQualifiers("+land");
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** Waits for an activity of the given class to be started, and starts it. */
    protected <T extends Activity> T next(Class<T> expected) {
        return expected.cast(start(started(expected)));
    }

    /** Waits for an activity of the given class to be started, and returns its intent without starting it. */
    protected Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitUntil("a started " + activity.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                startedIntents.add(intent);
            for (Intent started : startedIntents)
                if (started.getComponent() != null && activity.getName().equals(started.getComponent().getClassName())) {
                    startedIntents.remove(started);
                    found[0] = started;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    /** Forgets the activities started so far. */
    protected void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        startedIntents.clear();
    }

    /** The sign-in screen a new user gets from the launcher; activities started so far are forgotten. */
    protected ActivityLoginUserFlavors signInScreen() {
        launch();
        next(PreviewActivity.class);
        ActivityLoginUserFlavors login = next(ActivityLoginUserFlavors.class);
        forgetStarted();
        return login;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees on the activity's window. */
    public static String visibleTexts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0)
                texts.append('[').append(text).append("] ");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** A finger's tap on the view at x, y. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the view showing this text, or the nearest clickable view holding it. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }

    /** The shown view with this text (trimmed). */
    protected static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The view with this text (trimmed); with hidden, hidden ones too (a closed drawer's rows are hidden). */
    protected static View find(View view, String text, boolean hidden) {
        if (!hidden && view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.trim().equals(((TextView) view).getText().toString().trim()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, hidden);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks the item of the latest AlertDialog's list that has this title. */
    protected static void chooseMenuItem(String title) {
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            String itemTitle = String.valueOf(items.getAdapter().getItem(i));
            if (itemTitle.equals(title)) {
                ShadowAlertDialog.reset();
                shadowOf(items).performItemClick(i);
                return;
            }
            titles.append('[').append(itemTitle).append("] ");
        }
        throw new AssertionError("no menu item " + title + " in " + titles);
    }

    /** What the end of a pull-down gesture calls: the refresh listener the screen installed. */
    protected static void pullDown(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ann signed in opens Bob's live video in the full-screen player; returns its id. */
    protected long openLiveVideo() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Live from the pier", 59.93, 30.33, new byte[]{1, 2, 3});
        synchronized (server.state()) {
            server.state().videos.get(video).live = true;
        }
        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(String.valueOf(video)));
        return video;
    }

    /** The player of the video the activity shows, once it has one. */
    protected static PlayView playView(VideoActivity activity) {
        VideoAndMapFragment running = activity.getRunning();
        return running == null || running.playerHelper.playViewRef == null ? null : running.playerHelper.playViewRef.get();
    }
}
