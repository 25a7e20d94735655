// Stand-in for the app's backend server (stubs/backend): the websocket methods. Each answer is
// computed from the request and the State; events go to the sockets of the users concerned.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Serves the methods the app sends (PROTOCOL.md section 2). Callers hold the State's lock.
 */
public class Api {

    /** Every method the app sends (PROTOCOL.md section 2); any other name gets 501. */
    static final Set<String> SERVED = new HashSet<>(Arrays.asList(
            "bookmarks:add", "bookmarks:delete", "bookmarks:get_list", "bookmarks:mine", "chat:get",
            "chat:get_one", "chat:get_recent", "chat:message_delete", "chat:message_new",
            "chat:message_read_all", "chat:message_unread_count", "follow:accept", "follow:count",
            "follow:discard", "follow:disfollow", "follow:follow", "follow:followers_count",
            "follow:unfollow", "history:counters", "history:echo", "history:followers", "history:read",
            "history:read_all", "history:videos", "observe:accept", "observe:begin", "observe:end",
            "observe:reject", "observe:reject_all", "observe:request", "search:find", "time:get",
            "user:delete", "user:edit", "user:followed", "user:followers", "user:get", "user:get_list",
            "user:get_online_users", "user:in_app_purchase_android", "user:login", "user:login_social",
            "user:logout", "user:myprofile", "user:register", "user:restore_pw", "user:set_botmode",
            "user:set_push_token", "user:setgps", "user:settings", "user:sms_get_code", "user:sms_get_code_w_resp",
            "user:sms_validation", "user:social_bind", "user:social_stats_24h", "user:social_unbind",
            "user:track", "video:can_comment", "video:comment_add", "video:comment_delete",
            "video:comment_get_list", "video:comment_recent", "video:count", "video:create",
            "video:create_offline", "video:delete", "video:edit", "video:favorites", "video:find",
            "video:finish", "video:get", "video:get_coords", "video:get_list", "video:get_permission",
            "video:get_place_name", "video:i_follow", "video:live", "video:live_msg", "video:popular",
            "video:live_msg_timeline", "video:mine", "video:near_me", "video:new_view", "video:reanimate",
            "video:recent", "video:set_ban", "video:set_coords", "video:set_dislike", "video:set_like",
            "video:set_offline_coords", "video:set_title", "video:social_post", "video:start_view", "video:startcheck",
            "video:stop_view", "video:track", "video:unset_ban", "video:unset_dislike", "video:unset_like"));

