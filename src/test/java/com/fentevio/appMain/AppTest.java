package com.fentevio.appMain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.login.LoginStreamContainer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** Activities started and not yet looked at by next(). */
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

    protected static Activity start(Intent intent) {
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** Waits for an activity of the given class to be started, and starts it. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent[] found = new Intent[1];
        waitUntil("a started " + expected.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                startedIntents.add(intent);
            for (Intent started : startedIntents)
                if (started.getComponent() != null && expected.getName().equals(started.getComponent().getClassName())) {
                    startedIntents.remove(started);
                    found[0] = started;
                    return true;
                }
            return false;
        });
        return expected.cast(start(found[0]));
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
}
