package com.fentevio.appMain;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        try {
            TestBackend.stop();
            ClassLoader app = sandbox.getRobolectricClassLoader();
            setStatic(app, "com.fentevio.appMain.appSettings.Pref", "prefs", null);
            setStatic(app, "com.fentevio.appMain.appSettings.Pref", "isInitialized", false);
            setStatic(app, "com.fentevio.appMain.utils.CutVersion", "isGuest", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(ClassLoader loader, String className, String name, Object value) throws Exception {
        Field field = Class.forName(className, false, loader).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
