// Stand-in for the app's backend server (stubs/backend): the websocket endpoint on
// ws://127.0.0.1:18080/ws. Frames: requests {method,reqid,data}, answers {reqid,status{code,msg},data},
// events {method,data}.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One connection per app socket. The session comes from the Cookie header (sessionid=...) or from
 * user:login on that socket.
 */
class WsServer extends WebSocketServer implements Api.Sockets {

    /** A connection's session and the videos and users it follows for events. */
    static class Conn implements Api.Conn {
        final WebSocket ws;
        State.Session session;
        final Set<Long> trackedVideos = new HashSet<>();
        final Set<Long> trackedUsers = new HashSet<>();

        Conn(WebSocket ws) {
            this.ws = ws;
        }

        @Override
        public State.Session session() {
            return session;
        }

        @Override
        public void bind(State.Session session) {
            this.session = session;
        }

        @Override
        public Set<Long> trackedVideos() {
            return trackedVideos;
        }

        @Override
        public Set<Long> trackedUsers() {
            return trackedUsers;
        }

        long userId() {
            return session == null ? 0 : session.userId;
        }
    }

    private final State st;
    private final Api api;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    WsServer(State st) {
        super(new InetSocketAddress(BackendServer.HOST, BackendServer.WS_PORT), 1);
        this.st = st;
        this.api = new Api(st, this);
        setReuseAddr(true);
        setTcpNoDelay(true);
        // The app pings every 5 s itself; no server pings that a paused client could miss.
        setConnectionLostTimeout(0);
    }

    Api api() {
        return api;
    }

    /** Returns when the port listens; throws when it could not bind. */
    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS))
            throw new IllegalStateException("websocket server did not start");
        if (startError != null)
            throw startError;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        Conn c = new Conn(ws);
        ws.setAttachment(c);
        String cookie = sessionCookie(handshake.getFieldValue("Cookie"));
        synchronized (st) {
            if (cookie.isEmpty())
                return;
            State.Session s = st.sessions.get(cookie);
            if (s != null) {
                c.session = s;
                return;
            }
            // The cookie names a session this server does not hold: the socket gets a new one,
            // and the app, told of it, drops its stale login.
            c.session = Api.newSession(st, 0);
        }
        ws.send(newSessionEvent(c.session.id));
    }

    /** The user:new_session event; the app reads the top-level session_id. */
    private static String newSessionEvent(String sessionId) {
        ObjectNode ev = Api.obj();
        ev.put("method", "user:new_session");
        ev.put("session_id", sessionId);
        ev.putObject("data").put("session_id", sessionId);
        return ev.toString();
    }

    /**
     * Ends the user's sessions, as when they expire: each of the user's open sockets gets a new
     * session of nobody and is told so. Callers hold the State's lock.
     */
    void expireSessions(long userId) {
        st.sessions.values().removeIf(s -> s.userId == userId);
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c == null || !ws.isOpen() || c.userId() != userId)
                continue;
            c.session = Api.newSession(st, 0);
            ws.send(newSessionEvent(c.session.id));
        }
    }

    private static String sessionCookie(String header) {
        if (header == null)
            return "";
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith("sessionid="))
                return p.substring("sessionid=".length()).trim();
        }
        return "";
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        Conn c = ws.getAttachment();
        ObjectNode answer = Api.obj();
        synchronized (st) {
            JsonNode frame;
            try {
                frame = Api.JSON.readTree(text);
            } catch (Exception e) {
                frame = null;
            }
            if (frame == null || !frame.isObject()) {
                answer.put("reqid", 0);
                answer.putObject("status").put("code", 400).put("msg", "Bad frame");
                answer.putObject("data");
            } else {
                String method = frame.path("method").asText("");
                JsonNode data = frame.path("data").isObject() ? frame.path("data") : Api.obj();
                State.Received r = new State.Received();
                r.method = method;
                r.data = data;
                r.userId = c.userId();
                st.received.add(r);
                answer.set("reqid", frame.path("reqid"));
                int code = 200;
                String msg = "OK";
                ObjectNode out;
                try {
                    out = api.handle(c, method, data);
                } catch (Api.ApiError e) {
                    code = e.code;
                    msg = e.getMessage();
                    out = e.data;
                } catch (RuntimeException e) {
                    code = 500;
                    msg = String.valueOf(e);
                    out = Api.obj();
                }
                answer.putObject("status").put("code", code).put("msg", msg);
                answer.set("data", out);
            }
        }
        ws.send(answer.toString());
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
        if (ws == null) {
            // the server itself failed, most often a port already taken
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void push(Collection<Long> users, long videoId, String method, ObjectNode data) {
        ObjectNode ev = Api.obj();
        ev.put("method", method);
        ev.set("data", data);
        String text = ev.toString();
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c == null || !ws.isOpen())
                continue;
            long uid = c.userId();
            if ((uid != 0 && users.contains(uid)) || (videoId != 0 && c.trackedVideos.contains(videoId)))
                ws.send(text);
        }
    }

    @Override
    public boolean isOnline(long userId) {
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c != null && ws.isOpen() && c.userId() == userId)
                return true;
        }
        return false;
    }
}
