package com.fentevio.appMain;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/**
 * Another device on the backend replacement: its own websocket, signed in, sending what that
 * user's app would send (a reporter accepting an observer, moving, resuming its stream), or only
 * keeping its user online.
 */
public final class OtherDevice implements WebSocket.Listener {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<Integer, CompletableFuture<JsonNode>> answers = new ConcurrentHashMap<>();
    private final AtomicInteger reqid = new AtomicInteger();
    private final StringBuilder frame = new StringBuilder();
    private final WebSocket socket;

    public OtherDevice(String phone, String password) {
        socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://" + BackendServer.HOST + ":" + BackendServer.WS_PORT + "/ws"), this).join();
        call("user:login", data().put("login", phone).put("pass", password));
    }

    public static ObjectNode data() {
        return JSON.createObjectNode();
    }

    /** Sends the request and returns the data of its answer, which must be a 200. */
    public JsonNode call(String method, ObjectNode data) {
        int id = reqid.incrementAndGet();
        CompletableFuture<JsonNode> answer = new CompletableFuture<>();
        answers.put(id, answer);
        ObjectNode request = JSON.createObjectNode().put("method", method).put("reqid", id);
        request.set("data", data);
        socket.sendText(request.toString(), true).join();
        try {
            JsonNode got = answer.get(10, TimeUnit.SECONDS);
            assertEquals(method + ": " + got, 200, got.path("status").path("code").asInt());
            return got.path("data");
        } catch (Exception e) {
            throw new AssertionError(method, e);
        }
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        frame.append(data);
        if (last) {
            try {
                JsonNode got = JSON.readTree(frame.toString());
                CompletableFuture<JsonNode> answer = got.has("status") ? answers.remove(got.path("reqid").asInt()) : null;
                if (answer != null)
                    answer.complete(got);
            } catch (Exception ignored) {
                // events and anything else this device does not wait for
            }
            frame.setLength(0);
        }
        webSocket.request(1);
        return null;
    }

    public void close() {
        socket.abort();
    }
}
