/*
 * Drives a Facebook SDK session login for an Activity that must also implement LoginSocialClient,
 * to which every reported outcome goes with type code 1. The constructor makes sure an active
 * session exists. When doLogon is set, it either reuses an open session or starts a
 * publish-permission login, and the SDK then invokes call. call fetches the user's profile
 * asynchronously and hands the token and name to onUserData. The host must forward
 * onActivityResult so the session can complete, and pair onStart and onStop to attach and detach
 * this callback.
 */
package com.fentevio.appMain.LoginSocial;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.fentevio.kernel.MLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookLogin implements Session.StatusCallback {

	private static final String PUBLISH_ACTIONS = "publish_actions";
	private final Activity context;
	private final boolean doLogon;

	public FacebookLogin(final Activity context, final boolean doLogon) {
		super();
		this.context = context;
		this.doLogon = doLogon;
		// A missing or closed session is replaced, so later calls on the active session do not see
		// null.
		Session tmp = Session.getActiveSession();
		if (tmp == null || tmp.getState().isClosed()) {
			MLog.w("facebook", "use old");
			tmp = new Session.Builder(context).build();
			Session.setActiveSession(tmp);
		} // if
		if (doLogon) {
			if (tmp.isOpened()) {
				MLog.w("facebook", "open token");
				// Reuses the open session's token without a new login by invoking the callback by
				// hand with no exception.
				call(tmp, tmp.getState(), null); // already opened.
			} else {
				MLog.w("facebook", "set permissions");
				final Session.OpenRequest op = new Session.OpenRequest(context);
				// SUPPRESS_SSO makes the SDK log in through its web dialog rather than through a
				// separately installed app.
				op.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
				op.setCallback(this);
				op.setPermissions(getPermissions());
				tmp = new Session.Builder(context).build();
				Session.setActiveSession(tmp);
				tmp.openForPublish(op);
			} // if
		} // if
	}

	private List<String> getPermissions() {
		final List<String> p = new ArrayList<String>();
		p.add(PUBLISH_ACTIONS);
		return p;
	}

	private void release() {
		final Session s = Session.getActiveSession();
		if (s != null) {
			s.removeCallback(this);
		} // if
	}

	@Override
	public void finalize() {
		release();
		try {
			super.finalize();
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		final Session s = Session.getActiveSession();
		if (s != null) {
			MLog.w("facebook", "onActivityResult:" + resultCode + "/" + data + "/" + (data == null ? "" : data.getExtras()));
			s.onActivityResult(context, requestCode, resultCode, data);
		} // if s
	}

	@Override
	public void call(final Session session, final SessionState state, final Exception exception) {
		final String t = session.getAccessToken();
		MLog.w("facebook", "SessionIsOpened: " + session.isOpened() + "/" + state + "/" + exception);
		if (doLogon) {
			// Only an open session with a non-empty token triggers the /me request; a state change
			// with neither a token nor an exception is ignored.
			if (session.isOpened() && t != null && !t.equals("")) {
				Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(final GraphUser user, final Response response) {
						onUserData(user, t);
					}
				});
				Request.executeBatchAsync(request);
			} else if (exception != null) {
				onException(exception);
			} // if
		} // if
	}

	protected void onUserData(final GraphUser user, final String t) {
		if (user != null) {
			((LoginSocialClient) context).socialLoginResult(1, t, null, user.getName());
		} else {
			((LoginSocialClient) context).socialLoginResult(1, null, "Can't get user name", null);
		} // if
	}

	public void onException(final Exception exception) {
		((LoginSocialClient) context).socialLoginResult(1, null, exception.getMessage(), null);
	}

	public void onStart() {
		Session.getActiveSession().addCallback(this);
	}

	public void onStop() {
		Session.getActiveSession().removeCallback(this);
	}

}
