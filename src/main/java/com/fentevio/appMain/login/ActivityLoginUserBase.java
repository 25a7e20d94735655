/*
 * Drives the login screen: a login call records the login type, hides the keyboard and checks the
 * input, then either sends a credential request at once or starts a Facebook or Twitter login
 * whose outcome arrives in socialLoginResult. Both paths meet in doCommonLogin, which shows a
 * spinner, posts a LoginStreamContainer through the login controller and, on a 200 response, saves
 * the credentials and type to Pref before launching the main activity 250 ms later. Failures map
 * the response code to a message, and a negative code offers a retry dialog that replays login
 * with the stored phone, password and type. The facebook and twitter fields receive lifecycle and
 * result calls only while they are non-null.
 */
package com.fentevio.appMain.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fentevio.appMain.LoginSocial.FacebookLogin;
import com.fentevio.appMain.LoginSocial.LoginSocialClient;
import com.fentevio.appMain.LoginSocial.OauthWebViewDialog;
import com.fentevio.appMain.LoginSocial.TwitterLogin;
import com.fentevio.appMain.activityLauncher.MainActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.CameraOverlayActivity;
import com.fentevio.appMain.register.ForgotPassword;
import com.fentevio.appMain.register.ProfileRegisterFlavors;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.utils.IdleCallbackSimple;
import com.fentevio.appMain.utils.OnActionCallback;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

/* *
 * Base Activity to login with a user.
 */
