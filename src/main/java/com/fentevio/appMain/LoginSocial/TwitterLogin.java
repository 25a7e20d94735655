/*
 * Runs a twitter4j OAuth login in two steps and reports every outcome to a LoginSocialClient with
 * type code 2. Construction calls askOAuth, which fetches a request token in the background and
 * opens OauthWebViewDialog on its authentication URL. The redirect URL that dialog catches must
 * then be passed to result, which exchanges the verifier for an access token. The Twitter client
 * and request token are static, so result uses whatever the latest askOAuth stored.
 */
package com.fentevio.appMain.LoginSocial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.kernel.MLog;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogin {

	public static final String CALLBACK_SCHEME = "hellobotfortwitter";
	private static final String CALLBACK_HOST = "hellobotcallback";
	private static final String CALLBACK_URL = CALLBACK_SCHEME + "://" + CALLBACK_HOST;
	private static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	private static Twitter twitter;
	private static RequestToken requestToken;
	private final Context context;
	private ProgressDialog progressDialog;

	public TwitterLogin(final Context context) {
		this.context = context;
		askOAuth();
	}

	public boolean result(final String s, final Context context) {
		if (s == null) {
			((LoginSocialClient) context).socialLoginResult(2, null, "User canceled log in", null);
			return false;
		} else {
			MLog.w("twitter", "result: " + s);
			final Uri uri = Uri.parse(s);
			final String verifier = uri.getQueryParameter(IEXTRA_OAUTH_VERIFIER);
			if (verifier != null) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(final Void... params) {
						try {
							// This body runs on the background thread, so the client's
							// socialLoginResult is invoked off the main thread both on success and
							// on failure.
							final AccessToken a = twitter.getOAuthAccessToken(requestToken, verifier);
							final String n = a.getScreenName();
							onTokensReceived(a.getToken(), a.getTokenSecret(), n);
							MLog.w("twitter", "tokens received");
						} catch (final Exception e) {
							String i = e.getMessage();
							MLog.e("twitter", i == null ? e.toString() : i);
							((LoginSocialClient) context).socialLoginResult(2, null, i, null);
						}
						return null;
					} // doinbackground
				}.execute(null, null, null);
				return true;
			} else {
				return false;
			} // if verifier
		} // if s
	}

	/**
	 * The token secret is passed in the message slot and the screen name in the name slot.
	 */
	protected void onTokensReceived(final String t, final String s, final String n) {
		((LoginSocialClient) context).socialLoginResult(2, t, s, n);
	}

	private void askOAuth() {
		// Nothing is started for a finishing Activity, and the client receives no result in that
		// case.
		if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
			// nothing to do while the activity is finishing
			return;
		} else {
			progressDialog = ProgressDialog.show(context, "", "Please wait");
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(final Void... params) {
					ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
					configurationBuilder.setOAuthConsumerKey(AppConst.CONSUMER_KEY);
					configurationBuilder.setOAuthConsumerSecret(AppConst.CONSUMER_SECRET);
					Configuration configuration = configurationBuilder.build();
					twitter = new TwitterFactory(configuration).getInstance();
					String i = null;
					try {
						requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					} catch (final TwitterException e1) {
						i = e1.getMessage();
						MLog.e("twitter", "err#1: " + i);
					} // try
					// Null signals success to onPostExecute; otherwise the exception message is
					// returned as the error.
					return i;
				}

				@Override
				protected void onPostExecute(final String i) {
					if (i == null) {
						Toast.makeText(context, "Please authorize this app!", Toast.LENGTH_LONG).show();
						// The progress dialog is handed to the web dialog, which dismisses it and
						// shows it again while pages load.
						new OauthWebViewDialog(context, requestToken.getAuthenticationURL(), progressDialog).show();
					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						} // if
						progressDialog = null;
						((LoginSocialClient) context).socialLoginResult(2, null, i, null);

					} // if i

				} // onpostexecute
			}.execute();
		} // if context
	} // method

}
