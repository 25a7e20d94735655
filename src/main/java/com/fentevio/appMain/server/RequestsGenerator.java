/*
 * Maps each server request to the path string sent on the wire. RequestFactory.makeServerRequest
 * takes a constant and reads getRequest into reqPath, which it passes to the transport's send.
 * Most paths take a namespace:action form, such as video:get, but a few use slash-separated
 * segments. Constant names and paths do not always match, so the string in parentheses is what the
 * server receives.
 */
package com.fentevio.appMain.server;

public class RequestsGenerator {


    /**
     * valueOf and name() work on the constant name, not the path, so renaming a constant leaves
     * the sent path unchanged but breaks lookups by name.
     */
    @SuppressWarnings("unused")
    public enum REQUESTS {

        /**
         * ordinal() and values() follow this declaration order, so inserting or moving constants
         * changes their ordinals.
         */
        BOOKMARKS_MINE("bookmarks:mine"),
        CHAT_CREATE("chat:message_new"),
        VIDEO_COMMENT_ADD("video:comment_add"),
        VIDEO_FIND("video:find"),
        VIDEO_SET_OFFLINE_COORDS("video:set_offline_coords"),
        AJAX_READ_CHAT("chat:message_read_all"),
        /**
         * The wire path is follow:unfollow, while the next constant sends follow:disfollow; the
         * names alone do not show this pairing.
         */
        FOLLOW_REMOVE("follow:unfollow"),
        FOLLOW_UNFOLLOW_FROM_ME("follow:disfollow"),
        FOLLOW_NEW("follow:follow"),
        BOOKMARKS_ADD("bookmarks:add"),
        BOOKMARKS_DELETE("bookmarks:delete"),
        VIDEO_LIVE_MSG("video:live_msg"),
        INFO_REJECT("info:reject"),
        FOLLOW_CONFIRM_REQ("follow:confirm_req"),
        CHAT_GET("chat:get"),
        /**
         * Subscribing is sent as chat:track, in the same way that VIDEO_SUBSCRIBE sends
         * video:track.
         */
        CHAT_SUBSCRIBE("chat:track"),
        SOCIAL_STATS("user:social_stats_24h"),
        VIDEO_SUBSCRIBE("video:track"),
        USER_LOGIN_SOCIAL("user:login_social"),

        CHAT_DELETE("chat:delete"),
        CHAT_MESSAGE_DELETE("chat:message_delete"),
        VIDEO_COMMENT_DELETE("video:comment_delete"),
        VIDEO_COUNT("video:count"),

        //region video:create*
        VIDEO_CREATE("video:create"),
        /**
         * This constant and the one above differ only in the _offline suffix of the path.
         */
        VIDEO_CREATE_OFFLINE("video:create_offline"),
        //endregion

        VIDEO_REANIMATE("video:reanimate"),

        PROFILE_DELETE("user:delete"),
        FRIENDS_COUNT("follow:count"),
        FOLLOW_FOLLOWERS_COUNT("follow:followers_count"),
        USER_RESTORE_PW("user:restore_pw"),
        SMS_GET_CODE("user:sms_get_code"),
        SMS_GET_CODE_W_RESP("user:sms_get_code_w_resp"),
        VIDEO_NEW_VIEW("video:new_view"),
        OBSERVE_REQUEST("observe:request"),
        CHAT_MESSAGE_UNREAD_COUNT("chat:message_unread_count"),
        /**
         * This is the counterpart of VIDEO_SUBSCRIBE: video:untrack against video:track.
         */
        VIDEO_UNSUBSCRIBE("video:untrack"),
        API_USER_FOLLOWERS("user:followers"),
        API_USER_FOLLOWED("user:followed"),
        /**
         * The settings setter sends video:edit, and VIDEO_GET_SETTINGS below sends
         * video:get_permission, so the name does not predict the path.
         */
        VIDEO_SET_SETTINGS("video:edit"),
        USER_SET_BOTMODE("user:set_botmode"),
        FOLLOW_ACCEPT("follow:accept"),
        FOLLOW_DISCARD("follow:discard"),
        /**
         * Sends to the history namespace, not info, even though its name begins with INFO.
         */
        INFO_CHECK("history:read"),
        CHAT_GET_ONE("chat:get_one"),
        /**
         * This constant and the next send the identical path user:social_bind, so the path alone
         * does not tell Facebook binding from Twitter binding.
         */
        USER_SOCIAL_BIND_FACEBOOK("user:social_bind"),
        USER_SOCIAL_BIND_TWITTER("user:social_bind"),
        USER_SOCIAL_UNBIND("user:social_unbind"),
        VIDEO_SOCIAL_POST("video:social_post"),
        CHAT_GET_RECENT("chat:get_recent"),

