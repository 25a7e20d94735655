/*
 * Holds identifier constants and nothing else. Most are string commands written as a lowercase
 * group, a colon and an action, such as "user:login"; there are also a few slash paths, one format
 * name and a set of int codes. The class has no state or methods, so every use is a direct read of
 * a public static final field. Constants are grouped by the prefix before the colon. Some field
 * names do not match their values, so look a command up by its value rather than guessing it from
 * the field name.
 */
package com.fentevio.appMain.server;

public class ServerRequests {
	/**
	 * Unlike the colon commands, this value is a slash path with a leading slash.
	 */
	public static final String FEEDBACK_SUBMIT	= "/feedback/submit";
	/**
	 * Colon-form commands: the text before the colon names the group and the text after it names
	 * the action.
	 */
	public static final String SMS_GET_CODE		= "user:sms_get_code";
	public static final String USER_GET_BY_PHONE	= "user:get_by_phone";
	
	/**
	 * A separate value from SMS_GET_CODE; the two are distinct commands, not aliases.
	 */
	public static final String SMS_GET_CODE_W_RESP		= "user:sms_get_code_w_resp";
	
	/**
	 * Account and profile commands, all under the "user:" prefix.
	 */
	public static final String USER_REGISTER = "user:register";
	public static final String USER_LOGIN = "user:login";
	public static final String USER_LOGIN_SOCIAL = "user:login_social";
	public static final String USER_LOGOUT = "user:logout";
	public static final String USER_GET = "user:get";
	public static final String USER_GET_LIST = "user:get_list";
	public static final String USER_EDIT = "user:edit";
	public static final String USER_PROFILE	 = "user:profile";
	public static final String USER_MYPROFILE = "user:myprofile";
	public static final String USER_FOLLOWERS = "user:followers";
	public static final String USER_FOLLOWED = "user:followed";
	public static final String USER_DELETE = "user:delete";
	public static final String USER_RESTORE_PW = "user:restore_pw";
	public static final String USER_SETGPS = "user:setgps";
	public static final String USER_GET_ONLINE_USERS = "user:get_online_users";
	public static final String USER_SETTINGS= "user:settings";
	public static final String USER_SET_PUSH_TOKEN= "user:set_push_token";
	public static final String USER_SET_BOTMODE = "user:set_botmode";

	/**
	 * Social binding, tracking and purchase commands, still under "user:".
	 */
	public static final String USER_SOCIAL_BIND = "user:social_bind";
	public static final String USER_SOCIAL_UNBIND = "user:social_unbind";
	public static final String USER_TRACK = "user:track";
	public static final String USER_SOCIAL_STATS_24H = "user:social_stats_24h";
	public static final String USER_IN_APP_PURCHASE_ANDROID = "user:in_app_purchase_android";
	public static final String USER_SMS_VALIDATION = "user:sms_validation";


	/**
	 * Like and dislike are separate commands, and each has its own unset command below rather than
	 * a shared toggle.
	 */
	public static final String VIDEO_SET_LIKE = "video:set_like";
	public static final String VIDEO_SET_DISLIKE = "video:set_dislike";
	
	public static final String VIDEO_UNSET_LIKE = "video:unset_like";
	public static final String VIDEO_UNSET_DISLIKE = "video:unset_dislike";
	
	/**
	 * Track and untrack form a pair under "video:".
	 */
	public static final String VIDEO_TRACK = "video:track";
	public static final String VIDEO_UNTRACK = "video:untrack";	
	public static final String VIDEO_COUNT = "video:count";
	
	/**
	 * Listing, viewing and lifecycle commands for videos.
	 */
	public static final String VIDEO_GET_LIST = "video:get_list";
	public static final String VIDEO_FAVORITES= "video:favorites";
	public static final String VIDEO_I_FOLLOW= "video:i_follow";
	public static final String VIDEO_GET= "video:get";
	public static final String VIDEO_MINE= "video:mine";
	public static final String VIDEO_POPULAR= "video:popular";
	public static final String VIDEO_START_VIEW= "video:start_view";
	public static final String VIDEO_STOP_VIEW= "video:stop_view";
	public static final String VIDEO_NEW_VIEW= "video:new_view";
	public static final String VIDEO_FIND= "video:find";
	public static final String VIDEO_NEAR_ME= "video:near_me";
	public static final String VIDEO_GET_PLACE_NAME = "video:get_place_name";
	public static final String VIDEO_CREATE = "video:create";
	public static final String VIDEO_DELETE = "video:delete";
	public static final String VIDEO_REANIMATE = "video:reanimate";	
	public static final String VIDEO_FINISH = "video:finish";
	public static final String VIDEO_SET_BAN = "video:set_ban";
	public static final String VIDEO_SET_TITLE = "video:set_title";
	/**
	 * The value says get_permission, not settings, and the setter below maps to "video:edit"; keep
	 * these values when renaming the fields.
	 */
	public static final String VIDEO_GET_SETTINGS = "video:get_permission";
	public static final String VIDEO_SET_SETTINGS = "video:edit";
	public static final String VIDEO_SOCIAL_POST = "video:social_post";
	public static final String VIDEO_GET_COORDS = "video:get_coords";
	public static final String VIDEO_SET_COORDS = "video:set_coords";
	public static final String VIDEO_CREATE_OFFLINE = "video:create_offline";
	public static final String VIDEO_SET_OFFLINE_COORDS = "video:set_offline_coords";
	public static final String VIDEO_RECENT = "video:recent";
	public static final String VIDEO_RECORD_UPLOADED = "video:record_uploaded";
	/**
	 * Its name has no VIDEO_ prefix, yet its value sits in the "video:" group.
	 */
	public static final String COMMENT_RECENT= "video:comment_recent";
	
