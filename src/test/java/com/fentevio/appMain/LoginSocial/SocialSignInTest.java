/*
 * Drives the sign-in screen's Facebook and Twitter buttons and checks both sides: MainTabActivity
 * starts, the last user:login_social request names the provider, and on the server the user behind
 * the app's session cookie is the social user. For Twitter the test completes the web dialog's
 * authorization itself before the same checks.
 */
package com.fentevio.appMain.LoginSocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.State;

public class SocialSignInTest extends AppTest {

    @Test
    public void facebookSignsTheUserIn() {
        signInScreen().findViewById(R.id.btnFacebook).performClick();

        started(MainTabActivity.class);
        JsonNode request = server.lastRequest("user:login_social");
        assertEquals("facebook", request.get("provider").asText());
        assertEquals("Facebook User", signedInUser().fullname);
        // The token the app sent must be the one the server stored under the user's facebook
        // entry.
        assertEquals(request.get("token").asText(), signedInUser().social.get("facebook"));
    }

    @Test
    public void twitterSignsTheUserInThroughItsWebDialog() throws Exception {
        signInScreen().findViewById(R.id.btnTwitter).performClick();

        waitUntil("the web dialog", () -> ShadowDialog.getLatestDialog() instanceof OauthWebViewDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(R.id.twitter_web_view_container)).getChildAt(0);
        // the page the dialog opened sends the browser back to the app's callback
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // With redirects not followed, the Location header stays readable. That header holds the
        // callback address, which is then handed to the dialog's WebViewClient.
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        authorize.disconnect();
        // true means the client took over the callback instead of loading it as a page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));

        started(MainTabActivity.class);
        JsonNode request = server.lastRequest("user:login_social");
        assertEquals("twitter", request.get("provider").asText());
        // A twitter login carries a token secret as well as the token, and it must not be empty.
        assertFalse(request.get("token_secret").asText().isEmpty());
        assertEquals("Twitter User", signedInUser().fullname);
    }

    /**
     * Goes from the app's login cookie to its server session, and from the session's userId to the
     * user. The state's monitor is held, as in the other server state reads.
     */
    private State.User signedInUser() {
        synchronized (server.state()) {
            return server.state().users.get(server.state().sessions.get(MainApplication.loginController().getCookie()).userId);
        }
    }
}
