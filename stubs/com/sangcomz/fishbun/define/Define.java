// Stand-in for the FishBun album picker's constants.
package com.sangcomz.fishbun.define;

public final class Define {

    /**
     * The request code the album's result comes back under.
     */
    public static final int ALBUM_REQUEST_CODE = 27;

    /**
     * The result's extra: an ArrayList<String> of the picked images' file paths.
     */
    public static final String INTENT_PATH = "intent_path";

    private Define() {
    }
}
