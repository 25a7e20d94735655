/*
 * Fixed permissions for history rows per tab. Each role states whether follower confirmation and
 * adding to bookmarks are allowed, and the two getters read these flags.
 */
package com.fentevio.appMain.history;

public enum HistoryRoles {
    /**
     * Only Followers and Wedcam allow follower confirmation; only Like and NewVideo allow
     * bookmarks.
     */
    Followers(true, false, false),
    Like(false, true, false),
    NewVideo(false, true, false),
    Wedcam(true, false, true);
    private final boolean isFollowersConfirmAllowed;
    private final boolean isAddToBookmarksAllowed;
    HistoryRoles(boolean isFollowersConfirmAllowed, boolean isAddToBookmarksAllowed, boolean isWeddingAllowed) {
        this.isFollowersConfirmAllowed = isFollowersConfirmAllowed;
        this.isAddToBookmarksAllowed = isAddToBookmarksAllowed;
    }
    public boolean getIsFollowersConfirmAllowed() {
        return isFollowersConfirmAllowed;
    }
    public boolean getIsAddToBookmarksAllowed() {
        return isAddToBookmarksAllowed;
    }
}
