// Stand-in for the app's backend server (stubs/backend): the replacement that runs on this
// machine only. Websocket ws://127.0.0.1:18080/ws, HTTP 127.0.0.1:18081 (/upload/, /logs, the
// site), live video TCP 127.0.0.1:18082. State is in memory; `main` runs it until killed.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Tests make a fresh server per test: {@code new BackendServer()}, {@link #start()} (returns when
 * all three ports listen), the seeding methods, then {@link #stop()} (frees the ports at once).
 */
public class BackendServer {

    public static final String HOST = "127.0.0.1";
    public static final int WS_PORT = 18080;
    public static final int HTTP_PORT = 18081;
    public static final int LIVE_PORT = 18082;

    /** The settings user:settings hands out. */
    static final String COMPANY_NAME = "Video network (local backend)";
    static final String COMPANY_TEL = "+10000000000";
    static final String HELP_EMAIL = "help@localhost";
    static final String GPS_INCOGNITO_MAX_RADIUS_KM = "5";
    /** The system user's id (user_type 3), made by the constructor; user:settings names it. */
    public static final long SYSTEM_USER_ID = 1;

    private final State state = new State();
    private WsServer ws;
    private HttpEndpoints http;
    private LiveListener live;

    public BackendServer() {
        State.User system = new State.User();
        system.id = state.nextId("user");
        system.fullname = "System";
        system.userType = 3;
        system.confirmed = true;
        system.password = UUID.randomUUID().toString();
        system.ts = State.now();
        state.users.put(system.id, system);
    }

    /** Binds the three ports; returns when they listen. */
    public void start() throws Exception {
        ws = new WsServer(state);
        ws.setDaemon(true);
        http = new HttpEndpoints(state);
        live = new LiveListener(state);
        try {
            ws.startAndWait();
            http.start();
            live.start();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    /** Closes every socket and frees the ports. */
    public void stop() throws InterruptedException {
        if (ws != null)
            ws.stop(2000);
        if (http != null)
            http.stop();
        if (live != null)
            live.stop();
        ws = null;
        http = null;
        live = null;
    }

    // ================================ seeding ================================

    /** A confirmed account; returns its id. */
    public long addUser(String phone, String password, String fullname) {
        synchronized (state) {
            State.User u = new State.User();
            u.id = state.nextId("user");
            u.phone = State.digits(phone);
            u.password = password;
            u.fullname = fullname;
            u.confirmed = true;
            u.ts = State.now();
            state.users.put(u.id, u);
            return u.id;
        }
    }

    /** A recorded, uploaded video of the user, public, started now; returns its id. */
    public long addVideo(long userId, String subject, double lat, double lon) {
        return addVideo(userId, subject, lat, lon, null);
    }

    /** The same with the recorded file (served as the video's video_url); record may be null. */
    public long addVideo(long userId, String subject, double lat, double lon, byte[] record) {
        synchronized (state) {
            State.Video v = new State.Video();
            v.id = state.nextId("video");
            v.reporterId = userId;
            v.subject = subject;
            v.lat = lat;
            v.lon = lon;
            v.startTs = State.now();
            v.closeTs = v.startTs;
            v.ts = v.startTs;
            v.recordUploaded = true;
            v.reporterToken = UUID.randomUUID().toString().replace("-", "");
            if (record != null)
                v.record = record;
            state.videos.put(v.id, v);
            return v.id;
        }
    }

    /** from follows to, as follow:follow would do it (history item and event included). */
    public void addFollow(long fromUserId, long toUserId) {
        synchronized (state) {
            Api api = api();
            api.addFollow(fromUserId, toUserId);
            api.addHistory(toUserId, "followers", "follow:follow", fromUserId, 0, 1, true, 0);
            push(List.of(fromUserId, toUserId), 0, "follow:follow",
                    Api.obj().put("from", fromUserId).put("to", toUserId));
        }
    }

    /** A chat message from one user to another, sent as chat:message_new would; returns its id. */
    public long addChatMessage(long fromUserId, long toUserId, String body) {
        synchronized (state) {
            State.Chat ch = null;
            for (State.Chat c : state.chats.values()) {
                if ((c.user1 == fromUserId && c.user2 == toUserId) || (c.user1 == toUserId && c.user2 == fromUserId))
                    ch = c;
            }
            if (ch == null) {
                ch = new State.Chat();
                ch.id = state.nextId("chat");
                ch.user1 = fromUserId;
                ch.user2 = toUserId;
                state.chats.put(ch.id, ch);
            }
            State.Message m = Api.addMessage(state, ch, fromUserId, body);
            push(List.of(fromUserId, toUserId), 0, "chat:message_new", api().chatEvent(ch, m));
            return m.id;
        }
    }

    /** A comment on a video, sent as video:comment_add would; returns its id. */
    public long addComment(long userId, long videoId, String body) {
        synchronized (state) {
            State.Video v = state.videos.get(videoId);
            State.Comment cm = new State.Comment();
            cm.id = state.nextId("comment");
            cm.videoId = videoId;
            cm.userId = userId;
            cm.body = body;
            cm.ts = State.now();
            state.comments.put(cm.id, cm);
            v.ts = State.touch(v.ts);
            if (v.reporterId != userId)
                api().addHistory(v.reporterId, "echo", "video:comment_add", userId, videoId, 0, true, 0);
            push(List.of(v.reporterId, userId), videoId, "video:comment_add", Api.obj().put("event_user_id", userId)
                    .put("video_id", videoId).put("modify_ts", cm.ts).put("comment_id", cm.id).put("body", body));
            return cm.id;
        }
    }

    /** A bookmark of the user on the video; returns its id. */
    public long addBookmark(long userId, long videoId) {
        synchronized (state) {
            return Api.addBookmark(state, userId, videoId).id;
        }
    }

    /** Asks the user's app for its logs (the feedback:request event). */
    public void requestFeedback(long userId) {
        synchronized (state) {
            push(List.of(userId), 0, "feedback:request", Api.obj());
        }
    }

    /** Calls the operator to a user who needs help with a video (the hbquest:call_operator event). */
    public void callOperator(long operatorId, long userId, long videoId) {
        synchronized (state) {
            push(List.of(operatorId), 0, "hbquest:call_operator", Api.obj().put("user_id", userId).put("video_id", videoId));
        }
    }

    /** Ends the user's sessions, as when they expire; the user's sockets get user:new_session. */
    public void expireSessions(long userId) {
        synchronized (state) {
            if (ws != null)
                ws.expireSessions(userId);
            else
                state.sessions.values().removeIf(s -> s.userId == userId);
        }
    }

    // ================================ inspection ================================

    /** Everything the server holds; read or change it inside synchronized (state()). */
    public State state() {
        return state;
    }

    /** The data of the last request of this method, or null. */
    public JsonNode lastRequest(String method) {
        List<JsonNode> all = requests(method);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The data of every request of this method, in arrival order. */
    public List<JsonNode> requests(String method) {
        synchronized (state) {
            List<JsonNode> res = new ArrayList<>();
            for (State.Received r : state.received) {
                if (r.method.equals(method))
                    res.add(r.data);
            }
            return res;
        }
    }

    /** The last SMS code made for this phone (registration or restore), or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            List<String> codes = state.smsSent.get(State.digits(phone));
            return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
        }
    }

    private Api api() {
        return ws != null ? ws.api() : new Api(state, new Api.Sockets() {
            @Override
            public void push(Collection<Long> users, long videoId, String method, ObjectNode data) {
            }

            @Override
            public boolean isOnline(long userId) {
                return false;
            }
        });
    }

    private void push(List<Long> users, long videoId, String method, ObjectNode data) {
        if (ws != null)
            ws.push(users, videoId, method, data);
    }

    /**
     * Runs the server until the process is killed, with a little data to sign in with (printed).
     */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        long demo = server.addUser("70000000001", "demo1234", "Demo User");
        long other = server.addUser("70000000002", "demo1234", "Second User");
        long v1 = server.addVideo(other, "Morning walk", 55.7558, 37.6173);
        server.addVideo(other, "River bank", 55.7500, 37.6000);
        server.addVideo(demo, "First video", 55.7600, 37.6200);
        server.addFollow(demo, other);
        server.addComment(demo, v1, "Nice view");
        server.addChatMessage(other, demo, "Hello!");
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (InterruptedException ignored) {
            }
        }));
        System.out.println("backend stand-in: ws://" + HOST + ":" + WS_PORT + "/ws, http://" + HOST + ":" + HTTP_PORT
                + "/, live " + HOST + ":" + LIVE_PORT + "; sign in with 70000000001 / demo1234 or 70000000002 / demo1234");
        Thread.currentThread().join();
    }
}
