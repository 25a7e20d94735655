// Stand-in for the app's backend server (stubs/backend): the in-memory state the replacement
// server keeps. Every answer and event is computed from these maps.
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server holds. All access goes through the server's lock (synchronized on this
 * object); tests read it after the app's requests have been answered.
 */
public class State {

    public static class User {
        public long id;
        public String phone = "";
        public String password = "";
        public String fullname = "";
        public String firstName = "";
        public String lastName = "";
        public String country = "";
        public String language = "";
        public String language2 = "";
        public String gender = "";
        public String birthday = "";
        public String region = "";
        public boolean confirmed;
        /** The last SMS code made for this phone (registration or password restore). */
        public String smsCode = "";
        public boolean deleted;
        public boolean gpsIncognito;
        public boolean followApprove;
        public int userType;
        public int botMode;
        public int defaultVideoPermission;
        public double lat;
        public double lon;
        public long ts;
        public byte[] photo;
        /** provider name -> token */
        public final Map<String, String> social = new LinkedHashMap<>();
    }

    public static class Session {
        public String id;
        /** 0 while nobody has logged in on it. */
        public long userId;
        public long created;
    }

    public static class Coord {
        public double lat;
        public double lon;
        public int type;
        public long seconds;
        public long time;
    }

    public static class Video {
        public long id;
        public long reporterId;
        public String subject = "";
        public String tags = "";
        public String reporterToken = "";
        public double lat;
        public double lon;
        public boolean live;
        public boolean isPhoto;
        public boolean deleted;
        public boolean recordUploaded;
        public boolean gpsIncognito;
        public int permission;
        public long startTs;
        public long closeTs;
        public long ts;
        /** seconds */
        public long duration;
        public long countViews;
        public long countWatchers;
        public long observerStartTs;
        /** user id -> time (seconds) of the mark */
        public final Map<Long, Long> likes = new LinkedHashMap<>();
        public final Map<Long, Long> dislikes = new LinkedHashMap<>();
        public final Map<Long, Long> bans = new LinkedHashMap<>();
        /** The recorded file as uploaded through /upload/. */
        public byte[] record = new byte[0];
        public byte[] screenshot;
        public String screenshotType = "image/jpeg";
        /** Bytes the live publisher sent to the video port. */
        public long liveBytes;
        public final List<Coord> coords = new ArrayList<>();
        public final List<String> socialPosts = new ArrayList<>();
    }

    public static class Comment {
        public long id;
        public long videoId;
        public long userId;
        public String body = "";
        public long ts;
    }

    public static class Chat {
        public long id;
        public long user1;
        public long user2;
        /** user id -> id of the last message that user has read */
        public final Map<Long, Long> lastRead = new HashMap<>();
    }

    public static class Message {
        public long id;
        public long chatId;
        public long userId;
        /** Empty once deleted. */
        public String body = "";
        public long ts;
    }

    public static class FollowRequest {
        public long id;
        public long from;
        public long to;
        /** 3 waiting, 1 accepted, 2 rejected (the app's HistoryWrapper statuses) */
        public int status = 3;
        public long ts;
    }

    public static class Bookmark {
        public long id;
        public long userId;
        public long videoId;
        public long ts;
    }

    public static class HistoryItem {
        public long id;
        /** whose history */
        public long userId;
        /** followers, videos or echo */
        public String type;
        public String event;
        public long eventUserId;
        public long videoId;
        public long ts;
        public int status;
        public boolean positive;
        public long followRequestId;
        public boolean seen;
    }

    public static class LiveMessage {
        public long videoId;
        public long userId;
        public String message = "";
        public long seconds;
    }

    public static class ObserveRequest {
        public long id;
        public long videoId;
        public long observerId;
        /** waiting, accepted, rejected, begun, ended */
        public String status = "waiting";
        /** The observer_token observe:accept handed out; the observer's audio publish starts with it. */
        public String token = "";
    }

    public static class LogUpload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public long ts;
    }

    public static class Received {
        public String method;
        public JsonNode data;
        /** the user whose session sent it, 0 for none */
        public long userId;
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<Long, Video> videos = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final Map<Long, Chat> chats = new LinkedHashMap<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    /** follower id -> ids of the users followed, in the order followed */
    public final Map<Long, Set<Long>> follows = new HashMap<>();
    public final Map<Long, FollowRequest> followRequests = new LinkedHashMap<>();
    public final Map<Long, Bookmark> bookmarks = new LinkedHashMap<>();
    public final Map<Long, HistoryItem> history = new LinkedHashMap<>();
    public final List<LiveMessage> liveMessages = new ArrayList<>();
    public final Map<Long, ObserveRequest> observeRequests = new LinkedHashMap<>();
    public final List<LogUpload> logs = new ArrayList<>();
    /** every websocket request, in arrival order */
    public final List<Received> received = new ArrayList<>();
    /** SMS texts the server would have sent: phone -> codes in order */
    public final Map<String, List<String>> smsSent = new LinkedHashMap<>();
    /** Logins from an app build older than this (the login's "build", seconds) get 423. */
    public long minBuild;
    /** Seconds the server's clock, as time:get tells it, runs ahead of this machine's. */
    public long clockAhead;
    /**
     * Access tokens the sign-in service stand-ins (HttpEndpoints, /oauth/ and /facebook/) issued:
     * token -> "provider:account name". user:login_social takes them.
     */
    public final Map<String, String> socialTokens = new LinkedHashMap<>();

    private final Map<String, Long> counters = new HashMap<>();

    public long nextId(String kind) {
        long id = counters.getOrDefault(kind, 0L) + 1;
        counters.put(kind, id);
        return id;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A changed object's ts grows even when it changes twice within a second. */
    public static long touch(long ts) {
        return Math.max(now(), ts + 1);
    }

    public boolean isFollowing(long from, long to) {
        Set<Long> s = follows.get(from);
        return s != null && s.contains(to);
    }

    public Set<Long> followed(long userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public List<Long> followers(long userId) {
        List<Long> res = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            if (e.getValue().contains(userId))
                res.add(e.getKey());
        }
        return res;
    }

    public User userByPhone(String phone) {
        String digits = digits(phone);
        if (digits.isEmpty())
            return null;
        for (User u : users.values()) {
            if (!u.deleted && digits(u.phone).equals(digits))
                return u;
        }
        return null;
    }

    public User userByFullname(String fullname) {
        for (User u : users.values()) {
            if (!u.deleted && u.fullname.equalsIgnoreCase(fullname.trim()))
                return u;
        }
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D+", "");
    }
}