	/**
	 * Single commands for the time and search groups.
	 */
	public static final String TIME_GET = "time:get";
	public static final String SEARCH_FIND = "search:find";
	
	/**
	 * The field name lacks the CHAT_ prefix, but its value is in the "chat:" group like the rest.
	 */
	public static final String MESSAGE_NEW = "chat:message_new";
	public static final String CHAT_MESSAGE_READ_ALL = "chat:message_read_all";
	public static final String CHAT_MESSAGE_DELETE = "chat:message_delete";
	public static final String CHAT_GET = "chat:get";
	public static final String CHAT_GET_RECENT = "chat:get_recent";
	public static final String CHAT_GET_ONE = "chat:get_one";
	public static final String CHAT_DELETE = "chat:delete";
	public static final String CHAT_MESSAGE_UNREAD_COUNT = "chat:message_unread_count";
	public static final String CHAT_TRACK = "chat:track";
	
	/**
	 * History commands, with separate read and read_all values.
	 */
	public static final String HISTORY_FOLLOWERS = "history:followers";
	public static final String HISTORY_VIDEOS = "history:videos";
	public static final String HISTORY_READ = "history:read";
	public static final String HISTORY_READ_ALL = "history:read_all";
	public static final String HISTORY_COUNTERS = "history:counters";
	public static final String HISTORY_ECHO = "history:echo";
	public static final String HISTORY_BOOKMARKS = "history:bookmarks";

    /**
     * Commands under the "wedcam:" prefix.
     */
    public static final String WEDCAM_INVITES = "wedcam:invites";
    public static final String WEDCAM_GET = "wedcam:get";
    public static final String WEDCAM_DELETE_USER = "wedcam:delete_user";
    public static final String WEDCAM_DIVORCE = "wedcam:divorce";
    public static final String WEDCAM_GIFTS = "wedcam:gifts";
    public static final String WEDCAM_MARRY = "wedcam:marry";
    public static final String WEDCAM_GET_TREND = "wedcam:get_trend";
    public static final String WEDCAM_GET_LIST = "wedcam:get_list";
    public static final String WEDCAM_INVITE = "wedcam:invite";
    public static final String WEDCAM_FOLLOW = "wedcam:follow";
    public static final String WEDCAM_DECLINE = "wedcam:decline";
    public static final String WEDCAM_ACCEPT = "wedcam:accept";
    public static final String WEDCAM_JOIN = "wedcam:join";
    public static final String WEDCAM_REGISTER = "wedcam:register";
    public static final String WEDCAM_TRENDS = "wedcam:trends";
    public static final String WEDCAM_WEDDINGS = "wedcam:weddings";
    public static final String WEDCAM_FOLLOWED = "wedcam:followed";
    public static final String WEDCAM_CAN_RECORD = "wedcam:can_record";
    public static final String WEDCAM_ACTIVATE = "wedcam:activate";
    public static final String WEDCAM_BEST_VIDEOS = "wedcam:best_videos";
    /**
     * A slash path without a leading slash, unlike FEEDBACK_SUBMIT, and with a different group
     * name from its neighbours.
     */
    public static final String API_WEDDING_EDIT = "api/wedding/edit";


	/**
	 * Bookmark commands; HISTORY_BOOKMARKS above lives in the history group instead.
	 */
	public static final String BOOKMARKS_ADD = "bookmarks:add";
	public static final String BOOKMARKS_GET_LIST = "bookmarks:get_list";
	public static final String BOOKMARKS_MINE = "bookmarks:mine";
	public static final String BOOKMARKS_DELETE = "bookmarks:delete";
		
	/**
	 * Follow commands; count and followers_count are separate values.
	 */
	public static final String FOLLOW_FOLLOW = "follow:follow";
	public static final String FOLLOW_UNFOLLOW = "follow:unfollow";
	public static final String FOLLOW_DISFOLLOW = "follow:disfollow";
	public static final String FOLLOW_ACCEPT = "follow:accept";
	public static final String FOLLOW_DISCARD  = "follow:discard";		
	public static final String FOLLOW_COUNT = "follow:count";
	public static final String FOLLOW_FOLLOWERS_COUNT = "follow:followers_count";	
	public static final String FOLLOW_CONFIRM_REQ = "follow:confirm_req";
	
	
	/**
	 * This value is a slash path, while INFO_REJECT beside it uses the colon form with an "info:"
	 * group.
	 */
	public static final String INFO_ITEMS	= "ajax/history";	
	public static final String	INFO_REJECT		= "info:reject";

