// Stand-in for the support library's MediaRouter (mediarouter-v7), on Android's own
// android.media.MediaRouter: a callback added for the live audio category is registered there for
// the live audio routes, and removed from there again.
package android.support.v7.media;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class MediaRouter {

    private static MediaRouter instance;

    private final android.media.MediaRouter router;
    private final Map<Callback, android.media.MediaRouter.Callback> callbacks = new HashMap<>();

    private MediaRouter(Context context) {
        router = (android.media.MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter(context.getApplicationContext());
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback) {
        int routeTypes = 0;
        if (selector.controlCategories.contains(MediaControlIntent.CATEGORY_LIVE_AUDIO)) {
            routeTypes |= android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO;
        }
        removeCallback(callback);
        android.media.MediaRouter.Callback platformCallback = new android.media.MediaRouter.SimpleCallback();
        callbacks.put(callback, platformCallback);
        router.addCallback(routeTypes, platformCallback);
    }

    public void removeCallback(Callback callback) {
        android.media.MediaRouter.Callback platformCallback = callbacks.remove(callback);
        if (platformCallback != null) {
            router.removeCallback(platformCallback);
        }
    }

    /**
     * Told of route changes; the app overrides none of them.
     */
    public abstract static class Callback {
    }
}
