package backend;

/**
 * The backend replacement the tests run against: a fresh one per test, started before the app is
 * created. This package is loaded outside Robolectric's sandbox, so the runner and the tests see
 * the same server.
 */
public final class TestBackend {

    public static BackendServer server;

    private TestBackend() {
    }

    public static void start() throws Exception {
        server = new BackendServer();
        server.start();
    }

    public static void stop() throws InterruptedException {
        if (server != null) {
            server.stop();
            // the last test's websocket client tries one reconnect when its socket closes: let it
            // fail before the next server listens
            Thread.sleep(300);
        }
        server = null;
    }
}
