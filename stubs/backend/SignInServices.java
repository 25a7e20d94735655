// Stand-in for the outside sign-in services the app uses (stubs/backend): Twitter's OAuth 1.0a
// steps under /oauth/ (twitter4j is pointed here by src/main/resources/twitter4j.properties) and
// the Facebook login and "me" request under /facebook/ (asked by the Facebook SDK stand-in in
// stubs/com/facebook). Each service has one account, already signed in, that has authorized the
// app before; the access tokens issued go to State.socialTokens, which user:login_social takes.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the Twitter three-step flow and the Facebook token and "me" requests under the State's
 * lock. A request token maps to its callback, and authorize adds a verifier and redirects.
 * Access_token trades a matching token and verifier, once only, for an access token kept in
 * State.socialTokens.
 */
class SignInServices {

    /** The account each service has signed in. */
    static final String TWITTER_NAME = "Twitter User";
    static final String TWITTER_SCREEN_NAME = "twitter_user";
    static final String FACEBOOK_NAME = "Facebook User";

    private final State st;
    /** request token -> the app's callback URL, and then -> the verifier handed out */
    private final Map<String, String> callbacks = new HashMap<>();
    private final Map<String, String> verifiers = new HashMap<>();

    SignInServices(State st) {
        this.st = st;
    }

    /** Answers /oauth/... and /facebook/...; false for any other path. */
    boolean handle(HttpExchange ex, String path) throws IOException {
        Map<String, HttpEndpoints.Part> form = HttpEndpoints.form(ex);
        // OAuth parameters come in the Authorization header or in the form
        Map<String, String> oauth = oauthHeader(ex.getRequestHeaders().getFirst("Authorization"));
        for (Map.Entry<String, HttpEndpoints.Part> e : form.entrySet())
            oauth.putIfAbsent(e.getKey(), e.getValue().value);
        synchronized (st) {
            switch (path) {
                case "/oauth/request_token": {
                    String callback = oauth.getOrDefault("oauth_callback", "");
                    if (callback.isEmpty()) {
                        text(ex, 401, "oauth_callback missing");
                        return true;
                    }
                    String token = newToken();
                    callbacks.put(token, callback);
                    text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken()
                            + "&oauth_callback_confirmed=true");
                    return true;
                }
                case "/oauth/authenticate":
                case "/oauth/authorize": {
                    // the account has authorized the app before: straight back to the app
                    String token = value(form, "oauth_token");
                    String callback = callbacks.get(token);
                    if (callback == null) {
                        text(ex, 401, "Unknown request token");
                        return true;
                    }
                    String verifier = newToken();
                    verifiers.put(token, verifier);
                    ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                            + "oauth_token=" + enc(token) + "&oauth_verifier=" + enc(verifier));
                    ex.sendResponseHeaders(302, -1);
                    return true;
                }
                case "/oauth/access_token": {
                    String token = oauth.getOrDefault("oauth_token", "");
                    String verifier = verifiers.remove(token);
                    // Twitter also checks each request's oauth_signature against the consumer and
                    // token secrets; this stub compares only the verifier and never keeps the
                    // secrets it hands out.
                    if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
                        text(ex, 401, "Invalid request token or verifier");
                        return true;
                    }
                    callbacks.remove(token);
                    String access = newToken();
                    st.socialTokens.put(access, "twitter:" + TWITTER_NAME);
                    text(ex, 200, "oauth_token=" + access + "&oauth_token_secret=" + newToken()
                            + "&user_id=1&screen_name=" + TWITTER_SCREEN_NAME);
                    return true;
                }
                case "/facebook/oauth": {
                    // Facebook issues a token only to a known app id after the user consents; this
                    // stub gives one to any request and ignores the scope.
                    String access = newToken();
                    st.socialTokens.put(access, "facebook:" + FACEBOOK_NAME);
                    json(ex, 200, "{\"access_token\":\"" + access + "\"}");
                    return true;
                }
                case "/facebook/me": {
                    String account = st.socialTokens.get(value(form, "access_token"));
                    if (account == null || !account.startsWith("facebook:"))
                        json(ex, 400, "{\"error\":{\"message\":\"Invalid OAuth access token.\"}}");
                    else
                        json(ex, 200, "{\"id\":\"1\",\"name\":\"" + account.substring("facebook:".length()) + "\"}");
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /** The oauth_* parameters of an "Authorization: OAuth k="v", ..." header, decoded. */
    private static Map<String, String> oauthHeader(String header) {
        Map<String, String> res = new HashMap<>();
        if (header == null || !header.startsWith("OAuth "))
            return res;
        for (String part : header.substring("OAuth ".length()).split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0)
                continue;
            String v = part.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
                v = v.substring(1, v.length() - 1);
            res.put(part.substring(0, eq).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return res;
    }

    private static String value(Map<String, HttpEndpoints.Part> form, String key) {
        HttpEndpoints.Part p = form.get(key);
        return p == null ? "" : p.value;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, "text/plain; charset=utf-8", body);
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, "application/json; charset=utf-8", body);
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
