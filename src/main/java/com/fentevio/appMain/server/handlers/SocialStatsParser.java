/*
 * Copies the four 24-hour counters from a social-stats response into public fields, keeping them
 * as text rather than numbers. A null response leaves every field unchanged, so all four stay null
 * on a fresh instance.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__social_stats_24h;
import com.fentevio.appMain.server.ServerObject;

public class SocialStatsParser implements BaseParser {

    public String videos;
    public String dislikes;
    public String bans;
    public String likes;

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            videos = serverObject.optString(user__social_stats_24h.videos.toString());
            dislikes = serverObject.optString(user__social_stats_24h.dislikes.toString());
            bans = serverObject.optString(user__social_stats_24h.bans.toString());
            likes = serverObject.optString(user__social_stats_24h.likes.toString());
        }
    }
}