	/**
	 * Live and comment commands under "video:". The value startcheck has no underscore, and the
	 * value for the multiple-comment getter ends in comment_get_list.
	 */
	public static final String	VIDEO_LIVE			= "video:live";
	public static final String	VIDEO_LIVE_MSG		= "video:live_msg";
	public static final String	VIDEO_LIVE_MSG_TIMELINE = "video:live_msg_timeline";
	public static final String	VIDEO_COMMENT_ADD	= "video:comment_add";
	public static final String	VIDEO_COMMENT_DELETE = "video:comment_delete";
	public static final String	VIDEO_START_CHECK = "video:startcheck";
	public static final String	VIDEO_COMMENT_GET_MULTIPLE = "video:comment_get_list";
	public static final String	VIDEO_CAN_COMMENT	= "video:can_comment";	
	
	/**
	 * Accept and reject commands for the master_bot group.
	 */
	public static final String MASTER_BOT_ACCEPT_BUY_REQUEST	= "master_bot:accept_buy_request";
	public static final String MASTER_BOT_REJECT_BUY_REQUEST	= "master_bot:reject_buy_request";


	/**
	 * Plain int codes, separate from the string commands; the ten int values here are pairwise
	 * distinct, so equality tests on them cannot collide.
	 */
	public static final int TYPE_ANOTHER_USER = 20;

	public static final int TYPE_FAVORITES = 21;

	/**
	 * Belongs with the int codes, although its name lacks the TYPE_ prefix.
	 */
	public static final int I_FOLLOW = 9;
	
	public static final int TYPE_USER = 7;
	
	public static final int TYPE_NEAR_ME = 11;

	public static final int TYPE_RECENT = 13;

	public static final int TYPE_TRENDS = 22;

	public static final int TYPE_LIVE_VIDEO = 1;
	public static final int TYPE_POPULAR = 10;
	public static final int TYPE_MY_SET = 12;

	/**
	 * A lowercase format name, not a colon command.
	 */
	public static final String JSON = "json";
	
	/**
	 * Commands under the "hbquest:" prefix.
	 */
	public static final String	HB_QUEST_CREATE				= "hbquest:create";	
	public static final String	HB_QUEST_START				= "hbquest:start";	
	public static final String	HB_QUEST_OBSERVE_BEGIN		= "hbquest:observe_begin";
	public static final String	HB_QUEST_PICKUP				= "hbquest:pickup";
	public static final String	HB_QUEST_SHOOT				= "hbquest:shoot";
	public static final String	HB_QUEST_VIDEO_GAPS			= "hbquest:video_gaps";
	/**
	 * The action text is camelCase "stopUploader", unlike the snake_case actions around it, and it
	 * does not match the field's name.
	 */
	public static final String	HB_QUEST_STOP				= "hbquest:stopUploader";
	public static final String	HB_QUEST_GOOD_SHOT			= "hbquest:good_shot";
	public static final String	HB_QUEST_CODE				= "hbquest:code";
	public static final String	HB_QUEST_GET_VIDEO_COORDS	= "hbquest:get_video_coords";
	public static final String	HB_QUEST_GET_BY_VIDEO		= "hbquest:get_by_video";
	public static final String	HB_QUEST_LIVE_VIDEOS		= "hbquest:live_videos";
	public static final String	HB_QUEST_CALL_OPERATOR		= "hbquest:call_operator";
	public static final String	HB_QUEST_TIMETABLE			= "hbquest:timetable";
	public static final String	HB_QUEST_DELETE				= "hbquest:delete";		
	public static final String	HB_QUEST_GET				= "hbquest:get";
	public static final String	HB_QUEST_VIDEOS				= "hbquest:videos";
	public static final String	HB_QUEST_VIDEO_TIMELINE		= "hbquest:video_timeline";
	
	
	/**
	 * Template commands share the "hbqtemplate:" prefix; the first field's name drops the Q that
	 * the other two keep.
	 */
	public static final String	HB_TEMPLATE_ALL				= "hbqtemplate:all";
	public static final String	HB_QTEMPLATE_ADD_ITEM 		= "hbqtemplate:add_item";
	public static final String	HB_QTEMPLATE_DELETE_ITEM 	= "hbqtemplate:delete_item";
	
	/**
	 * Observe commands; reject and reject_all are distinct values.
	 */
	public static final String OBSERVE_BEGIN = "observe:begin";
	public static final String OBSERVE_END = "observe:end";
	public static final String OBSERVE_REJECT = "observe:reject";
	public static final String OBSERVE_REJECT_ALL = "observe:reject_all";
	public static final String OBSERVE_ACCEPT = "observe:accept";	
	public static final String OBSERVE_REQUEST = "observe:request";
}
