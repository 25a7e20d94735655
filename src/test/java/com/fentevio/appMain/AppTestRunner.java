package com.fentevio.appMain;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import backend.TestBackend;

/**
 * Robolectric with the backend replacement: a fresh server listens before MainApplication is
 * created for each test, and stops after it. The app's process-wide state that a device loses
 * when its process ends is reset after each test, as a new process would have it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private Sandbox sandbox;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquirePackage("com.fasterxml.jackson.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        this.sandbox = sandbox;
        TestBackend.start();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Stops the work that outlives the test's activities and that a process's end would stop: the
     * GPS timer and the Rx schedulers' threads, with their pending retries and timers.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ClassLoader app = sandbox.getRobolectricClassLoader();
            Object gps = Class.forName("com.fentevio.appMain.application.MainApplication", false, app)
                    .getMethod("getGps").invoke(null);
            gps.getClass().getMethod("pauseGpsUpdate").invoke(gps);
            Class<?> schedulers = Class.forName("rx.schedulers.Schedulers", false, app);
            schedulers.getMethod("shutdown").invoke(null);
            schedulers.getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        try {
            TestBackend.stop();
            ClassLoader app = sandbox.getRobolectricClassLoader();
            for (String[] field : PROCESS_STATE)
                reset(app, field[0], field[1]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Class and static field of the app's process-wide state: emptied, false or null. */
    private static final String[][] PROCESS_STATE = {
            {"com.fentevio.appMain.appSettings.Pref", "prefs"},
            {"com.fentevio.appMain.appSettings.Pref", "isInitialized"},
            {"com.fentevio.appMain.utils.CutVersion", "isGuest"},
            {"com.fentevio.appMain.chat.CommentsHelper", "lastCommentId"},
            {"com.fentevio.appMain.gcmPush.NewVideoPush", "showedMessages"},
            {"com.fentevio.appMain.videoListViews.VideoItemsFragmentBase", "subscribedChat"},
            {"com.fentevio.appMain.videoRecord.kernel.CameraView", "cameraDevice"},
            {"com.fentevio.appMain.videoRecord.kernel.CameraView", "cameraView"},
            {"com.fentevio.appMain.videoRecord.kernel.Audio", "audioRecordMuteFlag"},
            {"com.fentevio.appMain.videoRecord.kernel.Audio", "routeCallback"},
            {"com.fentevio.appMain.sensors.gps.GpsDisabledWindow", "isGpsDisabledWindowShowed"},
            {"android.support.v7.media.MediaRouter", "instance"},
            {"io.realm.Realm", "tables"},
    };

    private static void reset(ClassLoader loader, String className, String name) throws Exception {
        Field field = Class.forName(className, false, loader).getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Collection) {
            synchronized (value) {
                ((Collection<?>) value).clear();
            }
        } else if (value instanceof Map) {
            synchronized (value) {
                ((Map<?, ?>) value).clear();
            }
        } else {
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }
}
