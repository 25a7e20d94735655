/*
 * Copies app-wide settings from a settings response into a ServerSettings holder. These cover
 * contact and help details, the system user id and the incognito GPS radius, plus an optional
 * backgrounds block with its expiry, show value and list of entries. ServerSettings starts every
 * field at a default, so any field that parse never sets keeps that default.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__settings;
import com.fentevio.appMain.server.ServerObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSettingsParser implements BaseParser {

    /**
     * Serializable plain holder; videoreg and backgroundUrls are final, so the list is filled in
     * place and never replaced.
     */
    public static class ServerSettings implements Serializable {
        public String companyName = "";
        public String versionNumber = "1";
        public String companyTel = "";
        public String tutorialVideo = "";
        public String helpEmail = "";
        public String siteUrl = "";
        public String systemUserId = "";
        public final String videoreg = "";
        public String backgroundsExpire = "";
        public String backgroundsShows = "";
        public final List<String> backgroundUrls = new ArrayList<>();
        public String gpsIncognitoMaxRadius = "";
    }

    public ServerSettings serverSettings = new ServerSettings();

    public static final String SETTINGS = "settings";

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            serverSettings.companyName = serverObject.optString(user__settings.company_name.toString());
            serverSettings.companyTel = serverObject.optString(user__settings.company_tel.toString());
            serverSettings.tutorialVideo = serverObject.optString(user__settings.tutorial_video.toString());
            serverSettings.helpEmail = serverObject.optString(user__settings.help_email.toString());
            serverSettings.siteUrl = serverObject.optString(user__settings.site_url.toString());
            serverSettings.systemUserId = serverObject.optString(user__settings.system_user_id.toString());
            serverSettings.gpsIncognitoMaxRadius = serverObject.optString(user__settings.gps_incognito_max_radius.toString());
            // Without a backgrounds object, the three background fields keep their earlier values.
            ServerObject backgrounds = serverObject.optServerObject(user__settings.backgrounds.class.getSimpleName());
            if (backgrounds != null){
                serverSettings.backgroundsExpire = backgrounds.optString(user__settings.backgrounds.expire.toString());
                serverSettings.backgroundsShows = backgrounds.optString(user__settings.backgrounds.shows.toString());
                ServerObject urls = backgrounds.optServerObject(user__settings.backgrounds.urls.class.getSimpleName());
                if (urls != null){
                    for (int i = 0; i < urls.length(); i++){
                        // Each entry is cast to String and null entries are skipped. The list is
                        // never cleared, so a second parse on the same instance appends to it.
                        String background = (String) urls.opt(i);
                        if (background != null){
                            serverSettings.backgroundUrls.add(background);
                        }
                    }
                }
            }
        }
    }
}
