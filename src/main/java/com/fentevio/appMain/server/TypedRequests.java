/*
 * Builds typed requests for a server API: each nested class collects parameters into a shared map
 * through fluent setters, picks a result parser and an error parser, and sends one endpoint from
 * the REQUESTS enum. The path is always the same: setters call put, which fills requestMap; make()
 * installs the parser pair and calls requestFactory.makeServerRequest; the factory's observable
 * reports back into onSuccessResult or onFailResult. Those two methods parse the response into the
 * installed parser and hand it to the deprecated callbacks and to the Rx subscriber registered by
 * getObservable. getObservable is lazy: nothing is sent until a subscriber arrives, and each
 * subscription runs make() again. A few endpoints, such as registration, SMS code, password
 * restore, logout and new-view, mark the factory with setIsLoginRequest before sending, and
 * UserLoginBase lets the caller choose the login endpoint.
 */
package com.fentevio.appMain.server;

import android.util.Log;

import com.fentevio.appMain.model.db.DbWorker;
import com.fentevio.appMain.model.dbModel.record.OfflineCoordinateData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.server.RequestsGenerator.REQUESTS;
import com.fentevio.appMain.server.errorHandlers.BaseErrorInterface;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.server.errorHandlers.FollowNewParserErrorParser;
import com.fentevio.appMain.server.errorHandlers.LoginException;
import com.fentevio.appMain.server.errorHandlers.ProfileEditErrorParser;
import com.fentevio.appMain.server.errorHandlers.RegisterErrorParser;
import com.fentevio.appMain.server.errorHandlers.VideoSetBanErrorParser;
import com.fentevio.appMain.server.errorHandlers.VideoSetSettingsErrorParser;
import com.fentevio.appMain.server.handlers.BaseParser;
import com.fentevio.appMain.server.handlers.BookmarkParser;
import com.fentevio.appMain.server.handlers.ChatGetOneParser;
import com.fentevio.appMain.server.handlers.ChatGetParser;
import com.fentevio.appMain.server.handlers.ChatGetRecentParser;
import com.fentevio.appMain.server.handlers.ChatMessageUnreadCountParser;
import com.fentevio.appMain.server.handlers.CommentsParser;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.server.handlers.FollowNewParser;
import com.fentevio.appMain.server.handlers.FollowersCountParser;
import com.fentevio.appMain.server.handlers.FriendsCountParser;
import com.fentevio.appMain.server.handlers.GetBookmarksParser;
import com.fentevio.appMain.server.handlers.GetFollowersParser;
import com.fentevio.appMain.server.handlers.HistoryCountParser;
import com.fentevio.appMain.server.handlers.InfoItemsParser;
import com.fentevio.appMain.server.handlers.RecordedCoordsParser;
import com.fentevio.appMain.server.handlers.SearchFindParser;
import com.fentevio.appMain.server.handlers.SmsGetCodeWRespParser;
import com.fentevio.appMain.server.handlers.SocialStatsParser;
import com.fentevio.appMain.server.handlers.TemplateAllParser;
import com.fentevio.appMain.server.handlers.TimeGetParser;
import com.fentevio.appMain.server.handlers.UserGetByPhoneParser;
import com.fentevio.appMain.server.handlers.UserGetListParser;
import com.fentevio.appMain.server.handlers.UserGetOnlineUsersParser;
import com.fentevio.appMain.server.handlers.UserGetParser;
import com.fentevio.appMain.server.handlers.UserLoginBaseParser;
import com.fentevio.appMain.server.handlers.UserSettingsParser;
import com.fentevio.appMain.server.handlers.VideoCommentGetListParser;
import com.fentevio.appMain.server.handlers.VideoCountParser;
import com.fentevio.appMain.server.handlers.VideoCreateOfflineParser;
import com.fentevio.appMain.server.handlers.VideoCreateParser;
import com.fentevio.appMain.server.handlers.VideoFindParser;
import com.fentevio.appMain.server.handlers.VideoGetListParser;
import com.fentevio.appMain.server.handlers.VideoGetParser;
import com.fentevio.appMain.server.handlers.VideoGetPlaceNameParser;
import com.fentevio.appMain.server.handlers.VideoGetSettingsParser;
import com.fentevio.appMain.server.handlers.VideoItemsParser;
import com.fentevio.appMain.server.handlers.VideoLiveMsgTimelineParser;
import com.fentevio.appMain.server.handlers.VideoReanimateParser;
import com.fentevio.appMain.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class TypedRequests {
    /**
     * Key for the timestamp parameter; VideoGet.setModifyTs and UserGetBase.setModifyTs write the
     * same "ts" key as a literal, and ObserveBegin fills it with the current timestamp inside
     * make().
     */
    public static final String TIME_STAMP = "ts";

    /**
     * Takes no parameters of its own, so the request map stays empty unless a caller adds entries
     * through setRequestMap before make().
     */
    public static class TimeGet extends TypedRequestsBase<TimeGetParser, BaseErrorParser, TimeGet> {

        @Override
        public TimeGet make() {

            // Parsers are installed before the request is sent, so a response that arrives during
            // or right after makeServerRequest finds a non-null resultProducer; with the two steps
            // swapped, onSuccessResult would find no parser and drop the result.
            setResultProducer(new TimeGetParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.TIME_GET);
            return this;
        }
    }

    public static class VideoReanimate extends TypedRequestsBase<VideoReanimateParser, BaseErrorParser, VideoReanimate> {

        public VideoReanimate setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoReanimate make() {

            setResultProducer(new VideoReanimateParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_REANIMATE);
            return this;
        }
    }

    /**
     * Counts for one user: setUserId writes "user_id", and the response is read by
     * FriendsCountParser while errors go through the generic BaseErrorParser.
     */
    public static class FriendsCount extends TypedRequestsBase<FriendsCountParser, BaseErrorParser, FriendsCount> {

        public FriendsCount setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        public FriendsCount() {

        }

        @Override
        public FriendsCount make() {
            setResultProducer(new FriendsCountParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.FRIENDS_COUNT);
            return this;
        }
    }

    /**
     * Sends a phone and a code for SMS validation; unlike most requests here, make() flags the
     * factory as a login request before sending.
     */
    public static class UserSmsValidation extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserSmsValidation> {

        public UserSmsValidation setPhone(String phone) {
            put("phone", phone);
            return this;
        }

        public UserSmsValidation setCode(String code) {
            put("code", code);
            return this;
        }

        @Override
        public UserSmsValidation make() {
            // The login flag is set on the factory before makeServerRequest runs; placed after the
            // send, the flag would not yet be set at the moment of the call.
            requestFactory.setIsLoginRequest();
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_SMS_VALIDATION);
            return this;
        }
    }

    public static class RecordedCoords extends TypedRequestsBase<RecordedCoordsParser, BaseErrorParser, RecordedCoords> {

        public RecordedCoords setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public RecordedCoords make() {

            setResultProducer(new RecordedCoordsParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_GET_COORDS);
            return this;
        }
    }

    /**
     * Registration request: it uses the dedicated RegisterErrorParser instead of BaseErrorParser,
     * so error subscribers receive that parser type, and it sets the login flag like the other
     * pre-authentication requests.
     */
    public static class Register extends TypedRequestsBase<EmptyParser, RegisterErrorParser, Register> {

        public Register setFullname(String fullname) {
            put("fullname", fullname);
            return this;
        }

        public Register setPassword(String password) {
            put("password", password);
            return this;
        }

        public Register setPhone(String phone) {
            put("phone", phone);
            return this;
        }

        public Register setPlatform(String platform) {
            put("platform", platform);
            return this;
        }

        public Register setDevice(String device) {
            put("device", device);
            return this;
        }

        public Register setBuild(String build) {
            put("build", build);
            return this;
        }

        /**
         * A primitive boolean is boxed before reaching put, so it is never null and "gadget" is
         * always written, even when false; the same holds for every int, long, double and boolean
         * setter in this file.
         */
        public Register setGadget(boolean gadget) {
            put("gadget", gadget);
            return this;
        }

        public Register setActual(boolean actual) {
            put("actual", actual);
            return this;
        }

        /**
         * The image goes in as a ComplexParameter, which put stores under the parameter's own key
         * with the whole parameter object as the map value; if the parameter's value is null
         * nothing is written, and the parameter itself must not be null because put reads its
         * fields directly.
         */
        public Register setImage(ComplexParameter<Map<String, Object>> image) {
            put(image);
            return this;
        }

        @Override
        public Register make() {
            requestFactory.setIsLoginRequest();
            setResultProducer(new EmptyParser(), new RegisterErrorParser());
            requestFactory.makeServerRequest(REQUESTS.REGISTER);
            return this;
        }
    }

    /**
     * Deletes a video by "video_id"; setForce adds a boolean "force" that is always written once
     * called.
     */
    public static class VideoDelete extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoDelete> {

        public VideoDelete setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoDelete setForce(boolean force) {
            put("force", force);
            return this;
        }

        public VideoDelete() {
        }

        /**
         * A non-null ServerApiBase replaces the factory's server API through setServerApi; passing
         * null keeps whatever API the factory holds by default.
         */
        public VideoDelete(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        @Override
        public VideoDelete make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_DELETE);
            return this;
        }
    }

    public static class VideoCanComment extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoCanComment> {

        public VideoCanComment setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoCanComment make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_CAN_COMMENT);
            return this;
        }
    }

    public static class ProfileDelete extends TypedRequestsBase<EmptyParser, BaseErrorParser, ProfileDelete> {

        public ProfileDelete setPassword(String password) {
            put("password", password);
            return this;
        }

        @Override
        public ProfileDelete make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.PROFILE_DELETE);
            return this;
        }
    }

    public static class UserSocialUnbind extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserSocialUnbind> {

        public UserSocialUnbind setProvider(String provider) {
            put("provider", provider);
            return this;
        }

        @Override
        public UserSocialUnbind make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_SOCIAL_UNBIND);
            return this;
        }
    }

    public static class UserSocialBindTwitter extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserSocialBindTwitter> {

        public UserSocialBindTwitter setProvider(String provider) {
            put("provider", provider);
            return this;
        }

        public UserSocialBindTwitter setToken(String token) {
            put("token", token);
            return this;
        }

        public UserSocialBindTwitter setTokenSecret(String tokenSecret) {
            put("token_secret", tokenSecret);
            return this;
        }

        @Override
        public UserSocialBindTwitter make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_SOCIAL_BIND_TWITTER);
            return this;
        }
    }

    public static class UserSocialBindFacebook extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserSocialBindFacebook> {

        public UserSocialBindFacebook setProvider(String provider) {
            put("provider", provider);
            return this;
        }

        public UserSocialBindFacebook setToken(String token) {
            put("token", token);
            return this;
        }

        @Override
        public UserSocialBindFacebook make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_SOCIAL_BIND_FACEBOOK);
            return this;
        }
    }

    public static class VideoSubscribe extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoSubscribe> {

        public VideoSubscribe setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoSubscribe() {
        }

        public VideoSubscribe(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        @Override
        public VideoSubscribe make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SUBSCRIBE);
            return this;
        }
    }

    public static class VideoSetDislike extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoSetDislike> {

        public VideoSetDislike setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoSetDislike make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SET_DISLIKE);
            return this;
        }
    }

    public static class VideoLiveMsgTimeline extends TypedRequestsBase<VideoLiveMsgTimelineParser, BaseErrorParser, VideoLiveMsgTimeline> {

        public VideoLiveMsgTimeline setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoLiveMsgTimeline make() {

            setResultProducer(new VideoLiveMsgTimelineParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_LIVE_MSG_TIMELINE);
            return this;
        }
    }

    /**
     * Feed requests such as this one share GetVideoItemsBase: its make() installs VideoItemsParser
     * and BaseErrorParser, and each subclass only adds the endpoint to send.
     */
    public static class VideoRecent extends GetVideoItemsBase {

        @Override
        public VideoRecent make() {
            // super.make() installs the parser pair; it must come before makeServerRequest, or the
            // response could find no parser.
            super.make();
            requestFactory.makeServerRequest(REQUESTS.VIDEO_RECENT);
            return this;
        }
    }

    public static class VideoPopular extends GetVideoItemsBase {

        @Override
        public VideoPopular make() {
            super.make();
            requestFactory.makeServerRequest(REQUESTS.VIDEO_POPULAR);
            return this;
        }
    }

    public static class VideoIFollow extends GetVideoItemsBase {

        @Override
        public VideoIFollow make() {
            super.make();
            requestFactory.makeServerRequest(REQUESTS.VIDEO_I_FOLLOW);
            return this;
        }
    }

    public static class VideoFavorites extends GetVideoItemsBase {

        @Override
        public VideoFavorites make() {
            super.make();
            requestFactory.makeServerRequest(REQUESTS.VIDEO_FAVORITES);
            return this;
        }
    }

    public static class VideoNearMe extends GetVideoItemsBase {

        @Override
        public VideoNearMe make() {
            super.make();
            requestFactory.makeServerRequest(REQUESTS.VIDEO_NEAR_ME);
            return this;
        }
    }

    public static class VideoSetLike extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoSetLike> {

        public VideoSetLike setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoSetLike make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SET_LIKE);
            return this;
        }
    }

    public static class VideoStartCheck extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoStartCheck> {

        public VideoStartCheck setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoStartCheck setReporterToken(String reporterToken) {
            put("reporter_token", reporterToken);
            return this;
        }

        @Override
        public VideoStartCheck make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_START_CHECK);
            return this;
        }
    }

    public static class VideoGetSettings extends TypedRequestsBase<VideoGetSettingsParser, BaseErrorParser, VideoGetSettings> {

        public VideoGetSettings setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoGetSettings make() {

            setResultProducer(new VideoGetSettingsParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_GET_SETTINGS);
            return this;
        }
    }

    /**
     * Fetches one video; setModifyTs writes the "ts" key, the same key named by TIME_STAMP.
     */
    public static class VideoGet extends TypedRequestsBase<VideoGetParser, BaseErrorParser, VideoGet> {

        public VideoGet setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoGet setModifyTs(String modifyTs) {
            put("ts", modifyTs);
            return this;
        }

        public VideoGet() {
        }

        public VideoGet(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        @Override
        public VideoGet make() {

            setResultProducer(new VideoGetParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_GET);
            return this;
        }
    }

    public static class InfoItems extends TypedRequestsBase<InfoItemsParser, BaseErrorParser, InfoItems> {

        /**
         * Endpoint chosen by setRequestAlias; it stays null until that setter is called.
         */
        private REQUESTS request;

        public InfoItems setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        public InfoItems setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        public InfoItems setType(String type) {
            put("type", type);
            return this;
        }

        /**
         * Lets one parser type, InfoItemsParser, serve several endpoints; the caller must set the
         * alias before make() or getObservable, because make() sends whatever this field holds.
         */
        public InfoItems setRequestAlias(REQUESTS request) {
            this.request = request;
            return this;
        }

        @Override
        public InfoItems make() {

            setResultProducer(new InfoItemsParser(), new BaseErrorParser());
            // Sends the alias set earlier; without setRequestAlias this passes null to the
            // factory.
            requestFactory.makeServerRequest(request);
            return this;
        }
    }

    public static class ObserveRequest extends TypedRequestsBase<EmptyParser, BaseErrorParser, ObserveRequest> {

        public ObserveRequest setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public ObserveRequest() {
        }

        public ObserveRequest(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        @Override
        public ObserveRequest make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.OBSERVE_REQUEST);
            return this;
        }
    }

    /**
     * Sends the same SEARCH_FIND endpoint as SearchFind, but parses the response as video items
     * through GetVideoItemsBase instead of with SearchFindParser.
     */
    public static class VideoSearchFind extends GetVideoItemsBase {
        @Override
        public VideoSearchFind make() {
            super.make();
            requestFactory.makeServerRequest(REQUESTS.SEARCH_FIND);
            return this;
        }
    }

    /**
     * Paged list of recent chats; offset and limit are boxed Integers, so a null argument leaves
     * the key out of the map.
     */
    public static class ChatGetRecent extends TypedRequestsBase<ChatGetRecentParser, BaseErrorParser, ChatGetRecent> {

        public ChatGetRecent setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        public ChatGetRecent setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        @Override
        public ChatGetRecent make() {

            setResultProducer(new ChatGetRecentParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.CHAT_GET_RECENT);
            return this;
        }
    }

    /**
     * Marks history entries as read; setInfoType writes under the key "type".
     */
    public static class HistoryMakeReadAll extends TypedRequestsBase<EmptyParser, BaseErrorParser, HistoryMakeReadAll> {

        public HistoryMakeReadAll setInfoType(String infoType) {
            put("type", infoType);
            return this;
        }

        @Override
        public HistoryMakeReadAll make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.HISTORY_MAKE_READ_ALL);
            return this;
        }
    }

    public static class UserSettings extends TypedRequestsBase<UserSettingsParser, BaseErrorParser, UserSettings> {

        @Override
        public UserSettings make() {

            setResultProducer(new UserSettingsParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_SETTINGS);
            return this;
        }
    }

    public static class UserGetByPhone extends TypedRequestsBase<UserGetByPhoneParser, BaseErrorParser, UserGetByPhone> {

        public UserGetByPhone setPhone(String phone) {
            put("phone", phone);
            return this;
        }

        @Override
        public UserGetByPhone make() {

            setResultProducer(new UserGetByPhoneParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_GET_BY_PHONE);
            return this;
        }
    }

    /**
     * Page of chat messages; any of limit, offset, last_msg_id and chat_id can be left out,
     * because put skips null arguments.
     */
    public static class ChatGet extends TypedRequestsBase<ChatGetParser, BaseErrorParser, ChatGet> {

        public ChatGet setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        public ChatGet setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        public ChatGet setLastMsgId(String lastMsgId) {
            put("last_msg_id", lastMsgId);
            return this;
        }

        public ChatGet setChatId(String chatId) {
            put("chat_id", chatId);
            return this;
        }

        @Override
        public ChatGet make() {

            setResultProducer(new ChatGetParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.CHAT_GET);
            return this;
        }
    }

    public static class GetBookmarks extends TypedRequestsBase<GetBookmarksParser, BaseErrorParser, GetBookmarks> {

        public GetBookmarks setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        public GetBookmarks setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        @Override
        public GetBookmarks make() {

            setResultProducer(new GetBookmarksParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.BOOKMARKS_MINE);
            return this;
        }
    }

    /**
     * Search request with both coordinate pairs and a location object; lat and lon are boxed
     * Doubles and are skipped when null, while limit, type_user, type_stream and radius are ints
     * and are always sent once their setters are called.
     */
    public static class SearchFind extends TypedRequestsBase<SearchFindParser, BaseErrorParser, SearchFind> {

        public SearchFind setLat(Double lat) {
            put("lat", lat);
            return this;
        }

        public SearchFind setLon(Double lon) {
            put("lon", lon);
            return this;
        }

        public SearchFind setLocation(ServerObject location) {
            put("location", location);
            return this;
        }

        public SearchFind setStartTs(String startTs) {
            put("start_ts", startTs);
            return this;
        }

        public SearchFind setEndTs(String endTs) {
            put("end_ts", endTs);
            return this;
        }

        public SearchFind setLimit(int limit) {
            put("limit", limit);
            return this;
        }

        public SearchFind setScope(String scope) {
            put("scope", scope);
            return this;
        }

        public SearchFind setQuery(String query) {
            put("query", query);
            return this;
        }

        public SearchFind setTypeUser(int typeUser) {
            put("type_user", typeUser);
            return this;
        }

        public SearchFind setTypeStream(int typeStream) {
            put("type_stream", typeStream);
            return this;
        }

        public SearchFind setRadius(int radius) {
            put("radius", radius);
            return this;
        }

        /**
         * Holds the endpoint only after make() has run; before that getRequest returns null.
         */
        private REQUESTS request;
        public SearchFind(){}

        /**
         * Exposes the factory so callers can reach the request state built for this search.
         */
        public RequestFactory getRequestFactory() {
            return requestFactory;
        }

        public REQUESTS getRequest() {
            return request;
        }

        @Override
        public SearchFind make() {

            setResultProducer(new SearchFindParser(), new BaseErrorParser());
            // Records SEARCH_FIND in the field before sending, so getRequest reports the endpoint
            // once make() has been called.
            request = REQUESTS.SEARCH_FIND;
            requestFactory.makeServerRequest(request);
            return this;
        }
    }

    public static class VideoSetTitle extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoSetTitle> {

        public VideoSetTitle setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoSetTitle setTitle(String title) {
            put("title", title);
            return this;
        }

        @Override
        public VideoSetTitle make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SET_TITLE);
            return this;
        }
    }

    /**
     * Ban request whose errors are parsed by VideoSetBanErrorParser; the video id is also kept in
     * a field so it can be read back with getVideoId after the call.
     */
    public static class VideoSetBan extends TypedRequestsBase<EmptyParser, VideoSetBanErrorParser, VideoSetBan> {

        private String videoId;

        public VideoSetBan setVideoId(String videoId) {
            put("video_id", videoId);
            // The field is assigned even for null, while put skips null; so setVideoId("a")
            // followed by setVideoId(null) leaves "a" in the map but null in the field.
            this.videoId = videoId;
            return this;
        }

        public String getVideoId() {
            return videoId;
        }

        @Override
        public VideoSetBan make() {

            setResultProducer(new EmptyParser(), new VideoSetBanErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SET_BAN);
            return this;
        }
    }

    /**
     * Live feed; the ServerApiBase constructor passes its argument to GetVideoItemsBase, which
     * uses a non-null one as the factory's server API.
     */
    public static class VideoLive extends GetVideoItemsBase {

        @Override
        public VideoLive make() {
            super.make();
            requestFactory.makeServerRequest(REQUESTS.VIDEO_LIVE);
            return this;
        }

        public VideoLive(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        public VideoLive() {
        }
    }

    public static class VideoCreate extends TypedRequestsBase<VideoCreateParser, BaseErrorParser, VideoCreate> {

        public VideoCreate setTitle(String title) {
            put("title", title);
            return this;
        }

        public VideoCreate setLat(Double lat) {
            put("lat", lat);
            return this;
        }

        public VideoCreate setLon(Double lon) {
            put("lon", lon);
            return this;
        }

        public VideoCreate setStartTs(String startTs) {
            put("start_ts", startTs);
            return this;
        }

        public VideoCreate setImage(ComplexParameter<Map<String, Object>> image) {
            put(image);
            return this;
        }

        @Override
        public VideoCreate make() {

            setResultProducer(new VideoCreateParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_CREATE);
            return this;
        }
    }

    /**
     * Shared base for the video-feed requests: it is abstract, implements Serializable, offers the
     * common feed filters as setters and installs the parsers in make() without choosing an
     * endpoint.
     */
    static public abstract class GetVideoItemsBase extends TypedRequestsBase<VideoItemsParser, BaseErrorParser, GetVideoItemsBase> implements Serializable {

        /**
         * Returns the live requestMap itself, so changes made through the returned map go into the
         * request that is sent next.
         */
        public Map<String, Object> getRequestMap() {
            return requestMap;
        }

        /**
         * These setters return GetVideoItemsBase rather than the subclass, so a chain that starts
         * with them ends with the base type; each subclass's make() returns its own type.
         */
        public GetVideoItemsBase setLimit(int limit) {
            put("limit", limit);
            return this;
        }

        public GetVideoItemsBase setOffset(int offset) {
            put("offset", offset);
            return this;
        }

        public GetVideoItemsBase setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        public GetVideoItemsBase setLat(double lat) {
            put("lat", lat);
            return this;
        }

        public GetVideoItemsBase setLon(double lon) {
            put("lon", lon);
            return this;
        }

        public GetVideoItemsBase setScope(String scope) {
            put("scope", scope);
            return this;
        }

        public GetVideoItemsBase setRecent(boolean recent) {
            put("recent", recent);
            return this;
        }

        /**
         * Start and end times are ints here, while SearchFind and VideoCreate take them as Strings
         * under the same "start_ts" key.
         */
        public GetVideoItemsBase setStartTs(int startTs) {
            put("start_ts", startTs);
            return this;
        }

        public GetVideoItemsBase setEndTs(int endTs) {
            put("end_ts", endTs);
            return this;
        }

        public GetVideoItemsBase setStatus(int status) {
            put("status", status);
            return this;
        }

        public GetVideoItemsBase setWeddingId(String weddingId) {
            put("wedding_id", weddingId);
            return this;
        }

        public GetVideoItemsBase setTypeUser(int typeUser) {
            put("type_user", typeUser);
            return this;
        }

        public GetVideoItemsBase setTypeStream(int typeStream) {
            put("type_stream", typeStream);
            return this;
        }

        public GetVideoItemsBase setLocation(ServerObject location) {
            put("location", location);
            return this;
        }

        public GetVideoItemsBase setRadius(int radius) {
            put("radius", radius);
            return this;
        }

        public GetVideoItemsBase setQuery(String query) {
            put("query", query);
            return this;
        }

        public GetVideoItemsBase(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        public GetVideoItemsBase() {
        }

        // Subclasses call this first, then send their own request.
        @Override
        public GetVideoItemsBase make() {
            setResultProducer(new VideoItemsParser(), new BaseErrorParser());
            return this;
        }
    }

    public static class VideoCreateOffline extends TypedRequestsBase<VideoCreateOfflineParser, BaseErrorParser, VideoCreateOffline> {

        public VideoCreateOffline setTitle(String title) {
            put("title", title);
            return this;
        }

        public VideoCreateOffline setLat(Double lat) {
            put("lat", lat);
            return this;
        }

        public VideoCreateOffline setLon(Double lon) {
            put("lon", lon);
            return this;
        }

        public VideoCreateOffline setStartTs(String tsInSec) {
            put("start_ts", tsInSec);
            return this;
        }

        public VideoCreateOffline setCloseTs(String tsInSec) {
            put("close_ts", tsInSec);
            return this;
        }

        @Override
        public VideoCreateOffline make() {

            setResultProducer(new VideoCreateOfflineParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_CREATE_OFFLINE);
            return this;
        }
    }

    /**
     * Reverses a ban for a "video_id"; unlike VideoSetBan it uses the generic error parser and
     * keeps no copy of the id.
     */
    public static class VideoUnsetBan extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoUnsetBan> {

        public VideoUnsetBan setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoUnsetBan make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_UNSET_BAN);
            return this;
        }
    }

    public static class VideoMine extends GetVideoItemsBase {

        @Override
        public VideoMine make() {
            super.make();
            requestFactory.makeServerRequest(REQUESTS.VIDEO_MINE);
            return this;
        }
    }

    public static class ChatGetOne extends TypedRequestsBase<ChatGetOneParser, BaseErrorParser, ChatGetOne> {

        public ChatGetOne setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public ChatGetOne make() {

            setResultProducer(new ChatGetOneParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.CHAT_GET_ONE);
            return this;
        }
    }

    /**
     * Followers of a user, paged by limit and offset; the response is read by GetFollowersParser.
     */
    public static class GetFollowers extends TypedRequestsBase<GetFollowersParser, BaseErrorParser, GetFollowers> {

        public GetFollowers setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        public GetFollowers setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        public GetFollowers setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public GetFollowers make() {

            setResultProducer(new GetFollowersParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.API_USER_FOLLOWERS);
            return this;
        }
    }

    /**
     * Uses the same GetFollowersParser as GetFollowers, but sends API_USER_FOLLOWED, so both lists
     * arrive in one parser type.
     */
    public static class GetFriends extends TypedRequestsBase<GetFollowersParser, BaseErrorParser, GetFriends> {

        public GetFriends setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        public GetFriends setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        public GetFriends setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public GetFriends make() {

            setResultProducer(new GetFollowersParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.API_USER_FOLLOWED);
            return this;
        }
    }

    public static class VideoCommentGetList extends TypedRequestsBase<VideoCommentGetListParser, BaseErrorParser, VideoCommentGetList> {

        /**
         * Turns each TsItem into an entry of a ServerObject keyed by id, with the modify time
         * converted by StringUtils.getIntOrNull; for items ("v1","42") and ("v2","7") the request
         * carries items = {v1: 42, v2: 7}.
         */
        public VideoCommentGetList setItems(List<DbWorker.TsItem> itemsForUpdate) {
            ServerObject serverObject = new ServerObject();
            // The list must not be null, since the for-each loop reads it directly; an empty list
            // still writes an empty "items" object, because put only skips a null object.
            for (DbWorker.TsItem item : itemsForUpdate) {
                String id = item.id;
                String modifyTs = item.modifyTs;
                serverObject.put(id, StringUtils.getIntOrNull(modifyTs));
            }
            put("items", serverObject);
            return this;
        }

        @Override
        public VideoCommentGetList make() {

            setResultProducer(new VideoCommentGetListParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_COMMENT_GET_MULTIPLE);
            return this;
        }
    }

    /**
     * Template for user fetches: subclasses supply the endpoint through getRequest, and make()
     * installs UserGetParser and sends that endpoint.
     */
    public abstract static class UserGetBase extends TypedRequestsBase<UserGetParser, BaseErrorParser, UserGetBase> {

        abstract protected REQUESTS getRequest();

        public UserGetBase setModifyTs(String modifyTs) {
            put("ts", modifyTs);
            return this;
        }

        /**
         * Optional: sets the factory's login flag for this user fetch; it has to be called before
         * make() to take effect for the send.
         */
        public UserGetBase setIsLoginRequest() {
            requestFactory.setIsLoginRequest();
            return this;
        }

        @Override
        public UserGetBase make() {
            UserGetParser resultProducer = new UserGetParser();
            setResultProducer(resultProducer, new BaseErrorParser());
            // Logs the new parser instance before sending, tagged with this request's toString().
            Log.i(toString(), "make fillData: " + resultProducer);
            requestFactory.makeServerRequest(getRequest());
            return this;
        }
    }

    public static class UserMyProfile extends UserGetBase {

        @Override
        protected REQUESTS getRequest() {
            return REQUESTS.USER_MYPROFILE;
        }
    }

    public static class UserGet extends UserGetBase {

        @Override
        protected REQUESTS getRequest() {
            return REQUESTS.USER_GET;
        }

        /**
         * Returns UserGetBase rather than UserGet, so later chained calls see only the base
         * methods.
         */
        public UserGetBase setUserId(String userId) {
            put("user_id", userId);
            return this;
        }
    }

    public static class UserInAppPurchaseAndroid extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserInAppPurchaseAndroid> {

        public UserInAppPurchaseAndroid setProductId(String productId) {
            put("product_id", productId);
            return this;
        }

        public UserInAppPurchaseAndroid setPurchaseToken(String purchaseToken) {
            put("purchase_token", purchaseToken);
            return this;
        }

        @Override
        public UserInAppPurchaseAndroid make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_IN_APP_PURCHASE_ANDROID);
            return this;
        }
    }

    public static class ChatMessageDelete extends TypedRequestsBase<EmptyParser, BaseErrorParser, ChatMessageDelete> {

        public ChatMessageDelete setMsgId(String msgId) {
            put("message_id", msgId);
            return this;
        }

        public ChatMessageDelete setChatId(String chatId) {
            put("chat_id", chatId);
            return this;
        }

        @Override
        public ChatMessageDelete make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.CHAT_MESSAGE_DELETE);
            return this;
        }
    }

    public static class FollowUnfollowFromMe extends TypedRequestsBase<EmptyParser, BaseErrorParser, FollowUnfollowFromMe> {

        public FollowUnfollowFromMe setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public FollowUnfollowFromMe make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.FOLLOW_UNFOLLOW_FROM_ME);
            return this;
        }
    }

    /**
     * Catch-all request: the endpoint comes from setRequest, the parameters from setRequestMap,
     * and the response is read by EmptyParser.
     */
    public static class GeneralRequest extends TypedRequestsBase<EmptyParser, BaseErrorParser, GeneralRequest> {
        private REQUESTS savedRequest;
        @Override
        public GeneralRequest setRequestMap(Map<String, Object> value) {
            requestFactory.addRequestMap(value);
            return this;
        }

        public GeneralRequest setRequest(REQUESTS type){
            savedRequest = type;
            return this;
        }
        @Override
        public GeneralRequest make() {
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            // savedRequest must be set through setRequest before make(); otherwise null is sent to
            // the factory.
            requestFactory.makeServerRequest(savedRequest);
            return this;
        }
    }

    public static class FollowRemove extends TypedRequestsBase<EmptyParser, BaseErrorParser, FollowRemove> {

        public FollowRemove setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public FollowRemove make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.FOLLOW_REMOVE);
            return this;
        }
    }

    /**
     * Password restore with code, password and phone; like the other pre-authentication requests
     * it sets the login flag in make().
     */
    public static class RestorePassword extends TypedRequestsBase<EmptyParser, BaseErrorParser, RestorePassword> {

        public RestorePassword setCode(String code) {
            put("code", code);
            return this;
        }

        public RestorePassword setPassword(String password) {
            put("password", password);
            return this;
        }

        public RestorePassword setPhone(String phone) {
            put("phone", phone);
            return this;
        }

        @Override
        public RestorePassword make() {
            requestFactory.setIsLoginRequest();
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_RESTORE_PW);
            return this;
        }
    }

    /**
     * Requests an SMS code and, unlike SmsGetCode, parses a response body with
     * SmsGetCodeWRespParser.
     */
    public static class SmsGetCodeWResp extends TypedRequestsBase<SmsGetCodeWRespParser, BaseErrorParser, SmsGetCodeWResp> {

        public SmsGetCodeWResp setPhone(String phone) {
            put("phone", phone);
            return this;
        }

        @Override
        public SmsGetCodeWResp make() {
            requestFactory.setIsLoginRequest();
            setResultProducer(new SmsGetCodeWRespParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.SMS_GET_CODE_W_RESP);
            return this;
        }
    }

    public static class VideoFinish extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoFinish> {

        public VideoFinish setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoFinish() {
        }

        public VideoFinish(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        @Override
        public VideoFinish make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_FINISH);
            return this;
        }
    }

    public static class FollowAccept extends TypedRequestsBase<EmptyParser, BaseErrorParser, FollowAccept> {

        public FollowAccept setFollowId(String followId) {
            put("follow_id", followId);
            return this;
        }

        @Override
        public FollowAccept make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.FOLLOW_ACCEPT);
            return this;
        }
    }

    public static class FollowDiscard extends TypedRequestsBase<EmptyParser, BaseErrorParser, FollowDiscard> {

        public FollowDiscard setFollowId(String followId) {
            put("follow_id", followId);
            return this;
        }

        @Override
        public FollowDiscard make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.FOLLOW_DISCARD);
            return this;
        }
    }

    /**
     * setId writes the key "history_id", not "id".
     */
    public static class InfoCheck extends TypedRequestsBase<EmptyParser, BaseErrorParser, InfoCheck> {

        public InfoCheck setId(String id) {
            put("history_id", id);
            return this;
        }

        public InfoCheck setType(String type) {
            put("type", type);
            return this;
        }

        @Override
        public InfoCheck make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.INFO_CHECK);
            return this;
        }
    }

    public static class SetBotmode extends TypedRequestsBase<EmptyParser, BaseErrorParser, SetBotmode> {

        public SetBotmode setMode(Integer mode) {
            put("mode", mode);
            return this;
        }

        @Override
        public SetBotmode make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_SET_BOTMODE);
            return this;
        }
    }

    public static class UserTrack extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserTrack> {

        public UserTrack setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public UserTrack make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_TRACK);
            return this;
        }
    }

    public static class VideoCount extends TypedRequestsBase<VideoCountParser, BaseErrorParser, VideoCount> {

        public VideoCount setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public VideoCount make() {

            setResultProducer(new VideoCountParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_COUNT);
            return this;
        }
    }

    public static class VideoCommentDelete extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoCommentDelete> {

        public VideoCommentDelete setCommentId(String commentId) {
            put("comment_id", commentId);
            return this;
        }

        public VideoCommentDelete setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoCommentDelete make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_COMMENT_DELETE);
            return this;
        }
    }

    /**
     * Sends a GPS point and mirrors most of its fields into offlineCoordinateData, so the same
     * point can be kept as an OfflineCoordinateData record; the endpoint is passed to
     * make(REQUESTS).
     */
    public static class UserSetGps extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserSetGps> {

        /**
         * Filled in parallel by the setters; it is final and created with the request, so each
         * UserSetGps carries exactly one coordinate record.
         */
        public final OfflineCoordinateData offlineCoordinateData = new OfflineCoordinateData();

        public UserSetGps setLat(double lat) {
            put("lat", lat);
            offlineCoordinateData.setLat(lat);
            return this;
        }

        public UserSetGps setLon(double lon) {
            put("lon", lon);
            offlineCoordinateData.setLon(lon);
            return this;
        }

        public UserSetGps setType(int type) {
            put("type", type);
            offlineCoordinateData.setType(type);
            return this;
        }

        public UserSetGps setSeconds(long seconds) {
            put("seconds", seconds);
            offlineCoordinateData.setSeconds(seconds);
            return this;
        }

        public UserSetGps setTime(int time) {
            put("time", time);
            offlineCoordinateData.setTime(time);
            return this;
        }

        public UserSetGps setVideoId(String videoId) {
            put("video_id", videoId);
            offlineCoordinateData.setVideoId(videoId);
            return this;
        }

        /**
         * The reporter token goes only into the request map; offlineCoordinateData does not
         * receive it.
         */
        public UserSetGps setReporterToken(String reporterToken) {
            put("reporter_token", reporterToken);
            return this;
        }

        private REQUESTS requests;

        /**
         * Entry point for this request: stores the endpoint, installs the parsers, then calls
         * make() to send.
         */
        public UserSetGps make(REQUESTS requests) {
            this.requests = requests;
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            make();
            return this;
        }

        @Override
        public UserSetGps make() {
            // Sends with the endpoint stored by make(REQUESTS) and installs no parsers itself, so
            // a call that is not preceded by make(REQUESTS), including one triggered by
            // getObservable, sends a null endpoint.
            requestFactory.makeServerRequest(requests);
            return this;
        }
    }

    public static class CommentRecent extends TypedRequestsBase<CommentsParser, BaseErrorParser, CommentRecent> {

        public CommentRecent setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        public CommentRecent setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        public CommentRecent setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public CommentRecent make() {

            setResultProducer(new CommentsParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.COMMENT_RECENT);
            return this;
        }
    }

    public static class ChatMessageUnreadCount extends TypedRequestsBase<ChatMessageUnreadCountParser, BaseErrorParser, ChatMessageUnreadCount> {

        @Override
        public ChatMessageUnreadCount make() {

            setResultProducer(new ChatMessageUnreadCountParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.CHAT_MESSAGE_UNREAD_COUNT);
            return this;
        }
    }

    /**
     * List fetches built on GetListBase: setItems fills the "items" map of ids to modify times,
     * and each subclass only picks its parser and endpoint.
     */
    public static class VideoGetList extends GetListBase<VideoGetListParser, BaseErrorParser, VideoGetList> {

        public VideoGetList() {
        }

        @Override
        public VideoGetList make() {

            setResultProducer(new VideoGetListParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_GET_LIST);
            return this;
        }


    }

    public static class UserGetList extends GetListBase<UserGetListParser, BaseErrorParser, UserGetList> {

        @Override
        public UserGetList make() {

            setResultProducer(new UserGetListParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_GET_LIST);
            return this;
        }
    }

    public static class BookmarksGetList extends GetListBase<BookmarkParser, BaseErrorParser, BookmarksGetList> {

        @Override
        public BookmarksGetList make() {

            setResultProducer(new BookmarkParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.BOOKMARKS_GET_LIST);
            return this;
        }
    }

    /**
     * Profile update whose errors go through ProfileEditErrorParser; every String setter is
     * skipped on null, so only the fields a caller sets are sent.
     */
    public static class ProfileEdit extends TypedRequestsBase<EmptyParser, ProfileEditErrorParser, ProfileEdit> {

        public ProfileEdit setPassword(String password) {
            put("password", password);
            return this;
        }

        public ProfileEdit setEmail(String email) {
            put("phone", email);
            return this;
        }

        public ProfileEdit setRegion(String region) {
            put("region", region);
            return this;
        }

        public ProfileEdit setCountry(String country) {
            put("country", country);
            return this;
        }

        public ProfileEdit setLanguage(String language) {
            put("language", language);
            return this;
        }

        public ProfileEdit setLanguage2(String language2) {
            put("language2", language2);
            return this;
        }

        public ProfileEdit setBirthday(String birthday) {
            put("birthday", birthday);
            return this;
        }

        public ProfileEdit setGender(String gender) {
            put("gender", gender);
            return this;
        }

        /**
         * Booleans and the int permission are boxed and always written once their setters are
         * called.
         */
        public ProfileEdit setFollowApprove(boolean followApprove) {
            put("follow_approve", followApprove);
            return this;
        }

        public ProfileEdit setGpsIncognito(boolean gpsIncognito) {
            put("gps_incognito", gpsIncognito);
            return this;
        }

        public ProfileEdit setDefaultVideoPermissions(int defaultVideoPermissions) {
            put("default_video_permission", defaultVideoPermissions);
            return this;
        }

        public ProfileEdit setImage(ComplexParameter<Map<String, Object>> image) {
            put(image);
            return this;
        }

        public ProfileEdit setFirstName(String firstName) {
            put("first_name", firstName);
            return this;
        }

        public ProfileEdit setLastName(String lastName) {
            put("last_name", lastName);
            return this;
        }

        @Override
        public ProfileEdit make() {

            setResultProducer(new EmptyParser(), new ProfileEditErrorParser());
            requestFactory.makeServerRequest(REQUESTS.PROFILE_EDIT);
            return this;
        }
    }

    public static class ObserveBegin extends TypedRequestsBase<EmptyParser, BaseErrorParser, ObserveBegin> {

        public ObserveBegin setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public ObserveBegin() {
        }

        public ObserveBegin(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        @Override
        public ObserveBegin make() {
            // The timestamp is read at send time, not at build time, so each make() and each new
            // subscription sends a fresh value; the cast narrows whatever numeric type
            // getCurrentTimestamp returns to an int.
            put(TIME_STAMP, (int)SettingsFromBackend.getCurrentTimestamp());
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.OBSERVE_BEGIN);
            return this;
        }
    }

    public static class VideoGetPlaceName extends TypedRequestsBase<VideoGetPlaceNameParser, BaseErrorParser, VideoGetPlaceName> {

        public VideoGetPlaceName setLat(double lat) {
            put("lat", lat);
            return this;
        }

        public VideoGetPlaceName setLon(double lon) {
            put("lon", lon);
            return this;
        }

        public VideoGetPlaceName setLanguage(String language) {
            put("language", language);
            return this;
        }

        @Override
        public VideoGetPlaceName make() {

            setResultProducer(new VideoGetPlaceNameParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_GET_PLACE_NAME);
            return this;
        }
    }

    /**
     * Login request that takes many client fields and reports errors through LoginException; the
     * endpoint is either given to make(REQUESTS) or kept in requestType for make().
     */
    public static class UserLoginBase extends TypedRequestsBase<UserLoginBaseParser, LoginException, UserLoginBase> {

        public UserLoginBase() {
        }

        public UserLoginBase(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        public UserLoginBase setProvider(String provider) {
            put("provider", provider);
            return this;
        }

        public UserLoginBase setToken(String token) {
            put("token", token);
            return this;
        }

        public UserLoginBase setTokenSecret(String token) {
            put("token_secret", token);
            return this;
        }

        public UserLoginBase setDevice(String device) {
            put("device", device);
            return this;
        }

        public UserLoginBase setDeviceId(String deviceId) {
            put("device_id", deviceId);
            return this;
        }

        public UserLoginBase setBuild(String build) {
            put("build", build);
            return this;
        }

        public UserLoginBase setPlatform(String platform) {
            put("platform", platform);
            return this;
        }

        public UserLoginBase setAppName(String appName) {
            put("app_name", appName);
            return this;
        }

        public UserLoginBase setLogin(String login) {
            put("login", login);
            return this;
        }

        public UserLoginBase setPassword(String password) {
            // The password goes under the key "pass", while Register and ProfileEdit use
            // "password".
            put("pass", password);
            return this;
        }
        /**
         * Sends the given endpoint without storing it in requestType, so a later plain make(),
         * such as one from getObservable, still sends requestType.
         */
        public UserLoginBase make(REQUESTS requests) {
            requestFactory.setIsLoginRequest();
            setResultProducer(new UserLoginBaseParser(), new LoginException());
            requestFactory.makeServerRequest(requests);
            return this;
        }

        /**
         * Defaults to USER_LOGIN and is package-visible; plain make() sends whatever it holds.
         */
        REQUESTS requestType = REQUESTS.USER_LOGIN;
        public UserLoginBase setRequestType(REQUESTS type) {
            // Changing the endpoint also sets the login flag; the plain make() path does not call
            // setIsLoginRequest itself, so with the default type the flag comes only from here or
            // from make(REQUESTS).
            requestFactory.setIsLoginRequest();
            requestType = type;
            return this;
        }

        public RequestFactory getRequestFactory() {
            return requestFactory;
        }

        @Override
        public UserLoginBase make() {
            // Installs the login parsers and sends requestType; no login flag is set on this path.
            setResultProducer(new UserLoginBaseParser(), new LoginException());
            requestFactory.makeServerRequest(requestType);
            return this;
        }
    }

    /**
     * Observer actions share one parameter set (video_id, reporter_token, request_id, user_id) and
     * pick the endpoint through setRequest.
     */
    public static class ObserverAction extends TypedRequestsBase<EmptyParser, BaseErrorParser, ObserverAction> {

        public ObserverAction setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public ObserverAction setReporterToken(String reporterToken) {
            put("reporter_token", reporterToken);
            return this;
        }

        public ObserverAction setRequestId(String requestId) {
            put("request_id", requestId);
            return this;
        }

        public ObserverAction setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        private REQUESTS requests;

        public ObserverAction() {
        }

        public ObserverAction(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        public ObserverAction setRequest(REQUESTS request) {
            this.requests = request;
            return this;
        }

        @Override
        final public TypedRequestsBase make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(requests);
            return this;
        }
    }

    public static class SocialStats extends TypedRequestsBase<SocialStatsParser, BaseErrorParser, SocialStats> {

        @Override
        public SocialStats make() {

            setResultProducer(new SocialStatsParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.SOCIAL_STATS);
            return this;
        }
    }

    public static class VideoSetOfflineCoord extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoSetOfflineCoord> {

        public VideoSetOfflineCoord setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoSetOfflineCoord setReporterToken(String reporterToken) {
            put("reporter_token", reporterToken);
            return this;
        }

        /**
         * The coordinates arrive as a prepared ServerObject under "coords"; the request does not
         * build or check them.
         */
        public VideoSetOfflineCoord setCoords(ServerObject coords) {
            put("coords", coords);
            return this;
        }

        @Override
        public VideoSetOfflineCoord make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SET_OFFLINE_COORDS);
            return this;
        }
    }

    public static class VideoFind extends TypedRequestsBase<VideoFindParser, BaseErrorParser, VideoFind> {

        /**
         * A null subject leaves "subject" unset, which put alone would also do.
         */
        public VideoFind setSubject(String body) {

            if (body != null) {
                put("subject", body);
            }
            return this;
        }

        @Override
        public VideoFind make() {

            setResultProducer(new VideoFindParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_FIND);
            return this;
        }
    }

    public static class VideoCommentAdd extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoCommentAdd> {

        public VideoCommentAdd setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        /**
         * The text goes under "body"; VideoLiveMSG sends its text under "message" instead.
         */
        public VideoCommentAdd setMsg(String body) {
            if (body != null) {
                put("body", body);
            }
            return this;
        }

        @Override
        public VideoCommentAdd make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_COMMENT_ADD);
            return this;
        }
    }

    public static class VideoLiveMSG extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoLiveMSG> {

        public VideoLiveMSG setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoLiveMSG setMsg(String msg) {
            put("message", msg);
            return this;
        }

        @Override
        public VideoLiveMSG make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_LIVE_MSG);
            return this;
        }
    }

    public static class VideoStopView extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoStopView> {

        public VideoStopView setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoStopView make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_STOP_VIEW);
            return this;
        }
    }


    public static class SmsGetCode extends TypedRequestsBase<EmptyParser, BaseErrorParser, SmsGetCode> {

        public SmsGetCode setPhone(String phone) {
            put("phone", phone);
            return this;
        }

        @Override
        public SmsGetCode make() {
            requestFactory.setIsLoginRequest();
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.SMS_GET_CODE);
            return this;
        }
    }

    public static class HBTemplateAll extends TypedRequestsBase<TemplateAllParser, BaseErrorParser, HBTemplateAll> {

        @Override
        public HBTemplateAll make() {

            setResultProducer(new TemplateAllParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.HB_TEMPLATE_ALL);
            return this;
        }
    }

    public static class HistoryCounters extends TypedRequestsBase<HistoryCountParser, BaseErrorParser, HistoryCounters> {

        @Override
        public HistoryCounters make() {

            setResultProducer(new HistoryCountParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.HISTORY_COUNTERS);
            return this;
        }
    }

    public static class VideoStartView extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoStartView> {

        public VideoStartView setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoStartView() {
        }

        public VideoStartView(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        @Override
        public VideoStartView make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_START_VIEW);
            return this;
        }
    }

    /**
     * Follow request whose parser and error parser are both follow-specific, so subscribers get
     * FollowNewParser on success and FollowNewParserErrorParser on error.
     */
    public static class FollowNew extends TypedRequestsBase<FollowNewParser, FollowNewParserErrorParser, FollowNew> {

        public FollowNew setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public FollowNew make() {

            setResultProducer(new FollowNewParser(), new FollowNewParserErrorParser());
            requestFactory.makeServerRequest(REQUESTS.FOLLOW_NEW);
            return this;
        }
    }

    public static class FollowersCount extends TypedRequestsBase<FollowersCountParser, BaseErrorParser, FollowersCount> {

        public FollowersCount setUserId(String userId) {
            put("user_id", userId);
            return this;
        }

        @Override
        public FollowersCount make() {

            setResultProducer(new FollowersCountParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.FOLLOW_FOLLOWERS_COUNT);
            return this;
        }
    }

    public static class VideoUnsetDislike extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoUnsetDislike> {

        public VideoUnsetDislike setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoUnsetDislike make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_UNSET_DISLIKE);
            return this;
        }
    }

    public static class VideoUnsetLike extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoUnsetLike> {

        public VideoUnsetLike setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public VideoUnsetLike make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_UNSET_LIKE);
            return this;
        }
    }

    public static class BookmarksAdd extends TypedRequestsBase<EmptyParser, BaseErrorParser, BookmarksAdd> {

        public BookmarksAdd setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public BookmarksAdd make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.BOOKMARKS_ADD);
            return this;
        }
    }

    /**
     * Settings update with its own VideoSetSettingsErrorParser; permission is a boxed Integer and
     * is skipped when null.
     */
    public static class VideoSetSettings extends TypedRequestsBase<EmptyParser, VideoSetSettingsErrorParser, VideoSetSettings> {

        public VideoSetSettings setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoSetSettings setSubject(String subject) {
            put("subject", subject);
            return this;
        }

        public VideoSetSettings setTags(String tags) {
            put("tags", tags);
            return this;
        }

        public VideoSetSettings setPermissions(Integer permission) {
            put("permission", permission);
            return this;
        }

        public VideoSetSettings setWeddingId(String weddingId) {
            put("wedding_id", weddingId);
            return this;
        }

        @Override
        public VideoSetSettings make() {

            setResultProducer(new EmptyParser(), new VideoSetSettingsErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SET_SETTINGS);
            return this;
        }
    }

    public static class BookmarksDelete extends TypedRequestsBase<EmptyParser, BaseErrorParser, BookmarksDelete> {

        private String videoId;

        public BookmarksDelete setVideoId(String videoId) {
            put("video_id", videoId);
            this.videoId = videoId;
            return this;
        }

        public String getVideoId() {
            return videoId;
        }

        @Override
        public BookmarksDelete make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.BOOKMARKS_DELETE);
            return this;
        }
    }

    /**
     * Records a new view with a user agent and sets the login flag in make(), like the
     * pre-authentication requests.
     */
    public static class NewView extends TypedRequestsBase<EmptyParser, BaseErrorParser, NewView> {

        public NewView setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public NewView setUserAgent(String userAgent) {
            put("user_agent", userAgent);
            return this;
        }

        @Override
        public NewView make() {
            requestFactory.setIsLoginRequest();
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_NEW_VIEW);
            return this;
        }
    }

    public static class PostMessage extends TypedRequestsBase<EmptyParser, BaseErrorParser, PostMessage> {

        public PostMessage setChatId(String chatId) {
            put("chat_id", chatId);
            return this;
        }

        public PostMessage setMsg(String msg) {
            put("body", msg);
            return this;
        }

        @Override
        public PostMessage make() {
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.CHAT_CREATE);
            return this;
        }
    }

    public static class UserLogout extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserLogout> {

        public UserLogout(ServerApiBase mockServerApi) {
            super(mockServerApi);
        }

        public UserLogout() {

        }

        @Override
        public UserLogout make() {
            // The platform value is written inside make(), so it is present on every send,
            // including each new subscription, and replaces any earlier "platform" entry.
            put("platform", "Android");
            requestFactory.setIsLoginRequest();
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_LOGOUT);
            return this;
        }
    }

    public static class UserSetPushToken extends TypedRequestsBase<EmptyParser, BaseErrorParser, UserSetPushToken> {

        public UserSetPushToken setToken(String token) {
            put("token", token);
            return this;
        }

        @Override
        public UserSetPushToken make() {

            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_SET_PUSH_TOKEN);
            return this;
        }
    }

    public static class MakeChatReaded extends TypedRequestsBase<EmptyParser, BaseErrorParser, MakeChatReaded> {

        public MakeChatReaded setChatId(String chatId) {
            put("chat_id", chatId);
            return this;
        }

        @Override
        public MakeChatReaded make() {
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.AJAX_READ_CHAT);
            return this;
        }
    }

    public static class ObserveEnd extends TypedRequestsBase<EmptyParser, BaseErrorParser, ObserveEnd> {

        public ObserveEnd setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        @Override
        public ObserveEnd make() {
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.OBSERVE_END);
            return this;
        }
    }

    public static class VideoSocialPost extends TypedRequestsBase<EmptyParser, BaseErrorParser, VideoSocialPost> {

        public VideoSocialPost setVideoId(String videoId) {
            put("video_id", videoId);
            return this;
        }

        public VideoSocialPost setProviders(ServerObject providers) {
            put("providers", providers);
            return this;
        }

        @Override
        public VideoSocialPost make() {
            setResultProducer(new EmptyParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.VIDEO_SOCIAL_POST);
            return this;
        }
    }

    public static class UserGetOnlineUsers extends TypedRequestsBase<UserGetOnlineUsersParser, BaseErrorParser, UserGetOnlineUsers> {

        public UserGetOnlineUsers setLimit(Integer limit) {
            put("limit", limit);
            return this;
        }

        public UserGetOnlineUsers setOffset(Integer offset) {
            put("offset", offset);
            return this;
        }

        @Override
        public UserGetOnlineUsers make() {

            setResultProducer(new UserGetOnlineUsersParser(), new BaseErrorParser());
            requestFactory.makeServerRequest(REQUESTS.USER_GET_ONLINE_USERS);
            return this;
        }
    }

    /**
     * Base for list requests that send an "items" map of ids to modify times; ReturnType lets
     * setItems return the concrete subclass for chaining.
     */
    public abstract static class GetListBase<Result extends BaseParser, ResultError extends BaseErrorInterface, ReturnType extends GetListBase> extends TypedRequestsBase<Result, ResultError, ReturnType> {

        @SuppressWarnings("unchecked")
        public ReturnType setItems(List<DbWorker.TsItem> itemsForUpdate) {
            // Same conversion as VideoCommentGetList.setItems: each TsItem becomes id mapped to
            // StringUtils.getIntOrNull(modifyTs), and a duplicate id is passed to ServerObject.put
            // a second time.
            ServerObject serverObject = new ServerObject();
            for (DbWorker.TsItem item : itemsForUpdate) {
                String id = item.id;
                String modifyTs = item.modifyTs;
                serverObject.put(id, StringUtils.getIntOrNull(modifyTs));
                Log.d("TESTTAG", "setItems: ");
            }
            put("items", serverObject);
            // The unchecked cast holds when each subclass names itself as ReturnType, as
            // VideoGetList, UserGetList and BookmarksGetList do.
            return (ReturnType) this;
        }
    }

    /**
     * Base for every request: owns the parameter map, the factory that sends it, the parser pair
     * chosen by make(), and the two ways results are delivered, the deprecated callbacks and the
     * Rx subscriber from getObservable.
     */
    public static abstract class TypedRequestsBase<Result extends BaseParser, ResultError extends BaseErrorInterface, ReturnType extends TypedRequestsBase> {

        /**
         * Callback handed the filled result parser after a 200 response.
         */
        public interface ResultInterface<Result> {
            void onEvent(Result result);
        }

        /**
         * Callback handed the filled error parser after a non-200 code or a failed call.
         */
        public interface ErrorResultInterface<ResultError> {
            void onEvent(ResultError result);
        }

        /**
         * Parameters collected by put and setRequestMap; the same instance is registered with
         * requestFactory when the field initialiser runs.
         */
        protected final Map<String, Object> requestMap = new HashMap<>();
        /**
         * Starts as true and is changed only by setBlocked, which also writes the factory's own
         * blocked flag.
         */
        boolean blocked = true;
        // Result code 200 is a success; any other code, or a failed call (reported as -2), goes to the error path.
        protected final RequestFactory requestFactory = new RequestFactory() {
            @Override
            protected void onApiDataObservable(Observable<ApiCallback.ApiData> apiDataObservable) {
                // Each emitted ApiData is routed by its result code; a failure of the observable
                // itself goes to the second Action1 instead.
                apiDataObservable.subscribe(new Action1<ApiCallback.ApiData>() {
                    @Override
                    public void call(ApiCallback.ApiData apiData) {
                        if (apiData.getResultCode() == 200) {
                            onSuccessResult(apiData.getData());
                        } else {
                            // The response body is passed on even for error codes, so the error
                            // parser can read it along with the code.
                            onFailResult(apiData.getData(), apiData.getResultCode());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // No response body exists here, so error parsers receive null data with
                        // code -2 and have to cope with that.
                        onFailResult(null, -2);
                    }
                });
            }
        }.addRequestMap(requestMap);

        protected ApiCallback apiCallback;

        /**
         * Called by every make() before sending; a second call, for example from a repeated
         * subscription, replaces the previous parser pair with fresh instances.
         */
        public void setResultProducer(Result resultProducer, ResultError resultErrorProducer) {
            this.resultProducer = resultProducer;
            this.resultErrorProducer = resultErrorProducer;
        }

        private Result resultProducer;
        private ResultError resultErrorProducer;

        /**
         * Null values are dropped, so an absent key means "not set", and a null argument never
         * clears a value written earlier for the same key.
         */
        public void put(String key, Object object) {
            if (object != null) {
                requestMap.put(key, object);
            }
        }

        /**
         * Stores the whole ComplexParameter under its key, not just its value; a parameter with a
         * null value is skipped entirely.
         */
        public void put(ComplexParameter complexParameter) {
            if (complexParameter.value != null) {
                requestMap.put(complexParameter.key, complexParameter);
            }
        }

        public TypedRequestsBase() {
        }

        /**
         * Each implementation installs a parser pair and sends one endpoint; getObservable calls
         * it on every subscription.
         */
        public abstract TypedRequestsBase make();

        /**
         * Runs only when a result parser is installed; the parser is filled by parse(data), then
         * given first to the callback and then to the subscriber.
         */
        final void onSuccessResult(ServerObject data) {
            Log.i(toString(), "onSuccess resultProducer: " + (resultProducer != null ? resultProducer.getClass().getSimpleName() : null));
            if (resultProducer != null) {
                resultProducer.parse(data);
                if (resultCallback != null) {
                    resultCallback.onEvent(resultProducer);
                }
                if (requestObserver != null) {
                    // The same parser instance is emitted and the stream then completes, so a
                    // subscriber sees exactly one item per successful response.
                    requestObserver.onNext(resultProducer);
                    requestObserver.onCompleted();
                }
            }
        }

        /**
         * Error delivery has two independent branches: the callback branch needs both an error
         * parser and a callback, the subscriber branch only a subscriber.
         */
        final void onFailResult(ServerObject data, int code) {
            Log.i(toString(), "onFail result:" + code);
            if (resultErrorProducer != null && errorResultCallback != null) {
                // When both a callback and a subscriber are set, parse runs here and again in the
                // subscriber branch on the same data and code.
                resultErrorProducer.parse(data, code);
                errorResultCallback.onEvent(resultErrorProducer);
            }
            if (requestObserver != null) {
                resultErrorProducer.parse(data, code);
                // The error parser is emitted as the Throwable, so the ResultError type used with
                // getObservable must also be a Throwable for this cast to succeed.
                requestObserver.onError((Throwable) resultErrorProducer);
            }
        }

        /**
         * Merges the given entries into requestMap with putAll: existing keys are overwritten, and
         * null values are kept because put's null check is bypassed.
         */
        public ReturnType setRequestMap(Map<String, Object> requestMapParam) {
            requestMap.putAll(requestMapParam);
            return (ReturnType) this;
        }


        /**
         * Deferred send: no request goes out until subscription, and each subscription stores its
         * subscriber and calls make() again, so two subscribers cause two sends.
         */
        public Observable<Result> getObservable() {
            return Observable.create(new Observable.OnSubscribe<Result>() {
                @Override
                public void call(final Subscriber<? super Result> observer) {
                    // The field holds one subscriber at a time; a later subscription replaces it,
                    // and results then go only to the newest subscriber.
                    requestObserver = observer;
                    make();
                }
            });
        }

        /**
         * Set only by getObservable; while it is null, results reach only the deprecated
         * callbacks.
         */
        private Subscriber<? super Result> requestObserver;

        /**
         * Keeps the factory's flag and this request's flag equal; both are written together.
         */
        public ReturnType setBlocked(boolean blocked) {
            requestFactory.blocked = blocked;
            this.blocked = blocked;
            return (ReturnType) this;
        }

        /**
         * Runs the default constructor first so the field initialisers, including the factory,
         * already exist when setServerApi is called.
         */
        public TypedRequestsBase(ServerApiBase mockServerApi) {
            this();
            if (mockServerApi != null)
                setServerApi(mockServerApi);
        }

        /**
         * Swaps the server API on this request's own factory only; other request objects keep
         * theirs.
         */
        public ReturnType setServerApi(ServerApiBase mockServerApi) {
            requestFactory.setServerApi(mockServerApi);
            return (ReturnType) this;
        }

        /**
         * Both callbacks are optional; onSuccessResult and onFailResult check them for null before
         * use.
         */
        private ResultInterface<Result> resultCallback;
        private ErrorResultInterface<ResultError> errorResultCallback;

        /**
         * Callback path kept alongside getObservable; when both are used, the callback fires
         * before the subscriber's onNext.
         */
        @Deprecated
        public ReturnType setOnResultCallback(ResultInterface<Result> resultHandlerCallback) {
            this.resultCallback = resultHandlerCallback;
            return (ReturnType) this;
        }

        @Deprecated
        public ReturnType setOnErrorResultCallback(ErrorResultInterface<ResultError> resultErrorCallback) {
            this.errorResultCallback = resultErrorCallback;
            return (ReturnType) this;
        }
    }
}