        /**
         * Uses a slash path instead of the colon form, while the other history requests use
         * history:*.
         */
        INFO_ITEMS("ajax/history"),

        HISTORY_COUNTERS("history:counters"),

        HISTORY_FOLLOWERS("history:followers"),
        HISTORY_ECHO("history:echo"),
        HISTORY_VIDEOS("history:videos"),
        HISTORY_BOOKMARKS("history:bookmarks"),
        HISTORY_WEDCAM("history:wedcam"),
        HISTORY_MAKE_READ_ALL("history:read_all"),

        VIDEO_START_VIEW("video:start_view"),
        VIDEO_STOP_VIEW("video:stop_view"),

        USER_SETTINGS("user:settings"),

        /**
         * A getter named for settings that sends video:get_permission.
         */
        VIDEO_GET_SETTINGS("video:get_permission"),

        VIDEO_DELETE("video:delete"),
        VIDEO_GET_PLACE_NAME("video:get_place_name"),
        PROFILE_EDIT("user:edit"),
        VIDEO_GET_LIST("video:get_list"),
        USER_GET_LIST("user:get_list"),
        BOOKMARKS_GET_LIST("bookmarks:get_list"),
        SEARCH_FIND("search:find"),
        USER_TRACK("user:track"),
        OBSERVE_BEGIN("observe:begin"),
        OBSERVE_END("observe:end"),
        MASTER_BOT_ACCEPT_BUY_REQUEST("master_bot:accept_buy_request"),
        MASTER_BOT_REJECT_BUY_REQUEST("master_bot:reject_buy_request"),
        REGISTER("user:register"),

