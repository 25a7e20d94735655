// Stand-in for the support library's MediaControlIntent (mediarouter-v7): the route category
// the app asks for.
package android.support.v7.media;

public final class MediaControlIntent {

    public static final String CATEGORY_LIVE_AUDIO = "android.media.intent.category.LIVE_AUDIO";

    private MediaControlIntent() {
    }
}