abstract public class ActivityLoginUserBase extends CameraOverlayActivity
    implements OauthWebViewDialog.OuathDialogClient, LoginSocialClient, OnActionCallback {

	static private final String CONNECTING = "Connecting ...";
    static public final int REGISTER_ACTIVITY_REQUEST_CODE = 3;

    /**
     * Static, so the intro sound plays once per process rather than once for each new login
     * activity.
     */
    static private boolean isSoundPlayed = false;
	private FacebookLogin facebook;
	private TwitterLogin twitter;
	// 0 = normal, 1 = facebook, 2 = twitter
	private int loginType;
	/**
	 * loginPhone is the id shown and saved as login_email, including any "facebook:" or "twitter:"
	 * prefix; loginUsername and loginPassword are what is sent, and for social logins they hold
	 * the token and secret.
	 */
	private String loginUsername, loginPassword, loginPhone;
    private IdleCallbackSimple idleCallbackSimple;
	private ProgressDialog pdLoading;
    // context
    private Activity mContext;

    @Override public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        // default pixel format
        getWindow().setFormat(PixelFormat.UNKNOWN);

        MLog.w("login", "<<<fentevio>>> LoginActivity started ");
        MLog.e("login", "onCreate");

        // set context
        mContext = this;

        // sound
        playSound();
    }

    /**
     * onCreate here sets no layout, so the forgot-password link is wired whenever a layout is set;
     * layouts without that view are skipped.
     */
    @Override public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // forgot password?
        View password = findViewById(R.id.tvForgotPassword);
        if (password != null) {
            password.setOnClickListener((view) -> restorePassword());
        }
    }

    /** play the intro sound once */
    protected void playSound() {
        if (! isSoundPlayed) {
            Utils.play(R.raw.sound1_1);
            isSoundPlayed = true;
        }
    }

    /**
     * Empty hooks for subclasses that own the input fields; setLoginField receives, for example,
     * "twitter:x" after a social login.
     */
    protected void setLoginField(String loginField) {
        // override this
    }

    protected void setPassField(String loginField) {
        // override this
    }

    /** get login controller */
    LoginControllerBase getLoginController() {
        return MainApplication.loginController();
    }

    /** restore password */
    protected void restorePassword() {
        new ForgotPassword().restore(getLoginController());
    }

    /**
     * Facebook results come through the activity result, so they are forwarded only while a
     * Facebook login object exists.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (facebook != null) {
            facebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * OAuth redirect parameters from the web view dialog; the Twitter object is dropped after the
     * first result, so later calls do nothing.
     */
    @Override public void result(String urlParams) {
        if (twitter != null) {
            twitter.result(urlParams, this);
            twitter = null;
        }
    }

    @Override public void onStart() {
        super.onStart();

        if (facebook != null) {
            facebook.onStart();
        }
    }

    @Override public void onStop() {
        super.onStop();

        if (facebook != null) {
            facebook.onStop();
        }
    }

    /**
     * Back closes the login screen instead of returning to an earlier one.
     */
    @Override public void onBackPressed() {
        // cannot get back
        finish();
    }

    /* . . . . . . . . . . . . .  OFFLINE CONTROL . . . . . . . . . . . . . . */
    /** ask the user to retry when there is no connection */
    private void offlineQuestion() {
        if (! isFinishing()) {
            // get string
            String noConnection = getResources().getString(R.string.txt_no_connection);
            // questioner
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.app_name)
                    .setMessage(noConnection)
                    .setNeutralButton(R.string.txt_offline_retry, (dialog, id) -> {
                        // retry
                        login(loginPhone, loginPassword, loginType);
                    })
                    .setNegativeButton(R.string.txt_cancel, null);
            // show dialog
            builder.create().show();
        }
    }

	/* . . . . . . . . . . . . . LOGIN CONTROL . . . . . . . . . . . . . . . . .  */
	protected void login(String username, String pass, int type) {
        // begin anim
        if (idleCallbackSimple != null) {
            idleCallbackSimple.onBegin();
        }
        // type
        if (type >= 0) {
            // A negative type keeps the previously chosen loginType, which the retry dialog relies
            // on to replay the same kind of login.
            loginType = type;
        }

		// hide keyboard
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() is null when no view has focus; the resulting exception is swallowed
		// so login still continues.
		try {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (final Exception e) {
        }

		// Only a plain login looks at the text; a username saved after a social login, such as
		// "facebook:x", switches to type 1 instead of requiring a password.
		if ( loginType == 0 ){
			loginPhone = username;
			if (loginPhone.equals("")) {
				stop("Empty username"); return; }

			if (loginPhone.startsWith("twitter:")) {
				loginType = 2;
			} else if(loginPhone.startsWith("facebook:")){
				loginType = 1;
			} else {
				// local user login
				loginUsername = username;
				loginPassword = pass;
				if (loginPassword.equals("")) {
					stop("Empty password"); return; }
			}
		}

		switch (loginType) {
			case 0: 	doCommonLogin();  					break;
			// The provider object is kept so lifecycle and result calls reach it;
			// socialLoginResult clears it again.
			case 1:	facebook = new FacebookLogin(mContext, true); 	break;
			case 2: 	twitter = new TwitterLogin(mContext); 				break;
		}
	}

	/** social login result */
	@Override public boolean socialLoginResult(final int type, final String token, final String secret, final String username) {
		// A result for a provider other than the current loginType is ignored but still reported
		// as handled.
		if ( loginType != type ) return true;

		facebook = null;
		twitter = null;

		// Field and dialog updates are posted to the UI thread, since the provider may report from
		// another thread.
		runOnUiThread(() -> {
			// A null token means failure; secret then carries an error text, shown as a toast when
			// present.
			if (token == null) {
				if (secret != null){Toast.makeText(mContext, secret, Toast.LENGTH_LONG).show();}
				stop((type == 1 ? "Facebook" :
						"Twitter") + mContext.getString(R.string.txt_auth_failure) );
			} else {
				// On success the id becomes, for example, "twitter:" plus the username, and the
				// token and secret are sent by doCommonLogin with loginType still 1 or 2.
				loginPhone = (type == 1 ? "facebook:" :
						"twitter:") + username;
				setLoginField(loginPhone);
				loginUsername = token;
				loginPassword = secret;
				doCommonLogin();
			}
		});

		return true;
	}

	/** common login */
	private void doCommonLogin() {
		if (isFinishing()) { return; }
        // loading
		Pref.setString("videoName", null);
		pdLoading = new ProgressDialog(this);
		pdLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdLoading.setMessage(CONNECTING);
		pdLoading.show();

        // login request
        LoginStreamContainer loginStreamContainer = new LoginStreamContainer(loginType, loginUsername, loginPassword);
        // A non-200 response and a thrown error both end in onLoginErrors; an error that is not a
        // BaseErrorParser gets code -1 and is treated as offline.
        getLoginController().loginUser(loginStreamContainer).subscribe((response) -> {
            if (response.code != 200) {
                stop("fail");
                onLoginErrors(response.code);
            } else {
                if (isFinishing()) {
                    return;
                }
                pdLoading.setTitle("OK");
                // Credentials and type are saved only after a 200 response and only while the
                // activity is still alive.
                Pref.setString("login_email", loginPhone);
                Pref.setString("login_username", loginUsername);
                Pref.setString("login_pass", loginPassword);
                Pref.setInt("login_type", loginType);

                // great!
                stop("OK");
                // The main activity is launched 250 ms after the spinner is dismissed, through
                // Pref's main-loop handler.
                Pref.mainLoopHandler.postDelayed(() -> {
                    startMainActivity(false);
                }, 250);
            }
        }, (error) -> {
            stop("fail");
            int code = -1;
            if (error instanceof BaseErrorParser) {
                code = ((BaseErrorParser) error).getCode();
            }
            onLoginErrors(code);
        });
	}

	/** login error inform */
	private void onLoginErrors(final int result) {
		// Example mapping: -1 gives a connection error plus the retry dialog, 403 or 404 means
		// wrong credentials, 423 asks for an update, and any other code, such as 500, shows the
		// connection error.
		if ( result < 0 ) {
			stop(R.string.error_connection);
			offlineQuestion();
		} else
		if ( result == 403 || result == 404 ) {
			stop(R.string.error_msg_login_Wrong_usrname_or_password);
			Utils.makeTaost(R.string.error_msg_login_Wrong_usrname_or_password);
		} else
		if ( result == 423 ) {
			stop(R.string.txt_need_update);
			Utils.makeTaost(R.string.txt_need_update);
		} else {
			stop(R.string.error_connection);
			Utils.makeTaost(R.string.error_connection);
		}
	}

    /** stop with text */
	private void stop(String Msg) {
		MLog.w("login", "stopUploader: " + ( Msg == null ? "{null}" : Msg ));
		// Only dismisses the spinner; the message itself is just logged. pdLoading is set to null,
		// so the second stop call made by onLoginErrors does nothing.
		if ( !isFinishing() && pdLoading != null) {
			try {
				pdLoading.dismiss();
				pdLoading = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

    /** stop with text resource */
	private void stop(int resId) {
		stop(Utils.getString(resId));
	}
	/* . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .  */


	/* . . . . . . . . . . . . . .  ACTIVITY CALLS. . . . . . . . . . . . . . . */
	private void startMainActivity(boolean isGuest) {
        // launcher
        MainActivityLauncher launcher = new MainActivityLauncher(this::onLauncherActivityResult);
        // onLauncherActivityResult is passed as the callback; it reports onOk to the idle callback
        // and finishes this activity.
        launcher.launch(isGuest);
	}

    /** on launched activity result */
    public void onLauncherActivityResult() {
        if (idleCallbackSimple != null) {
            idleCallbackSimple.onOk();
        }
        // finish activity
        finish();
    }

    /** set idle callback */
    @Override public void setIdleCallback(IdleCallbackSimple idleCallbackSimple) {
        this.idleCallbackSimple = idleCallbackSimple;
    }

    /** on registration clicked */
    protected void onRegistrationClicked() {
        Intent i = new Intent(mContext, ProfileRegisterFlavors.class);
        // The result comes back in onActivityResult, which passes it on only to an active Facebook
        // login.
        startActivityForResult(i, REGISTER_ACTIVITY_REQUEST_CODE);
    }
}