    /** Methods a socket without a logged-in session may call (guests browse with these). */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "user:login", "user:login_social", "user:register", "user:sms_validation", "user:sms_get_code",
            "user:sms_get_code_w_resp", "user:restore_pw", "user:logout", "user:settings", "time:get",
            "user:get", "user:get_list", "user:get_online_users", "video:count",
            "video:popular", "video:recent", "video:live", "video:near_me", "video:mine", "search:find",
            "video:get", "video:get_list", "video:get_place_name", "video:comment_recent", "video:comment_get_list",
            "video:get_coords", "video:live_msg_timeline", "video:new_view", "video:start_view", "video:stop_view",
            "video:track", "follow:count", "follow:followers_count", "user:followers", "user:followed"));

    /** An answer other than 200: the code, its message and the data the app's error parser reads. */
    public static class ApiError extends RuntimeException {
        final int code;
        final ObjectNode data;

        ApiError(int code, String msg, ObjectNode data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** Where events go: the websocket side implements it. */
    public interface Sockets {
        /** Sends the event once to every socket whose session belongs to one of users, or watches videoId (0: none). */
        void push(Collection<Long> users, long videoId, String method, ObjectNode data);

        boolean isOnline(long userId);
    }

    /** What Api needs from one connection. */
    public interface Conn {
        State.Session session();

        void bind(State.Session session);

        Set<Long> trackedVideos();

        Set<Long> trackedUsers();
    }

    static final ObjectMapper JSON = new ObjectMapper();

    private final State st;
    private final Sockets sockets;

    Api(State st, Sockets sockets) {
        this.st = st;
        this.sockets = sockets;
    }

    static String siteUrl() {
        return "http://" + BackendServer.HOST + ":" + BackendServer.HTTP_PORT + "/";
    }

    /**
     * Runs one request. Returns the data of a 200 answer or throws ApiError.
     */
    ObjectNode handle(Conn c, String method, JsonNode d) {
        State.Session s = c.session();
        // a session dropped by a logout on another socket no longer counts here
        long me = s == null || st.sessions.get(s.id) != s ? 0 : s.userId;
        if (me != 0 && (st.users.get(me) == null || st.users.get(me).deleted))
            me = 0;
        boolean needsUser = !PUBLIC.contains(method)
                || (method.equals("video:mine") && str(d, "user_id").isEmpty())
                || (method.equals("follow:count") && str(d, "user_id").isEmpty());
        if (!SERVED.contains(method))
            throw err(501, "Unknown method " + method);
        if (needsUser && me == 0)
            throw err(401, "Unauthorized");

        switch (method) {
            // ---- auth and account ----
            case "user:login": return login(c, d);
            case "user:login_social": return loginSocial(c, d);
            case "user:myprofile": return userJson(st.users.get(me), me);
            case "user:logout": return logout(c);
            case "user:register": return register(d);
            case "user:sms_validation": return smsValidation(d);
            case "user:sms_get_code": return smsGetCode(d, false);
            case "user:sms_get_code_w_resp": return smsGetCode(d, true);
            case "user:restore_pw": return restorePw(d);
            case "user:delete": return deleteUser(c, me, d);
            case "user:edit": return editUser(me, d);
            case "user:social_bind": return socialBind(me, d);
            case "user:social_unbind": return socialUnbind(me, d);
            case "user:set_botmode": return setBotmode(me, d);
            case "user:set_push_token": return obj(); // pushes are not sent from here: the token is only taken
            case "user:track": c.trackedUsers().add(user(d, "user_id").id); return obj();
            case "user:in_app_purchase_android": throw err(403, "Purchase not verified");
            // ---- users and settings ----
            case "user:get": return userJson(user(d, "user_id"), me);
            case "user:get_list": return userGetList(me, d);
            case "user:get_online_users": return onlineUsers(me, d);
            case "user:settings": return settings();
            case "time:get": return obj().put("ts", State.now() + st.clockAhead);
            case "user:setgps":
            case "video:set_coords": return setGps(me, d);
            case "user:social_stats_24h": return socialStats();
            case "video:count": return videoCount(me, d);
            // ---- video lists ----
            case "video:popular": return videoList(me, d, "popular");
            case "video:recent": return videoList(me, d, "recent");
            case "video:mine": return videoList(me, d, "mine");
            case "video:i_follow": return videoList(me, d, "i_follow");
            case "video:favorites": return videoList(me, d, "favorites");
            case "video:live": return videoList(me, d, "live");
            case "video:near_me": return videoList(me, d, "near_me");
            case "search:find": return search(me, d);
            // ---- video ----
            case "video:get": return videoGet(me, d);
            case "video:get_list": return videoGetList(me, d);
            case "video:create": return videoCreate(me, d, false);
            case "video:create_offline": return videoCreate(me, d, true);
            case "video:reanimate": return videoReanimate(me, d);
            case "video:startcheck": return videoStartCheck(d);
            case "video:finish": return videoFinish(me, d);
            case "video:find": return videoFind(me, d);
            case "video:get_place_name": return placeName(me, d);
            case "video:delete": return videoDelete(me, d);
            case "video:get_permission": return obj().put("permission", visibleVideo(me, d).permission);
            case "video:edit": return videoEdit(me, d);
            case "video:set_title": return videoSetTitle(me, d);
            case "video:set_like": return mark(me, d, "like", true);
            case "video:unset_like": return mark(me, d, "like", false);
            case "video:set_dislike": return mark(me, d, "dislike", true);
            case "video:unset_dislike": return mark(me, d, "dislike", false);
            case "video:set_ban": return mark(me, d, "ban", true);
            case "video:unset_ban": return mark(me, d, "ban", false);
            case "video:social_post": return socialPost(me, d);
            case "video:new_view": visibleVideo(me, d).countViews++; return obj();
            case "video:start_view": return view(c, me, d, true);
            case "video:stop_view": return view(c, me, d, false);
            case "video:track": c.trackedVideos().add(visibleVideo(me, d).id); return obj();
            case "video:get_coords": return coords(me, d);
            case "video:live_msg_timeline": return liveTimeline(me, d);
            case "video:live_msg": return liveMsg(me, d);
            case "video:set_offline_coords": return offlineCoords(me, d);
            case "observe:request": return observeRequest(me, d);
            case "observe:accept": return observeAnswer(me, d, "accept");
            case "observe:reject": return observeAnswer(me, d, "reject");
            case "observe:reject_all": return observeAnswer(me, d, "reject_all");
            case "observe:begin": return observeBeginEnd(me, d, true);
            case "observe:end": return observeBeginEnd(me, d, false);
            // ---- comments and chat ----
            case "video:comment_recent": return commentRecent(me, d);
            case "video:comment_add": return commentAdd(me, d);
            case "video:comment_delete": return commentDelete(me, d);
            case "video:can_comment": visibleVideo(me, d); return obj();
            case "video:comment_get_list": return commentGetList(me, d);
            case "chat:get_recent": return chatRecent(me, d);
            case "chat:message_unread_count": return obj().put("count", unreadTotal(me));
            case "chat:get": return chatGet(me, d);
            case "chat:get_one": return chatGetOne(me, d);
            case "chat:message_new": return chatMessageNew(me, d);
            case "chat:message_read_all": return chatReadAll(me, d);
            case "chat:message_delete": return chatMessageDelete(me, d);
            // ---- follow, bookmarks and history ----
            case "follow:follow": return follow(me, d);
            case "follow:unfollow": return unfollow(me, user(d, "user_id").id);
            case "follow:disfollow": return disfollow(me, d);
            case "follow:accept": return followAnswer(me, d, true);
            case "follow:discard": return followAnswer(me, d, false);
            case "follow:count": return obj().put("count", st.followed(userOrMe(me, d)).size());
            case "follow:followers_count": return obj().put("count", st.followers(userOrMe(me, d)).size());
            case "user:followers": return userIds(st.followers(userOrMe(me, d)), d);
            case "user:followed": return userIds(new ArrayList<>(st.followed(userOrMe(me, d))), d);
            case "bookmarks:mine": return bookmarksMine(me, d);
            case "bookmarks:get_list": return bookmarksGetList(me, d);
            case "bookmarks:add": return bookmarkAdd(me, d);
            case "bookmarks:delete": return bookmarkDelete(me, d);
            case "history:counters": return historyCounters(me);
            case "history:followers": return historyList(me, d, "followers");
            case "history:videos": return historyList(me, d, "videos");
            case "history:echo": return historyList(me, d, "echo");
            case "history:read": return historyRead(me, d);
            case "history:read_all": return historyReadAll(me, d);
            default:
                throw err(501, "Unknown method " + method);
        }
    }

    // =============================== auth and account ===============================

    private ObjectNode login(Conn c, JsonNode d) {
        String login = str(d, "login");
        State.User u = st.userByPhone(login);
        if (u == null && !login.isEmpty())
            u = st.userByFullname(login);
        if (u == null)
            throw err(404, "Unknown login");
        if (!u.password.equals(str(d, "pass")))
            throw err(403, "Wrong password");
        if (!u.confirmed)
            throw err(403, "Phone not confirmed");
        if (lng(d, "build", 0) < st.minBuild)
            throw err(423, "Update the app");
        State.Session s = c.session();
        // the same user again on a socket already logged in: the app logs out and tries again
        if (s != null && s.userId == u.id && st.sessions.get(s.id) == s)
            throw err(304, "Already logged in");
        return startSession(c, u);
    }

    /**
     * A token bound to an account (user:social_bind) logs that account in; a token the sign-in
     * service stand-ins issued logs in the account bound to the same service account, made on its
     * first sign-in.
     */
    private ObjectNode loginSocial(Conn c, JsonNode d) {
        String provider = str(d, "provider");
        String token = str(d, "token");
        String account = st.socialTokens.get(token);
        for (State.User u : st.users.values()) {
            String bound = u.social.get(provider);
            if (!u.deleted && !token.isEmpty() && (token.equals(bound)
                    || (account != null && account.equals(st.socialTokens.get(bound)))))
                return startSession(c, u);
        }
        if (account == null || !account.startsWith(provider + ":"))
            throw err(404, "No account bound to this " + provider + " token");
        State.User u = new State.User();
        u.id = st.nextId("user");
        String name = account.substring(provider.length() + 1);
        u.fullname = st.userByFullname(name) == null ? name : freeName(name);
        u.password = UUID.randomUUID().toString();
        u.confirmed = true;
        u.ts = State.now();
        u.social.put(provider, token);
        st.users.put(u.id, u);
        return startSession(c, u);
    }

    private ObjectNode startSession(Conn c, State.User u) {
        State.Session old = c.session();
        if (old != null && old.userId == 0)
            st.sessions.remove(old.id);
        c.bind(null);
        // the user's other gadgets learn of this login
        if (sockets.isOnline(u.id))
            sockets.push(List.of(u.id), 0, "user:2_gadget_connect", obj());
        State.Session s = newSession(st, u.id);
        c.bind(s);
        return obj().put("sessionid", s.id).put("user_id", u.id);
    }

    static State.Session newSession(State st, long userId) {
        State.Session s = new State.Session();
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.userId = userId;
        s.created = State.now();
        st.sessions.put(s.id, s);
        return s;
    }

    private ObjectNode logout(Conn c) {
        State.Session s = c.session();
        if (s != null)
            st.sessions.remove(s.id);
        c.bind(null);
        return obj();
    }

    private ObjectNode register(JsonNode d) {
        String phone = State.digits(str(d, "phone"));
        String fullname = str(d, "fullname").trim();
        if (phone.isEmpty() || fullname.isEmpty() || str(d, "password").isEmpty())
            throw err(400, "phone, fullname and password are needed", obj().put("error", "missing fields"));
        State.User u = st.userByPhone(phone);
        if (u != null && u.confirmed)
            throw err(302, "Phone already registered", obj().put("fullname", "").put("error", "phone"));
        State.User sameName = st.userByFullname(fullname);
        if (sameName != null && sameName != u)
            throw err(302, "Name taken", obj().put("fullname", freeName(fullname)).put("error", "fullname"));
        if (u == null) {
            u = new State.User();
            u.id = st.nextId("user");
            st.users.put(u.id, u);
        }
        u.phone = phone;
        u.fullname = fullname;
        u.password = str(d, "password");
        u.ts = State.touch(u.ts);
        byte[] photo = photo(d);
        if (photo != null)
            u.photo = photo;
        newSmsCode(u);
        return obj();
    }

    /** A free full name like the one asked for: "Ann" gives "Ann 2" when Ann is taken. */
    private String freeName(String fullname) {
        for (int i = 2; ; i++) {
            String n = fullname + " " + i;
            if (st.userByFullname(n) == null)
                return n;
        }
    }

    private void newSmsCode(State.User u) {
        u.smsCode = String.valueOf(1000 + ThreadLocalRandom.current().nextInt(9000));
        st.smsSent.computeIfAbsent(u.phone, k -> new ArrayList<>()).add(u.smsCode);
    }

    private State.User userByPhoneOr404(JsonNode d) {
        State.User u = st.userByPhone(str(d, "phone"));
        if (u == null)
            throw err(404, "Unknown phone");
        return u;
    }

    private ObjectNode smsValidation(JsonNode d) {
        State.User u = userByPhoneOr404(d);
        if (u.confirmed)
            throw err(304, "Already confirmed");
        if (u.smsCode.isEmpty() || !u.smsCode.equals(str(d, "code").trim()))
            throw err(403, "Wrong code");
        u.confirmed = true;
        u.ts = State.touch(u.ts);
        return obj();
    }

    private ObjectNode smsGetCode(JsonNode d, boolean answerCode) {
        State.User u = userByPhoneOr404(d);
        if (answerCode) {
            if (u.smsCode.isEmpty())
                newSmsCode(u);
            return obj().put("sms_code", u.smsCode);
        }
        newSmsCode(u);
        return obj();
    }

    private ObjectNode restorePw(JsonNode d) {
        State.User u = userByPhoneOr404(d);
        if (u.smsCode.isEmpty() || !u.smsCode.equals(str(d, "code").trim()))
            throw err(403, "Wrong code");
        if (str(d, "password").isEmpty())
            throw err(400, "Empty password");
        u.password = str(d, "password");
        u.confirmed = true;
        u.smsCode = "";
        return obj();
    }

    private ObjectNode deleteUser(Conn c, long me, JsonNode d) {
        State.User u = st.users.get(me);
        if (!u.password.equals(str(d, "password")))
            throw err(403, "Wrong password");
        u.deleted = true;
        u.ts = State.touch(u.ts);
        st.sessions.values().removeIf(s -> s.userId == me);
        c.bind(null);
        return obj();
    }

    private ObjectNode editUser(long me, JsonNode d) {
        State.User u = st.users.get(me);
        if (d.has("phone") && !str(d, "phone").isEmpty()) {
            State.User other = st.userByPhone(str(d, "phone"));
            if (other != null && other != u)
                throw err(403, "Phone belongs to another account");
        }
        if (d.has("first_name") || d.has("last_name")) {
            String first = d.has("first_name") ? str(d, "first_name") : u.firstName;
            String last = d.has("last_name") ? str(d, "last_name") : u.lastName;
            String fullname = (first + " " + last).trim();
            State.User other = fullname.isEmpty() ? null : st.userByFullname(fullname);
            if (other != null && other != u)
                throw err(302, "Name taken", obj().put("fullname", freeName(fullname)));
            u.firstName = first;
            u.lastName = last;
            if (!fullname.isEmpty())
                u.fullname = fullname;
        }
        if (d.has("password") && !str(d, "password").isEmpty())
            u.password = str(d, "password");
        if (d.has("phone") && !str(d, "phone").isEmpty())
            u.phone = State.digits(str(d, "phone"));
        if (d.has("region")) u.region = str(d, "region");
        if (d.has("country")) u.country = str(d, "country");
        if (d.has("language")) u.language = str(d, "language");
        if (d.has("language2")) u.language2 = str(d, "language2");
        if (d.has("birthday")) u.birthday = str(d, "birthday");
        if (d.has("gender")) u.gender = str(d, "gender");
        if (d.has("follow_approve")) u.followApprove = bool(d, "follow_approve");
        if (d.has("gps_incognito")) u.gpsIncognito = bool(d, "gps_incognito");
        if (d.has("default_video_permission")) u.defaultVideoPermission = (int) lng(d, "default_video_permission", 0);
        byte[] photo = photo(d);
        if (photo != null)
            u.photo = photo;
        u.ts = State.touch(u.ts);
        sockets.push(List.of(me), 0, "user:changes", obj().put("user_id", me));
        return obj();
    }

    private ObjectNode socialBind(long me, JsonNode d) {
        String provider = str(d, "provider");
        String token = str(d, "token");
        if (provider.isEmpty() || token.isEmpty())
            throw err(400, "provider and token are needed");
        for (State.User u : st.users.values()) {
            if (u.id != me && !u.deleted && token.equals(u.social.get(provider)))
                throw err(403, "Bound to another account");
        }
        State.User u = st.users.get(me);
        u.social.put(provider, token);
        u.ts = State.touch(u.ts);
        return obj();
    }

    private ObjectNode socialUnbind(long me, JsonNode d) {
        State.User u = st.users.get(me);
        if (u.social.remove(str(d, "provider")) == null)
            throw err(403, "Not bound");
        u.ts = State.touch(u.ts);
        return obj();
    }

    private ObjectNode setBotmode(long me, JsonNode d) {
        State.User u = st.users.get(me);
        u.botMode = (int) lng(d, "mode", 0);
        if (u.botMode != 0)
            u.userType = 2;
        else if (u.userType == 2)
            u.userType = 0;
        u.ts = State.touch(u.ts);
        return obj();
    }

    // =============================== users and settings ===============================

    private ObjectNode userGetList(long me, JsonNode d) {
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (Iterator<String> it = d.path("items").fieldNames(); it.hasNext(); ) {
            String key = it.next();
            State.User u = st.users.get(parseLong(key, -1));
            if (u != null)
                items.add(wrap(u.id, userJson(u, me)));
        }
        return res;
    }

    private ObjectNode onlineUsers(long me, JsonNode d) {
        List<State.User> list = new ArrayList<>();
        for (State.User u : st.users.values()) {
            if (!u.deleted && sockets.isOnline(u.id))
                list.add(u);
        }
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (State.User u : page(list, d, 100))
            items.add(wrap(u.id, userJson(u, me)));
        return res;
    }

    private ObjectNode settings() {
        String site = siteUrl();
        ObjectNode res = obj()
                .put("company_name", BackendServer.COMPANY_NAME)
                .put("company_tel", BackendServer.COMPANY_TEL)
                .put("tutorial_video", "")
                .put("help_email", BackendServer.HELP_EMAIL)
                .put("site_url", site)
                .put("system_user_id", BackendServer.SYSTEM_USER_ID)
                .put("gps_incognito_max_radius", BackendServer.GPS_INCOGNITO_MAX_RADIUS_KM);
        ObjectNode bg = res.putObject("backgrounds");
        bg.put("expire", State.now() + 30 * 24 * 3600);
        bg.put("shows", 3);
        ArrayNode urls = bg.putArray("urls");
        for (int i = 1; i <= HttpEndpoints.BACKGROUND_COLORS.length; i++)
            urls.add(site + "backgrounds/" + i + ".png");
        return res;
    }

    private ObjectNode setGps(long me, JsonNode d) {
        State.User u = st.users.get(me);
        double lat = dbl(d, "lat", 0);
        double lon = dbl(d, "lon", 0);
        long videoId = lng(d, "video_id", 0);
        State.Video v = videoId == 0 ? null : st.videos.get(videoId);
        if (videoId != 0 && (v == null || v.deleted))
            throw err(404, "Unknown video");
        if (v != null && v.reporterId != me)
            throw err(403, "Not your video");
        u.lat = lat;
        u.lon = lon;
        u.ts = State.touch(u.ts);
        if (v != null) {
            State.Coord co = new State.Coord();
            co.lat = lat;
            co.lon = lon;
            co.type = (int) lng(d, "type", 0);
            co.seconds = lng(d, "seconds", 0);
            co.time = d.has("time") ? lng(d, "time", 0) : Math.max(0, State.now() - v.startTs);
            v.coords.add(co);
            if (v.lat == 0 && v.lon == 0) {
                v.lat = lat;
                v.lon = lon;
            }
            sockets.push(List.of(), v.id, "video:set_gps", obj().put("lat", lat).put("lon", lon)
                    .put("type", co.type).put("video_id", v.id).put("seconds", co.seconds));
        }
        return obj();
    }

    /** The whole site's last 24 hours, which the system user's profile shows. */
    private ObjectNode socialStats() {
        long since = State.now() - 24 * 3600;
        int videos = 0, likes = 0, dislikes = 0, bans = 0;
        for (State.Video v : st.videos.values()) {
            if (v.deleted)
                continue;
            if (v.startTs >= since)
                videos++;
            likes += countSince(v.likes, since);
            dislikes += countSince(v.dislikes, since);
            bans += countSince(v.bans, since);
        }
        return obj().put("videos", videos).put("likes", likes).put("dislikes", dislikes).put("bans", bans);
    }

    private static int countSince(Map<Long, Long> marks, long since) {
        int n = 0;
        for (long ts : marks.values()) {
            if (ts >= since)
                n++;
        }
        return n;
    }

    private ObjectNode videoCount(long me, JsonNode d) {
        long userId = userOrMe(me, d);
        int n = 0;
        for (State.Video v : st.videos.values()) {
            if (v.reporterId == userId && canSee(v, me))
                n++;
        }
        return obj().put("count", n);
    }

    // =============================== video lists ===============================

    private ObjectNode videoList(long me, JsonNode d, String kind) {
        long userId = lng(d, "user_id", 0);
        List<State.Video> list = new ArrayList<>();
        for (State.Video v : st.videos.values()) {
            if (!canSee(v, me))
                continue;
            switch (kind) {
                case "recent":
                    if (userId != 0 && v.reporterId != userId) continue;
                    break;
                case "mine":
                    if (v.reporterId != (userId != 0 ? userId : me)) continue;
                    break;
                case "i_follow":
                    if (!st.isFollowing(me, v.reporterId)) continue;
                    break;
                case "favorites":
                    if (!v.likes.containsKey(me)) continue;
                    break;
                case "live":
                    if (!v.live) continue;
                    break;
                case "near_me":
                    break;
            }
            list.add(v);
        }
        if (kind.equals("near_me")) {
            State.User u = st.users.get(me);
            double lat = d.has("lat") ? dbl(d, "lat", 0) : u != null ? u.lat : 0;
            double lon = d.has("lon") ? dbl(d, "lon", 0) : u != null ? u.lon : 0;
            double radius = d.has("radius") ? dbl(d, "radius", NEAR_RADIUS_M) : NEAR_RADIUS_M;
            list.removeIf(v -> v.gpsIncognito || (v.lat == 0 && v.lon == 0) || distance(lat, lon, v.lat, v.lon) > radius);
            list.sort(Comparator.comparingDouble(v -> distance(lat, lon, v.lat, v.lon)));
        } else if (kind.equals("popular")) {
            list.sort(Comparator.comparingLong((State.Video v) -> v.likes.size() * 10L + v.countViews)
                    .reversed().thenComparing(NEWEST_FIRST));
        } else {
            list.sort(NEWEST_FIRST);
        }
        return idItems(page(list, d, 20));
    }

    /** The app's default search radius, in metres. */
    private static final double NEAR_RADIUS_M = 300000;

    private static final Comparator<State.Video> NEWEST_FIRST =
            Comparator.comparingLong((State.Video v) -> v.startTs).thenComparingLong(v -> v.id).reversed();

    private ObjectNode idItems(List<State.Video> list) {
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (State.Video v : list)
            items.addObject().put("id", v.id).put("ts", v.ts);
        return res;
    }

    /**
     * Both callers read it: the video tabs read items[{id,ts}], the search screen reads the full
     * videos[] and users[].
     */
    private ObjectNode search(long me, JsonNode d) {
        String query = str(d, "query").trim().toLowerCase(Locale.ROOT);
        int typeUser = (int) lng(d, "type_user", 0);
        int typeStream = (int) lng(d, "type_stream", 0);
        JsonNode location = d.path("location");
        boolean byPlace = location.isObject() && d.has("radius");
        double lat = dbl(location, "lat", 0), lon = dbl(location, "lon", 0), radius = dbl(d, "radius", 0);
        long from = day(str(d, "start_ts"), false), to = day(str(d, "end_ts"), true);

        List<State.Video> videos = new ArrayList<>();
        for (State.Video v : st.videos.values()) {
            if (!canSee(v, me))
                continue;
            State.User author = st.users.get(v.reporterId);
            boolean bot = author != null && author.userType == 2;
            if ((typeUser == 1 && bot) || (typeUser == 2 && !bot))
                continue;
            if ((typeStream == 1 && v.live) || (typeStream == 2 && !v.live))
                continue;
            if (!query.isEmpty() && !v.subject.toLowerCase(Locale.ROOT).contains(query)
                    && !v.tags.toLowerCase(Locale.ROOT).contains(query)
                    && !(author != null && author.fullname.toLowerCase(Locale.ROOT).contains(query)))
                continue;
            if (byPlace && (v.gpsIncognito || distance(lat, lon, v.lat, v.lon) > radius))
                continue;
            if ((from != 0 && v.startTs < from) || (to != 0 && v.startTs >= to))
                continue;
            videos.add(v);
        }
        videos.sort(NEWEST_FIRST);
        List<State.Video> shown = page(videos, d, 20);
        ObjectNode res = idItems(shown);
        ArrayNode va = res.putArray("videos");
        for (State.Video v : shown)
            va.add(videoJson(v, me));
        ArrayNode ua = res.putArray("users");
        if (!query.isEmpty()) {
            List<State.User> users = new ArrayList<>();
            for (State.User u : st.users.values()) {
                if (u.deleted || !u.confirmed || !u.fullname.toLowerCase(Locale.ROOT).contains(query))
                    continue;
                if ((typeUser == 1 && u.userType == 2) || (typeUser == 2 && u.userType != 2))
                    continue;
                users.add(u);
            }
            for (State.User u : page(users, d, 20))
                ua.add(userJson(u, me));
        }
        return res;
    }

    /** Seconds of the start of a day given as yyyy-MM-dd (the next day's start if end), 0 if absent. */
    private static long day(String s, boolean end) {
        if (s.isEmpty())
            return 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s).getTime() / 1000 + (end ? 24 * 3600 : 0);
        } catch (ParseException e) {
            throw err(400, "Bad date " + s);
        }
    }

    // =============================== video ===============================

    private ObjectNode videoGet(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        ObjectNode res = obj();
        res.set("video", videoJson(v, me));
        return res;
    }

    private ObjectNode videoGetList(long me, JsonNode d) {
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (Iterator<String> it = d.path("items").fieldNames(); it.hasNext(); ) {
            State.Video v = st.videos.get(parseLong(it.next(), -1));
            if (v != null && canSee(v, me))
                items.add(wrap(v.id, videoJson(v, me)));
        }
        return res;
    }

    private ObjectNode videoCreate(long me, JsonNode d, boolean offline) {
        State.Video v = new State.Video();
        v.id = st.nextId("video");
        v.reporterId = me;
        v.subject = str(d, "title");
        v.lat = dbl(d, "lat", 0);
        v.lon = dbl(d, "lon", 0);
        v.startTs = d.has("start_ts") ? dateTime(str(d, "start_ts")) : State.now();
        v.reporterToken = UUID.randomUUID().toString().replace("-", "");
        State.User u = st.users.get(me);
        v.permission = u.defaultVideoPermission;
        v.gpsIncognito = u.gpsIncognito;
        byte[] photo = photo(d);
        if (photo != null) {
            v.isPhoto = true;
            v.screenshot = photo;
            v.recordUploaded = true;
        } else if (offline) {
            v.closeTs = d.has("close_ts") ? dateTime(str(d, "close_ts")) : State.now();
            v.duration = Math.max(0, v.closeTs - v.startTs);
        } else {
            v.live = true;
        }
        v.ts = State.touch(0);
        st.videos.put(v.id, v);

        List<Long> followers = st.followers(me);
        for (long f : followers)
            addHistory(f, "videos", "video:create", me, v.id, 0, true, 0);
        sockets.push(followers, 0, "video:create", obj().put("id", v.id).put("event_user_id", me));

        ObjectNode res = obj().put("video_id", v.id).put("title", v.subject).put("reporter_token", v.reporterToken);
        if (!offline) {
            res.put("proxy_host", BackendServer.HOST);
            res.put("proxy_port_video", BackendServer.LIVE_PORT);
        }
        return res;
    }

    private ObjectNode videoReanimate(long me, JsonNode d) {
        State.Video v = ownVideo(me, d);
        v.live = true;
        v.closeTs = 0;
        v.ts = State.touch(v.ts);
        List<Long> followers = st.followers(me);
        for (long f : followers)
            addHistory(f, "videos", "video:reanimate", me, v.id, 0, true, 0);
        sockets.push(followers, v.id, "video:reanimate", obj().put("id", v.id));
        return obj().put("video_id", v.id).put("title", v.subject).put("reporter_token", v.reporterToken)
                .put("proxy_host", BackendServer.HOST).put("proxy_port_video", BackendServer.LIVE_PORT);
    }

    private ObjectNode videoStartCheck(JsonNode d) {
        State.Video v = videoOr404(d);
        if (!v.reporterToken.equals(str(d, "reporter_token")))
            throw err(403, "tokens mismatch");
        return obj();
    }

    private ObjectNode videoFinish(long me, JsonNode d) {
        State.Video v = ownVideo(me, d);
        if (v.live) {
            v.live = false;
            v.closeTs = State.now();
            if (v.duration == 0)
                v.duration = Math.max(0, v.closeTs - v.startTs);
            for (long f : st.followers(me))
                addHistory(f, "videos", "video:finish", me, v.id, 0, true, 0);
        }
        v.ts = State.touch(v.ts);
        return obj();
    }

    private ObjectNode videoFind(long me, JsonNode d) {
        String subject = str(d, "subject").trim();
        State.Video found = null;
        for (State.Video v : st.videos.values()) {
            if (v.reporterId == me && !v.deleted && v.subject.trim().equalsIgnoreCase(subject)
                    && (found == null || NEWEST_FIRST.compare(v, found) < 0))
                found = v;
        }
        if (found == null)
            throw err(404, "No video with this subject");
        return obj().put("video_id", found.id).put("duration", (double) found.duration).put("start_ts", found.startTs);
    }

    private ObjectNode placeName(long me, JsonNode d) {
        State.User u = st.users.get(me);
        if (!d.has("lat") && u == null)
            throw err(404, "No place");
        double lat = d.has("lat") ? dbl(d, "lat", 0) : u.lat;
        double lon = d.has("lon") ? dbl(d, "lon", 0) : u.lon;
        return obj().put("title", String.format(Locale.US, "%.4f%s %.4f%s",
                Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E"));
    }

    private ObjectNode videoDelete(long me, JsonNode d) {
        State.Video v = ownVideo(me, d);
        v.deleted = true;
        v.live = false;
        v.ts = State.touch(v.ts);
        return obj();
    }

    /** The reporter renames the video (while recording it). */
    private ObjectNode videoSetTitle(long me, JsonNode d) {
        State.Video v = ownVideo(me, d);
        v.subject = str(d, "title").trim();
        v.ts = State.touch(v.ts);
        return obj();
    }

    private ObjectNode videoEdit(long me, JsonNode d) {
        State.Video v = ownVideo(me, d);
        if (d.has("subject")) {
            String subject = str(d, "subject").trim();
            for (State.Video o : st.videos.values()) {
                if (o != v && o.reporterId == me && !o.deleted && !subject.isEmpty() && o.subject.trim().equalsIgnoreCase(subject))
                    throw err(302, "Subject taken", obj().put("subject", freeSubject(me, subject)));
            }
            v.subject = subject;
        }
        if (d.has("tags"))
            v.tags = str(d, "tags");
        if (d.has("permission"))
            v.permission = (int) lng(d, "permission", v.permission);
        v.ts = State.touch(v.ts);
        return obj();
    }

    private String freeSubject(long me, String subject) {
        for (int i = 2; ; i++) {
            String s = subject + " " + i;
            boolean taken = false;
            for (State.Video o : st.videos.values()) {
                if (o.reporterId == me && !o.deleted && o.subject.trim().equalsIgnoreCase(s))
                    taken = true;
            }
            if (!taken)
                return s;
        }
    }

    /** like, dislike and ban marks; a like drops the dislike and the other way round. */
    private ObjectNode mark(long me, JsonNode d, String kind, boolean set) {
        State.Video v = visibleVideo(me, d);
        Map<Long, Long> marks = kind.equals("like") ? v.likes : kind.equals("dislike") ? v.dislikes : v.bans;
        boolean changed = set ? marks.put(me, State.now()) == null : marks.remove(me) != null;
        if (set && kind.equals("like"))
            v.dislikes.remove(me);
        if (set && kind.equals("dislike"))
            v.likes.remove(me);
        if (!changed)
            return obj();
        v.ts = State.touch(v.ts);
        String event = null;
        boolean positive = set;
        switch (kind) {
            case "like": event = set ? "video:like" : "video:unlike"; break;
            case "dislike": event = set ? "video:like" : null; positive = false; break;
            case "ban": event = set ? "video:ban" : "video:unban"; break;
        }
        if (event == null)
            return obj();
        if (v.reporterId != me)
            addHistory(v.reporterId, "echo", event, me, v.id, 0, positive, 0);
        if (!kind.equals("dislike"))
            sockets.push(List.of(v.reporterId), v.id, event, obj().put("video_id", v.id));
        return obj();
    }

    private ObjectNode socialPost(long me, JsonNode d) {
        State.Video v = ownVideo(me, d);
        for (JsonNode p : d.path("providers"))
            v.socialPosts.add(p.asText());
        return obj();
    }

    private ObjectNode view(Conn c, long me, JsonNode d, boolean start) {
        State.Video v = visibleVideo(me, d);
        if (start) {
            v.countWatchers++;
            c.trackedVideos().add(v.id);
        } else {
            v.countWatchers = Math.max(0, v.countWatchers - 1);
            c.trackedVideos().remove(v.id);
        }
        sockets.push(List.of(v.reporterId), v.id, "video:start_view",
                obj().put("id", v.id).put("count_watchers", v.countWatchers));
        return obj();
    }

    private ObjectNode coords(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        ObjectNode res = obj();
        ArrayNode arr = res.putArray("coords");
        if (v.gpsIncognito && v.reporterId != me)
            return res;
        for (State.Coord co : v.coords)
            arr.addObject().put("lat", co.lat).put("lon", co.lon).put("type", co.type)
                    .put("seconds", co.seconds).put("time", co.time);
        return res;
    }

    private ObjectNode liveTimeline(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (State.LiveMessage m : st.liveMessages) {
            if (m.videoId == v.id)
                items.addObject().put("video_id", m.videoId).put("user_id", m.userId)
                        .put("message", m.message).put("seconds", m.seconds);
        }
        return res;
    }

    private ObjectNode liveMsg(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        String message = str(d, "message");
        if (message.trim().isEmpty())
            throw err(400, "Empty message");
        State.LiveMessage m = new State.LiveMessage();
        m.videoId = v.id;
        m.userId = me;
        m.message = message;
        m.seconds = Math.max(0, State.now() - v.startTs);
        st.liveMessages.add(m);
        ObjectNode ev = obj().put("video_id", v.id).put("message", message);
        ev.putObject("user").put("id", me).put("fullname", st.users.get(me).fullname);
        sockets.push(List.of(v.reporterId, me), v.id, "video:live_msg", ev);
        return obj();
    }

    private ObjectNode offlineCoords(long me, JsonNode d) {
        State.Video v = ownVideo(me, d);
        for (JsonNode p : d.path("coords")) {
            State.Coord co = new State.Coord();
            co.lat = dbl(p, "lat", 0);
            co.lon = dbl(p, "lon", 0);
            co.type = (int) lng(p, "type", 0);
            co.seconds = lng(p, "seconds", 0);
            co.time = lng(p, "time", 0);
            v.coords.add(co);
            if (v.lat == 0 && v.lon == 0) {
                v.lat = co.lat;
                v.lon = co.lon;
            }
        }
        v.ts = State.touch(v.ts);
        return obj();
    }

    private ObjectNode observeRequest(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        if (!v.live)
            throw err(403, "The video is not live");
        if (v.reporterId == me)
            throw err(403, "Own video");
        State.ObserveRequest r = null;
        for (State.ObserveRequest o : st.observeRequests.values()) {
            if (o.videoId == v.id && o.observerId == me && o.status.equals("waiting"))
                r = o;
        }
        if (r == null) {
            r = new State.ObserveRequest();
            r.id = st.nextId("observe");
            r.videoId = v.id;
            r.observerId = me;
            st.observeRequests.put(r.id, r);
        }
        int waiting = 0;
        for (State.ObserveRequest o : st.observeRequests.values()) {
            if (o.videoId == v.id && o.status.equals("waiting"))
                waiting++;
        }
        sockets.push(List.of(v.reporterId), 0, "observe:request", obj().put("video_id", v.id).put("id", v.id)
                .put("req_count", waiting).put("request_id", r.id).put("observer_id", me));
        return obj().put("request_id", r.id);
    }

    private ObjectNode observeAnswer(long me, JsonNode d, String how) {
        State.Video v = ownVideo(me, d);
        if (!v.reporterToken.equals(str(d, "reporter_token")))
            throw err(403, "tokens mismatch");
        long requestId = lng(d, "request_id", 0);
        for (State.ObserveRequest r : st.observeRequests.values()) {
            if (r.videoId != v.id || !r.status.equals("waiting"))
                continue;
            if (how.equals("reject_all")) {
                r.status = "rejected";
            } else if (r.id == requestId) {
                r.status = how.equals("accept") ? "accepted" : "rejected";
                r.token = UUID.randomUUID().toString().replace("-", "");
                if (how.equals("accept"))
                    sockets.push(List.of(r.observerId), 0, "observe:accept", obj().put("id", v.id)
                            .put("observer_token", r.token)
                            .put("proxy_port_video", BackendServer.LIVE_PORT).put("proxy_host", BackendServer.HOST));
                return obj();
            }
        }
        if (!how.equals("reject_all"))
            throw err(404, "No such request");
        return obj();
    }

    private ObjectNode observeBeginEnd(long me, JsonNode d, boolean begin) {
        State.Video v = visibleVideo(me, d);
        State.ObserveRequest r = null;
        for (State.ObserveRequest o : st.observeRequests.values()) {
            if (o.videoId == v.id && o.observerId == me && o.status.equals(begin ? "accepted" : "begun"))
                r = o;
        }
        if (r == null)
            throw err(403, begin ? "Not accepted" : "Not observing");
        r.status = begin ? "begun" : "ended";
        if (begin) {
            v.observerStartTs = lng(d, "ts", State.now());
            sockets.push(List.of(v.reporterId), 0, "video:observe_begin",
                    obj().put("id", v.id).put("audio_url", "").put("event_user_id", me));
        } else {
            sockets.push(List.of(v.reporterId), 0, "video:observe_end", obj().put("id", v.id));
        }
        return obj();
    }

    // =============================== comments ===============================

    private ObjectNode commentJson(State.Comment cm) {
        ObjectNode o = obj().put("id", cm.id).put("comment_id", cm.id).put("video_id", cm.videoId)
                .put("body", cm.body).put("user_id", cm.userId).put("ts", cm.ts);
        State.User u = st.users.get(cm.userId);
        o.putObject("user").put("id", cm.userId).put("fullname", u == null ? "" : u.fullname);
        return o;
    }

    private List<State.Comment> commentsOf(long videoId) {
        List<State.Comment> res = new ArrayList<>();
        for (State.Comment cm : st.comments.values()) {
            if (cm.videoId == videoId)
                res.add(cm);
        }
        return res;
    }

    private ObjectNode commentRecent(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        List<State.Comment> list = commentsOf(v.id);
        list.sort(Comparator.comparingLong((State.Comment cm) -> cm.id).reversed());
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (State.Comment cm : page(list, d, 20))
            items.add(wrap(cm.id, commentJson(cm)));
        return res;
    }

    private ObjectNode commentAdd(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        String body = str(d, "body");
        if (body.trim().isEmpty())
            throw err(400, "Empty comment");
        State.Comment cm = new State.Comment();
        cm.id = st.nextId("comment");
        cm.videoId = v.id;
        cm.userId = me;
        cm.body = body;
        cm.ts = State.now();
        st.comments.put(cm.id, cm);
        v.ts = State.touch(v.ts);
        if (v.reporterId != me)
            addHistory(v.reporterId, "echo", "video:comment_add", me, v.id, 0, true, 0);
        sockets.push(List.of(v.reporterId, me), v.id, "video:comment_add", obj().put("event_user_id", me)
                .put("video_id", v.id).put("modify_ts", cm.ts).put("comment_id", cm.id).put("body", body));
        return obj().put("comment_id", cm.id);
    }

    private ObjectNode commentDelete(long me, JsonNode d) {
        State.Comment cm = st.comments.get(lng(d, "comment_id", 0));
        if (cm == null)
            throw err(404, "Unknown comment");
        State.Video v = st.videos.get(cm.videoId);
        if (cm.userId != me && (v == null || v.reporterId != me))
            throw err(403, "Not your comment");
        st.comments.remove(cm.id);
        if (v != null) {
            v.ts = State.touch(v.ts);
            sockets.push(List.of(v.reporterId, cm.userId), v.id, "video:comment_delete",
                    obj().put("id", cm.id).put("video_id", v.id));
        }
        return obj();
    }

    private ObjectNode commentGetList(long me, JsonNode d) {
        ObjectNode res = obj();
        ObjectNode items = res.putObject("items");
        for (Iterator<String> it = d.path("items").fieldNames(); it.hasNext(); ) {
            State.Video v = st.videos.get(parseLong(it.next(), -1));
            if (v == null || !canSee(v, me))
                continue;
            // each comment in a one-key wrapper, as utils/Utils.getMessageFromNewApi unwraps it
            ArrayNode arr = items.putObject(String.valueOf(v.id)).putArray("comments");
            for (State.Comment cm : commentsOf(v.id))
                arr.add(wrap(cm.id, commentJson(cm)));
        }
        return res;
    }

    // =============================== chats ===============================

    private State.Chat chatBetween(long a, long b, boolean create) {
        for (State.Chat ch : st.chats.values()) {
            if ((ch.user1 == a && ch.user2 == b) || (ch.user1 == b && ch.user2 == a))
                return ch;
        }
        if (!create)
            return null;
        State.Chat ch = new State.Chat();
        ch.id = st.nextId("chat");
        ch.user1 = a;
        ch.user2 = b;
        st.chats.put(ch.id, ch);
        return ch;
    }

    private State.Chat myChat(long me, JsonNode d) {
        State.Chat ch = st.chats.get(lng(d, "chat_id", 0));
        if (ch == null)
            throw err(404, "Unknown chat");
        if (ch.user1 != me && ch.user2 != me)
            throw err(403, "Not your chat");
        return ch;
    }

    private List<State.Message> messagesOf(long chatId) {
        List<State.Message> res = new ArrayList<>();
        for (State.Message m : st.messages.values()) {
            if (m.chatId == chatId)
                res.add(m);
        }
        return res;
    }

    private int unread(State.Chat ch, long userId) {
        long read = ch.lastRead.getOrDefault(userId, 0L);
        int n = 0;
        for (State.Message m : messagesOf(ch.id)) {
            if (m.userId != userId && m.id > read)
                n++;
        }
        return n;
    }

    private int unreadTotal(long me) {
        int n = 0;
        for (State.Chat ch : st.chats.values()) {
            if (ch.user1 == me || ch.user2 == me)
                n += unread(ch, me);
        }
        return n;
    }

    /** The last message of each side, the unread counts of each side and the pair. */
    ObjectNode chatJson(State.Chat ch) {
        ObjectNode o = obj().put("id", ch.id).put("user1_id", ch.user1).put("user2_id", ch.user2)
                .put("user1_unread_count", unread(ch, ch.user1)).put("user2_unread_count", unread(ch, ch.user2));
        State.Message last1 = null, last2 = null;
        for (State.Message m : messagesOf(ch.id)) {
            if (m.userId == ch.user1)
                last1 = m;
            else
                last2 = m;
        }
        o.put("user1_last_msg_ts", last1 == null ? 0 : last1.ts).put("user1_last_msg_body", last1 == null ? "" : last1.body);
        o.put("user2_last_msg_ts", last2 == null ? 0 : last2.ts).put("user2_last_msg_body", last2 == null ? "" : last2.body);
        return o;
    }

    /** Newest first: the app puts each one it reads above the ones before. */
    private ObjectNode messagesJson(List<State.Message> newestFirst) {
        ObjectNode messages = obj();
        ArrayNode items = messages.putArray("items");
        for (State.Message m : newestFirst)
            items.add(wrap(m.id, obj().put("id", m.id).put("user_id", m.userId).put("body", m.body).put("ts", m.ts)));
        return messages;
    }

    private ObjectNode chatRecent(long me, JsonNode d) {
        List<State.Chat> list = new ArrayList<>();
        for (State.Chat ch : st.chats.values()) {
            if ((ch.user1 == me || ch.user2 == me) && !messagesOf(ch.id).isEmpty())
                list.add(ch);
        }
        list.sort(Comparator.comparingLong((State.Chat ch) -> {
            List<State.Message> ms = messagesOf(ch.id);
            return ms.get(ms.size() - 1).id;
        }).reversed());
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (State.Chat ch : page(list, d, 20))
            items.add(wrap(ch.id, chatJson(ch)));
        return res;
    }

    private ObjectNode chatGet(long me, JsonNode d) {
        State.Chat ch = myChat(me, d);
        List<State.Message> list = messagesOf(ch.id);
        list.sort(Comparator.comparingLong((State.Message m) -> m.id).reversed());
        long before = lng(d, "last_msg_id", 0);
        List<State.Message> shown;
        if (before > 0) {
            list.removeIf(m -> m.id >= before);
            shown = list.subList(0, Math.min(list.size(), (int) lng(d, "limit", 10)));
        } else {
            shown = page(list, d, 10);
        }
        ObjectNode res = obj().put("id", ch.id);
        res.set("messages", messagesJson(shown));
        return res;
    }

    private ObjectNode chatGetOne(long me, JsonNode d) {
        State.User other = user(d, "user_id");
        State.Chat ch = chatBetween(me, other.id, true);
        List<State.Message> list = messagesOf(ch.id);
        list.sort(Comparator.comparingLong((State.Message m) -> m.id).reversed());
        ObjectNode res = obj().put("id", ch.id);
        res.set("messages", messagesJson(list.subList(0, Math.min(list.size(), 10))));
        return res;
    }

    private ObjectNode chatMessageNew(long me, JsonNode d) {
        State.Chat ch = myChat(me, d);
        String body = str(d, "body");
        if (body.trim().isEmpty())
            throw err(400, "Empty message");
        State.Message m = addMessage(st, ch, me, body);
        sockets.push(List.of(ch.user1, ch.user2), 0, "chat:message_new", chatEvent(ch, m));
        return obj().put("message_id", m.id).put("id", ch.id);
    }

    static State.Message addMessage(State st, State.Chat ch, long from, String body) {
        State.Message m = new State.Message();
        m.id = st.nextId("message");
        m.chatId = ch.id;
        m.userId = from;
        m.body = body;
        m.ts = State.now();
        st.messages.put(m.id, m);
        ch.lastRead.put(from, m.id);
        return m;
    }

    ObjectNode chatEvent(State.Chat ch, State.Message m) {
        ObjectNode ev = chatJson(ch);
        ev.put("event_user_id", m.userId).put("message_id", m.id);
        return ev;
    }

    private ObjectNode chatReadAll(long me, JsonNode d) {
        State.Chat ch = myChat(me, d);
        for (State.Message m : messagesOf(ch.id))
            ch.lastRead.put(me, Math.max(ch.lastRead.getOrDefault(me, 0L), m.id));
        return obj();
    }

    private ObjectNode chatMessageDelete(long me, JsonNode d) {
        State.Chat ch = myChat(me, d);
        State.Message m = st.messages.get(lng(d, "message_id", 0));
        if (m == null || m.chatId != ch.id)
            throw err(404, "Unknown message");
        if (m.userId != me)
            throw err(403, "Not your message");
        m.body = "";
        return obj();
    }

    // =============================== follow ===============================

    private ObjectNode follow(long me, JsonNode d) {
        State.User target = user(d, "user_id");
        if (target.id == me)
            throw err(403, "Can't follow yourself", obj().put("status", 0));
        if (st.isFollowing(me, target.id))
            return obj().put("status", 1);
        if (target.followApprove) {
            State.FollowRequest r = null;
            for (State.FollowRequest o : st.followRequests.values()) {
                if (o.from == me && o.to == target.id && o.status == 3)
                    r = o;
            }
            if (r == null) {
                r = new State.FollowRequest();
                r.id = st.nextId("follow_request");
                r.from = me;
                r.to = target.id;
                r.ts = State.now();
                st.followRequests.put(r.id, r);
                addHistory(target.id, "followers", "follow:follow", me, 0, 3, true, r.id);
                sockets.push(List.of(target.id), 0, "follow:follow", obj().put("from", me).put("to", target.id));
            }
            return obj().put("status", 3).put("follow_id", r.id);
        }
        addFollow(me, target.id);
        addHistory(target.id, "followers", "follow:follow", me, 0, 1, true, 0);
        sockets.push(List.of(me, target.id), 0, "follow:follow", obj().put("from", me).put("to", target.id));
        return obj().put("status", 1);
    }

    void addFollow(long from, long to) {
        st.followed(from).add(to);
        touchUser(from);
        touchUser(to);
    }

    private void touchUser(long id) {
        State.User u = st.users.get(id);
        if (u != null)
            u.ts = State.touch(u.ts);
    }

    private ObjectNode unfollow(long me, long target) {
        st.followRequests.values().removeIf(r -> r.from == me && r.to == target && r.status == 3);
        if (st.followed(me).remove(target)) {
            touchUser(me);
            touchUser(target);
            sockets.push(List.of(me, target), 0, "follow:unfollow", obj().put("from", me).put("to", target));
        }
        return obj();
    }

    private ObjectNode disfollow(long me, JsonNode d) {
        State.User follower = user(d, "user_id");
        if (st.followed(follower.id).remove(me)) {
            touchUser(me);
            touchUser(follower.id);
            addHistory(follower.id, "followers", "follow:follow", me, 0, 4, false, 0);
            sockets.push(List.of(me, follower.id), 0, "follow:unfollow", obj().put("from", follower.id).put("to", me));
        }
        return obj();
    }

    private ObjectNode followAnswer(long me, JsonNode d, boolean accept) {
        State.FollowRequest r = st.followRequests.get(lng(d, "follow_id", 0));
        if (r == null || r.to != me)
            throw err(404, "Unknown follow request");
        if (r.status != 3)
            return obj();
        r.status = accept ? 1 : 2;
        for (State.HistoryItem h : st.history.values()) {
            if (h.followRequestId == r.id) {
                h.status = r.status;
                h.seen = true;
            }
        }
        if (accept) {
            addFollow(r.from, me);
            addHistory(r.from, "followers", "follow:accept", me, 0, 1, true, r.id);
            sockets.push(List.of(r.from, me), 0, "follow:follow", obj().put("from", r.from).put("to", me));
        } else {
            addHistory(r.from, "followers", "follow:follow", me, 0, 2, false, r.id);
        }
        return obj();
    }

    private ObjectNode userIds(List<Long> ids, JsonNode d) {
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        List<Long> live = new ArrayList<>();
        for (long id : ids) {
            State.User u = st.users.get(id);
            if (u != null && !u.deleted)
                live.add(id);
        }
        for (long id : page(live, d, 20))
            items.addObject().put("id", id);
        return res;
    }

    // =============================== bookmarks ===============================

    private ObjectNode bookmarksMine(long me, JsonNode d) {
        List<State.Bookmark> list = new ArrayList<>();
        for (State.Bookmark b : st.bookmarks.values()) {
            State.Video v = st.videos.get(b.videoId);
            if (b.userId == me && v != null && canSee(v, me))
                list.add(b);
        }
        list.sort(Comparator.comparingLong((State.Bookmark b) -> b.id).reversed());
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (State.Bookmark b : page(list, d, 20))
            items.addObject().put("id", b.id).put("video_id", b.videoId).put("ts", b.ts);
        return res;
    }

    private ObjectNode bookmarksGetList(long me, JsonNode d) {
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (Iterator<String> it = d.path("items").fieldNames(); it.hasNext(); ) {
            State.Bookmark b = st.bookmarks.get(parseLong(it.next(), -1));
            if (b != null && b.userId == me)
                items.add(wrap(b.id, obj().put("id", b.id).put("video_id", b.videoId).put("user_id", b.userId).put("ts", b.ts)));
        }
        return res;
    }

    private ObjectNode bookmarkAdd(long me, JsonNode d) {
        State.Video v = visibleVideo(me, d);
        for (State.Bookmark b : st.bookmarks.values()) {
            if (b.userId == me && b.videoId == v.id)
                return obj().put("id", b.id);
        }
        State.Bookmark b = addBookmark(st, me, v.id);
        v.ts = State.touch(v.ts);
        return obj().put("id", b.id);
    }

    static State.Bookmark addBookmark(State st, long userId, long videoId) {
        State.Bookmark b = new State.Bookmark();
        b.id = st.nextId("bookmark");
        b.userId = userId;
        b.videoId = videoId;
        b.ts = State.now();
        st.bookmarks.put(b.id, b);
        return b;
    }

    private ObjectNode bookmarkDelete(long me, JsonNode d) {
        long videoId = lng(d, "video_id", 0);
        if (!st.bookmarks.values().removeIf(b -> b.userId == me && b.videoId == videoId))
            throw err(404, "No such bookmark");
        State.Video v = st.videos.get(videoId);
        if (v != null)
            v.ts = State.touch(v.ts);
        return obj();
    }

    // =============================== history ===============================

    void addHistory(long userId, String type, String event, long eventUserId, long videoId, int status,
                    boolean positive, long followRequestId) {
        State.HistoryItem h = new State.HistoryItem();
        h.id = st.nextId("history");
        h.userId = userId;
        h.type = type;
        h.event = event;
        h.eventUserId = eventUserId;
        h.videoId = videoId;
        h.ts = State.now();
        h.status = status;
        h.positive = positive;
        h.followRequestId = followRequestId;
        st.history.put(h.id, h);
    }

    /** The app's tab types (follow, video, echo) and list types (followers, videos, echo). */
    private static String historyType(String type) {
        switch (type) {
            case "follow":
            case "followers":
                return "followers";
            case "video":
            case "videos":
                return "videos";
            case "echo":
            case "likes":
                return "echo";
            default:
                throw err(400, "Unknown history type " + type);
        }
    }

    private ObjectNode historyCounters(long me) {
        int followers = 0, videos = 0, echo = 0, bookmarks = 0;
        for (State.HistoryItem h : st.history.values()) {
            if (h.userId != me || h.seen)
                continue;
            if (h.type.equals("followers")) followers++;
            if (h.type.equals("videos")) videos++;
            if (h.type.equals("echo")) echo++;
        }
        for (State.Bookmark b : st.bookmarks.values()) {
            if (b.userId == me)
                bookmarks++;
        }
        return obj().put("likes", echo).put("videos", videos).put("followers", followers).put("bookmarks", bookmarks);
    }

    private ObjectNode historyList(long me, JsonNode d, String type) {
        List<State.HistoryItem> list = new ArrayList<>();
        for (State.HistoryItem h : st.history.values()) {
            if (h.userId == me && h.type.equals(type))
                list.add(h);
        }
        list.sort(Comparator.comparingLong((State.HistoryItem h) -> h.id).reversed());
        ObjectNode res = obj();
        ArrayNode items = res.putArray("items");
        for (State.HistoryItem h : page(list, d, 20)) {
            ObjectNode o = items.addObject().put("history_id", h.id).put("event", h.event).put("method", h.event)
                    .put("event_user_id", h.eventUserId).put("video_id", h.videoId == 0 ? "" : String.valueOf(h.videoId))
                    .put("ts", h.ts).put("status", h.status).put("positive", h.positive)
                    .put("follow_request_id", h.followRequestId == 0 ? "" : String.valueOf(h.followRequestId))
                    .put("seen", h.seen);
            o.putObject("data").put("id", h.id)
                    .put("follow_request_id", h.followRequestId == 0 ? "" : String.valueOf(h.followRequestId))
                    .put("seen", h.seen).put("status", h.status).put("from", h.eventUserId);
        }
        return res;
    }

    private ObjectNode historyRead(long me, JsonNode d) {
        State.HistoryItem h = st.history.get(lng(d, "history_id", 0));
        if (h == null || h.userId != me)
            throw err(404, "Unknown history item");
        h.seen = true;
        return obj();
    }

    private ObjectNode historyReadAll(long me, JsonNode d) {
        String type = historyType(str(d, "type"));
        for (State.HistoryItem h : st.history.values()) {
            if (h.userId == me && h.type.equals(type))
                h.seen = true;
        }
        return obj();
    }

    // =============================== objects as the app reads them ===============================

    ObjectNode userJson(State.User u, long viewer) {
        long likes = 0, dislikes = 0, bans = 0;
        for (State.Video v : st.videos.values()) {
            if (v.reporterId == u.id && !v.deleted) {
                likes += v.likes.size();
                dislikes += v.dislikes.size();
                bans += v.bans.size();
            }
        }
        boolean self = u.id == viewer;
        boolean hidden = u.gpsIncognito && !self;
        ObjectNode o = obj().put("id", u.id).put("fullname", u.fullname).put("first_name", u.firstName)
                .put("last_name", u.lastName).put("rating", likes - dislikes).put("spouse_id", "").put("wedding_id", "")
                .put("app_name", "reelcam").put("count_likes", likes).put("count_dislikes", dislikes).put("count_bans", bans)
                .put("ts", u.ts).put("lat", hidden ? blur(u.lat) : u.lat).put("lon", hidden ? blur(u.lon) : u.lon)
                .put("phone", self ? u.phone : "").put("country", u.country).put("language", u.language)
                .put("language2", u.language2).put("gender", u.gender).put("birthday", u.birthday).put("region", u.region)
                .put("citydoom_rating", 0).put("citydoom_rank", "").put("status", userStatus(u))
                .put("user_type", u.userType).put("default_video_permission", u.defaultVideoPermission)
                .put("gps_incognito", u.gpsIncognito).put("is_deleted", u.deleted).put("follow_approve", u.followApprove)
                .put("is_followed", st.isFollowing(viewer, u.id)).put("is_follower", st.isFollowing(u.id, viewer))
                .put("is_online", sockets.isOnline(u.id));
        if (u.photo != null) {
            String url = siteUrl() + "photos/" + u.id + ".jpg?ts=" + u.ts;
            o.putObject("photo").put("profile", url).put("big", url + "&size=big");
        }
        ArrayNode social = o.putArray("social");
        for (String provider : u.social.keySet())
            social.add(provider);
        return o;
    }

    /**
     * A GPS-incognito user's coordinate as others get it: rounded to 0.02 degrees, so the place is
     * within the incognito radius (gps_incognito_max_radius) the app draws around it.
     */
    private static double blur(double coordinate) {
        return Math.round(coordinate * 50) / 50.0;
    }

    /** "offline", "2" while the user records a live video (the app shows it recording), else "online". */
    private String userStatus(State.User u) {
        if (!sockets.isOnline(u.id))
            return "offline";
        for (State.Video v : st.videos.values()) {
            if (v.reporterId == u.id && v.live && !v.deleted)
                return "2";
        }
        return "online";
    }

    ObjectNode videoJson(State.Video v, long viewer) {
        int comments = commentsOf(v.id).size();
        boolean bookmarked = false;
        for (State.Bookmark b : st.bookmarks.values()) {
            if (b.userId == viewer && b.videoId == v.id)
                bookmarked = true;
        }
        boolean hidden = v.gpsIncognito && v.reporterId != viewer;
        ObjectNode o = obj().put("id", v.id).put("reporter_id", v.reporterId).put("subject", v.subject).put("tags", v.tags)
                .put("is_photo", v.isPhoto).put("gps_incognito", v.gpsIncognito).put("live", v.live)
                .put("count_likes", v.likes.size()).put("count_dislikes", v.dislikes.size()).put("count_bans", v.bans.size())
                .put("count_comments", comments).put("count_watchers", v.countWatchers).put("count_views", v.countViews)
                .put("permission", v.permission).put("is_bookmarked", bookmarked).put("record_uploaded", v.recordUploaded)
                .put("reporter_start_ts", v.startTs).put("observer_start_ts", v.observerStartTs)
                .put("is_banned", v.bans.containsKey(viewer)).put("is_liked", v.likes.containsKey(viewer))
                .put("is_disliked", v.dislikes.containsKey(viewer)).put("ts", v.ts)
                .put("lat", hidden ? 0 : v.lat).put("lon", hidden ? 0 : v.lon)
                .put("video_url", v.record.length > 0 ? siteUrl() + "videos/" + v.id + ".flv" : "")
                .put("audio_url", "").put("duration", v.duration).put("wedding_id", "");
        String shot = v.screenshot != null ? siteUrl() + "shots/" + v.id + ".jpg?ts=" + v.ts : "";
        o.putObject("shot_urls").put("screen1", shot).put("screen2", shot).put("screen3", shot);
        return o;
    }

    /** Owner, public, or for followers and the viewer follows the owner; never a deleted one. */
    boolean canSee(State.Video v, long viewer) {
        if (v.deleted)
            return false;
        State.User author = st.users.get(v.reporterId);
        if (author == null || author.deleted)
            return false;
        return v.reporterId == viewer || v.permission == 0
                || (v.permission == 1 && st.isFollowing(viewer, v.reporterId));
    }

    // =============================== request helpers ===============================

    private State.Video videoOr404(JsonNode d) {
        State.Video v = st.videos.get(lng(d, "video_id", 0));
        if (v == null || v.deleted)
            throw err(404, "Unknown video");
        return v;
    }

    private State.Video visibleVideo(long me, JsonNode d) {
        State.Video v = videoOr404(d);
        if (!canSee(v, me))
            throw err(403, "Video not shared with you");
        return v;
    }

    private State.Video ownVideo(long me, JsonNode d) {
        State.Video v = videoOr404(d);
        if (v.reporterId != me)
            throw err(403, "Not your video");
        return v;
    }

    private State.User user(JsonNode d, String key) {
        State.User u = st.users.get(lng(d, key, 0));
        if (u == null)
            throw err(404, "Unknown user");
        return u;
    }

    private long userOrMe(long me, JsonNode d) {
        return str(d, "user_id").isEmpty() ? me : user(d, "user_id").id;
    }

    private static byte[] photo(JsonNode d) {
        String b64 = str(d, "photo");
        if (b64.isEmpty())
            return null;
        try {
            return Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw err(400, "Bad photo");
        }
    }

    private static long dateTime(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s).getTime() / 1000;
        } catch (ParseException e) {
            long secs = parseLong(s, -1);
            if (secs < 0)
                throw err(400, "Bad time " + s);
            return secs;
        }
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static <T> List<T> page(List<T> list, JsonNode d, int defaultLimit) {
        int offset = (int) Math.max(0, lng(d, "offset", 0));
        int limit = (int) lng(d, "limit", defaultLimit);
        if (limit <= 0)
            limit = defaultLimit;
        if (offset >= list.size())
            return new ArrayList<>();
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + limit)));
    }

    static ObjectNode obj() {
        return JSON.createObjectNode();
    }

    static ObjectNode wrap(long id, ObjectNode o) {
        ObjectNode w = obj();
        w.set(String.valueOf(id), o);
        return w;
    }

    static ApiError err(int code, String msg) {
        return new ApiError(code, msg, obj());
    }

    static ApiError err(int code, String msg, ObjectNode data) {
        return new ApiError(code, msg, data);
    }

    static String str(JsonNode d, String k) {
        JsonNode n = d.path(k);
        return n.isMissingNode() || n.isNull() || n.isContainerNode() ? "" : n.asText();
    }

    static long lng(JsonNode d, String k, long def) {
        JsonNode n = d.path(k);
        if (n.isNumber())
            return n.asLong();
        return parseLong(str(d, k), def);
    }

    static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(JsonNode d, String k, double def) {
        JsonNode n = d.path(k);
        if (n.isNumber())
            return n.asDouble();
        try {
            return Double.parseDouble(str(d, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonNode d, String k) {
        JsonNode n = d.path(k);
        if (n.isBoolean())
            return n.asBoolean();
        if (n.isNumber())
            return n.asInt() != 0;
        String s = str(d, k);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }
}
