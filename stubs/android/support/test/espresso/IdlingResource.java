// Stand-in for Espresso's IdlingResource: the interface the app's screens implement so a UI test
// can wait until they are idle.
package android.support.test.espresso;

public interface IdlingResource {

    String getName();

    boolean isIdleNow();

    void registerIdleTransitionCallback(ResourceCallback callback);

    interface ResourceCallback {
        void onTransitionToIdle();
    }
}
