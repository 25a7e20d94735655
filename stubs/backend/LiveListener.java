// Stand-in for the app's backend server (stubs/backend): the live video port 127.0.0.1:18082
// that video:create names as proxy_host/proxy_port_video. The publisher opens a TCP connection,
// sends one text line "<secret> <video_id> <user_id>\n" (the arguments of its start-publish call;
// a leading word such as PUBLISH is allowed), gets "OK\n" (or "ERR <reason>\n" and a close), then
// streams the video; the bytes are counted per video. An observer whose observation has begun
// publishes its microphone the same way, as "<observer_token>-<suffix> o<video_id> <user_id>".
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class LiveListener {

    private final State st;
    private ServerSocket server;
    private Thread acceptThread;
    private final List<Socket> open = new ArrayList<>();

    LiveListener(State st) {
        this.st = st;
    }

    void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(BackendServer.HOST), BackendServer.LIVE_PORT));
        acceptThread = new Thread(this::acceptLoop, "backend-live-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    void stop() throws InterruptedException {
        try {
            if (server != null)
                server.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            open.clear();
        }
        if (acceptThread != null)
            acceptThread.join(5000);
        server = null;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (open) {
                    open.add(s);
                }
                Thread t = new Thread(() -> serve(s), "backend-live-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            String[] words = readLine(in).trim().split("\\s+");
            State.Video v = null;
            boolean observer = false;
            String error = null;
            if (words.length < 3) {
                error = "expected <secret> <video_id> <user_id>";
            } else {
                String secret = words[words.length - 3];
                observer = words[words.length - 2].startsWith("o");
                long videoId = Api.parseLong(words[words.length - 2].substring(observer ? 1 : 0), -1);
                synchronized (st) {
                    v = st.videos.get(videoId);
                    if (v == null || v.deleted)
                        error = "unknown video";
                    else if (observer ? !observing(v.id, secret) : !v.reporterToken.equals(secret))
                        error = "tokens mismatch";
                    else if (!observer)
                        v.live = true;
                }
            }
            if (error != null) {
                sock.getOutputStream().write(("ERR " + error + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            sock.getOutputStream().write("OK\n".getBytes(StandardCharsets.UTF_8));
            sock.getOutputStream().flush();
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                synchronized (st) {
                    if (!observer)
                        v.liveBytes += n;
                }
            }
        } catch (IOException ignored) {
            // the publisher went away
        } finally {
            synchronized (open) {
                open.remove(s);
            }
        }
    }

    /** An observation of the video that has begun, with the token observe:accept handed out. */
    private boolean observing(long videoId, String secret) {
        for (State.ObserveRequest r : st.observeRequests.values()) {
            if (r.videoId == videoId && r.status.equals("begun") && secret.startsWith(r.token + "-"))
                return true;
        }
        return false;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n' && line.size() < 1024)
            line.write(b);
        return line.toString(StandardCharsets.UTF_8);
    }
}