        VIDEO_RECENT("video:recent"),
        VIDEO_MINE("video:mine"),
        VIDEO_I_FOLLOW("video:i_follow"),
        VIDEO_LIVE("video:live"),
        VIDEO_NEAR_ME("video:near_me"),
        VIDEO_LIVE_MSG_TIMELINE("video:live_msg_timeline"),
        VIDEO_POPULAR("video:popular"),
        VIDEO_GET_COORDS("video:get_coords"),
        COMMENT_RECENT("video:comment_recent"),
        VIDEO_COMMENT_GET_MULTIPLE("video:comment_get_list"),
        VIDEO_GET("video:get"),
        USER_GET("user:get"),
        USER_MYPROFILE("user:myprofile"),
        /**
         * A second slash-form path, alongside ajax/history.
         */
        API_WEDDING_EDIT("api/wedding/edit"),
        VIDEO_SET_LIKE("video:set_like"),
        VIDEO_UNSET_LIKE("video:unset_like"),
        VIDEO_SET_DISLIKE("video:set_dislike"),
        VIDEO_UNSET_DISLIKE("video:unset_dislike"),
        VIDEO_SET_BAN("video:set_ban"),
        VIDEO_UNSET_BAN("video:unset_ban"),
        VIDEO_FAVORITES("video:favorites"),
        VIDEO_FINISH("video:finish"),
        VIDEO_START_CHECK("video:startcheck"),
        VIDEO_CAN_COMMENT("video:can_comment"),
        OBSERVE_ACCEPT("observe:accept"),
        OBSERVE_REJECT("observe:reject"),
        OBSERVE_REJECT_ALL("observe:reject_all"),
        USER_LOGIN("user:login"),
        USER_LOGOUT("user:logout"),
        USER_SET_PUSH_TOKEN("user:set_push_token"),
        USER_GET_ONLINE_USERS("user:get_online_users"),
        USER_SMS_VALIDATION("user:sms_validation"),
        USER_SETGPS("user:setgps"),
        USER_IN_APP_PURCHASE_ANDROID("user:in_app_purchase_android"),
        VIDEO_RECORD_UPLOADED("video:record_uploaded"),
        VIDEO_SET_TITLE("video:set_title"),
        VIDEO_SET_COORDS("video:set_coords"),
        TIME_GET("time:get"),
        HB_QUEST_GET("hbquest:get"),
        HB_QUEST_START("hbquest:start"),
        HB_QUEST_PICKUP("hbquest:pickup"),
        HB_QUEST_SHOOT("hbquest:shoot"),
        HB_QUEST_CODE("hbquest:code"),
        /**
         * This path is camel-cased, unlike the snake_case actions around it, so it must be copied
         * exactly.
         */
        HB_QUEST_STOP("hbquest:stopUploader"),
        HB_QUEST_TIMETABLE("hbquest:timetable"),
        HB_QUEST_VIDEOS("hbquest:videos"),
        HB_QUEST_VIDEO_GAPS("hbquest:video_gaps"),
        HB_QUEST_GOOD_SHOT("hbquest:good_shot"),
        HB_QUEST_CALL_OPERATOR("hbquest:call_operator"),
        HB_QUEST_VIDEO_TIMELINE("hbquest:video_timeline"),
        HB_QUEST_GET_VIDEO_COORDS("hbquest:get_video_coords"),
        HB_QUEST_GET_BY_VIDEO("hbquest:get_by_video"),
        HB_QUEST_DELETE("hbquest:delete"),
        HB_TEMPLATE_ALL("hbqtemplate:all"),
        HB_QUEST_CREATE("hbquest:create"),
        USER_GET_BY_PHONE("user:get_by_phone"),
        HB_QUEST_LIVE_VIDEOS("hbquest:live_videos"),
        HB_QTEMPLATE_ADD_ITEM("hbqtemplate:add_item"),
        HB_QTEMPLATE_DELETE_ITEM("hbqtemplate:delete_item"),
        HB_QUEST_OBSERVE_BEGIN("hbquest:observe_begin"),
        WEDCAM_REGISTER("wedcam:register"),
        WEDCAM_MARRY("wedcam:marry"),
        WEDCAM_INVITE("wedcam:invite"),
        WEDCAM_DIVORCE("wedcam:divorce"),
        WEDCAM_ACCEPT("wedcam:accept"),
        WEDCAM_DECLINE("wedcam:decline"),
        WEDCAM_BEST_VIDEOS("wedcam:best_videos"),
        WEDCAM_WEDDINGS("wedcam:weddings"),
        WEDCAM_INVITES("wedcam:invites"),
        WEDCAM_GIFTS("wedcam:gifts"),
        WEDCAM_FOLLOWED("wedcam:followed"),
        WEDCAM_GET("wedcam:get"),
        WEDCAM_JOIN("wedcam:join"),
        WEDCAM_GET_LIST("wedcam:get_list"),
        WEDCAM_CAN_RECORD("wedcam:can_record"),
        WEDCAM_GET_TREND("wedcam:get_trend"),
        WEDCAM_TRENDS("wedcam:trends"),
        WEDCAM_FOLLOW("wedcam:follow"),
        WEDCAM_DELETE_USER("wedcam:delete_user"),
        /**
         * The semicolon ends the constant list; the members below belong to every constant.
         */
        WEDCAM_ACTIVATE("wedcam:activate");

        /**
         * Fixed at construction, so each constant always sends the same path.
         */
        private final String request;

        REQUESTS(String req) {
            request = req;
        }

        /**
         * Returns the raw path with no prefix or encoding; RequestFactory stores it in reqPath as
         * is.
         */
        public String getRequest() {
            return request;
        }
    }

}
