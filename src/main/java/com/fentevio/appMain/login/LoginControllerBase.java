/*
 * Logs the user in and tracks whether the client is connected to the server API. A login first
 * clears the previous session, then sends a password or social login request and stores the
 * returned session id as the cookie. On a 304 answer it logs out and retries, all within one
 * timeout. It then fetches the user's profile and marks the client connected. Auto-login instead
 * reuses the stored cookie and takes the profile from the local database or the server. Subclasses
 * supply cookie and user storage; the connection flag is shared and guarded by Lock in
 * setConnected and setDisconnected.
 */
package com.fentevio.appMain.login;

import android.app.Activity;
import android.util.Log;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.gcmPush.RegistrationIntentService;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.server.errorHandlers.LoginException;
import com.fentevio.appMain.server.handlers.UserLoginBaseParser;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.GetCompilationTime;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.videoRecord.kernel.CallActivity;
import com.fentevio.kernel.MLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * Login and authorization: connect/disconnect state, session cookie and guest mode.
 */

public abstract class LoginControllerBase {

    public static final String TAG = "SERVER_API LOGIN";

    /**
     * Set true by setConnected and false by setDisconnected, both under Lock; setConnectedToApi
     * writes it directly.
     */
    private boolean isConnectedToApi;
    /**
     * Lock makes the flag change and the online notifications in setConnected happen as one step.
     */
    private final Object Lock = new Object();
    private String ourUserId = null;
    protected static final String FACEBOOK = "facebook";
    protected static final String TWITTER = "twitter";
    public static final int LOCAL_RETRY_TIMES = 6;
    /**
     * Delay in milliseconds before resubscribing to the login request after a 304 answer.
     */
    public static final int RETRY_LOGIN_INTERVAL = 2000;
    /**
     * The timeout sits after retryWhen, so these 16 seconds cover every attempt and every retry
     * delay together.
     */
    public static final int TIMEOUT_FOR_LOGIN = 16000;
    /**
     * Sent to the API event handler in setConnected as the command name.
     */
    public static final String ONLINE = "*online*";
    public static final String OFFLINE = "*offline*";

    protected abstract void resetUser();

    public abstract void resetCookies();

    protected abstract void setCookie(String sessionId);

    public abstract String getCookie();

    /**
     * Used to send the user back to the login screen on logout or auth failure; the setter lets it
     * be replaced.
     */
    LoginDetector loginDetector = new LoginDetector();

    public LoginDetector getLoginDetector() {
        return loginDetector;
    }

    public void setLoginDetector(LoginDetector loginDetector) {
        this.loginDetector = loginDetector;
    }

    protected abstract void storeProfileData(UserData user);

    /**
     * When no id is held in memory, the stored "userId" preference is returned but not kept in
     * ourUserId, so each call reads the preference again.
     */
    public synchronized String getOurUserId() {
        if (ourUserId != null) {
            return ourUserId;
        } else {
            String d = Pref.getString("userId");
            Log.i(TAG, "getOurUserId cached from storage: " + d);
            return d;
        }
    }

    public synchronized void setOurUserId(String userId) {
        ourUserId = userId;
    }

    /**
     * doOnNext and doOnError only add side effects, so the subscriber still receives the container
     * or the error.
     */
    public Observable<LoginStreamContainer> loginUser(final LoginStreamContainer obj) {
        return loginAndSaveProfileObservable(obj)
                .doOnNext(loginStreamContainer -> loginSuccess(loginStreamContainer))
                .doOnError(throwable -> processLoginError(throwable));
    }

    /**
     * Only BaseErrorParser errors change state, and each one marks the client disconnected. Code
     * 423 also clears the user and cookies, 401/403/404 clear only cookies, and both paths send
     * the user to login. Any other throwable is only logged.
     */
    void processLoginError(Throwable throwable) {
        if (throwable instanceof BaseErrorParser) {
            int code = ((BaseErrorParser) throwable).getCode();
            if (code == 423)
            {
                MLog.w("login", "old application, need update");
                Log.i(getClass().getName(), "tracelog loginConnectedUser: error1:" + code);
                resetUser();
                resetCookies();
                getLoginDetector().passLogoffToLoginActivity();

            } else if (code == 401 || code == 404 || code == 403) {
                Log.i(getClass().getName(), "tracelog loginConnectedUser: PseudoHttpRespCodes.UNAUTHORIZED || code == PseudoHttpRespCodes.NOT_FOUND || code == PseudoHttpRespCodes.FORBIDDEN: " + code);


                resetCookies();
                getLoginDetector().passLogoffToLoginActivity();
                MLog.w(TAG, "got code _ " + code);
            }
            setDisconnected();
        } else {
            Logger.logException("unknown exception", throwable);
        }
    }

    public Observable<LoginStreamContainer> loginAndSaveProfileObservable(final LoginStreamContainer obj) {
        Log.i(getClass().getName(), "loginUser5: " + obj);
        // Runs when the observable is built, not on subscribe. The uploader, cookie, push token
        // and tables are cleared before any request is sent.
        stopFormerLoginActions();

        // Order matters: the cookie is saved per attempt, the error code is recorded before
        // retryWhen sees it, and obj.code is forced to 200 only after a successful attempt, so the
        // profile check downstream passes.
        return loginObservable(obj)
                .doOnNext(userLoginBaseParser -> saveSessionId(userLoginBaseParser))
                .doOnError(throwable -> obj.code = ((LoginException) throwable).getCode())
                .retryWhen(errors -> checkIfNeedToRetry(errors))
                .timeout(TIMEOUT_FOR_LOGIN, TimeUnit.MILLISECONDS)
                .doOnNext(s -> obj.code = 200)
                .flatMap(s -> loginConnectedUserObservable(obj));
    }

    /**
     * Type 1 sends provider facebook with the username as token. Type 2 sends twitter with the
     * username as token and the password as secret. Other types send login and password. Only type
     * 0 uses USER_LOGIN; every other type uses USER_LOGIN_SOCIAL.
     */
    public Observable<UserLoginBaseParser> loginObservable(final LoginStreamContainer obj) {
        final TypedRequests.UserLoginBase loginRequest = new TypedRequests.UserLoginBase();

        switch (obj.loginType) {
            case 1:
                loginRequest.setProvider(LoginControllerBase.FACEBOOK);
                loginRequest.setToken(obj.loginUsername); /* social token is carried in the username field */
                break;
            case 2:
                loginRequest.setProvider(LoginControllerBase.TWITTER);
                loginRequest.setToken(obj.loginUsername); /* social token is carried in the username field */
                loginRequest.setTokenSecret(obj.loginPassword); /* token secret is carried in the password field */
                break;
            default:
                loginRequest.setLogin(obj.loginUsername);
                loginRequest.setPassword(obj.loginPassword);
                break;
        }
        loginRequest.setDevice("gadget");
        loginRequest.setAppName("reelcam");
        loginRequest.setDeviceId("");
        // The compilation timestamp is divided by 1000 and sent as a string, e.g. 123456000
        // becomes "123456".
        loginRequest.setBuild(String.valueOf(GetCompilationTime.getAppCompilationTimestamp() / 1000));
        loginRequest.setPlatform("Android");

        if (obj.loginType == 0)
            return loginRequest.setRequestType(RequestsGenerator.REQUESTS.USER_LOGIN).getObservable();
        else
            return loginRequest.setRequestType(RequestsGenerator.REQUESTS.USER_LOGIN_SOCIAL).getObservable();
    }

    /**
     * Fetches the profile into obj.userData. On a BaseErrorParser error its code is copied into
     * obj.code and the same error is re-emitted.
     */
    public Observable<LoginStreamContainer> loginConnectedUserObservable(final LoginStreamContainer obj) {
        final TypedRequests.UserMyProfile request = new TypedRequests.UserMyProfile();

        return request.getObservable().map(responseData -> responseData.userData)
                .doOnNext(userData -> obj.userData = userData)
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof BaseErrorParser) {
                        BaseErrorParser baseErrorParser = (BaseErrorParser) throwable;
                        obj.code = baseErrorParser.getCode();
                    }

                    return Observable.error(throwable);
                })
                .doOnNext(userData -> {
                    // The profile is rejected if it is null, has an empty full name, or obj.code
                    // is neither 200 nor 0. For example, code 200 with fullname "" fails with
                    // LoginException(200).
                    if (userData == null
                            || userData.getFullnameSafe().isEmpty()
                            || ((obj.code != 200) && (obj.code != 0)))
                    {
                        Log.i(TAG,"loginConnectedUserObservable: userData: "+userData+" fullName: "+(userData != null ? userData.getFullname() : null)+" code:"+obj.code);
                        // propagate throws the LoginException wrapped as a runtime exception,
                        // which doOnNext turns into onError.
                        Exceptions.propagate(new LoginException(obj.code));
                        }

                })
                .map(s -> obj);
    }

    //retry after a short delay when the server answers "not modified"
    @SuppressWarnings("rawtypes")
    public Observable<?> checkIfNeedToRetry(final Observable<? extends Throwable> errors) {

        // Every error is cast to LoginException. A 304 sends a logout request and emits after
        // RETRY_LOGIN_INTERVAL, which makes retryWhen resubscribe. Any other code ends the chain
        // with that error. The retry count is bounded only by TIMEOUT_FOR_LOGIN.
        return errors.flatMap(throwable -> {
            LoginException exception = (LoginException) throwable;
            Observable nextError;
            if (exception.getCode() == 304) {

                System.out.println("LoginController: Not modified, trying to login again: " + throwable);

                new TypedRequests.UserLogout().make();
                nextError = Observable.timer(RETRY_LOGIN_INTERVAL, TimeUnit.MILLISECONDS);
            } else
                nextError = Observable.error(throwable);

            return nextError;

        });

    }

    /**
     * obj.code and obj.userData are set before the filters run, so obj is changed even when the
     * item is dropped. An item passes only if the stored id is non-empty, the user is non-null and
     * the websocket is connected. A dropped item completes the stream without error.
     */
    public Observable<LoginStreamContainer> takeLoginDataFromDb(final LoginStreamContainer obj) {
        String localUserId = Pref.getString("userId");

        Observable<LoginStreamContainer> db = new UserDbWorker().getObservable(localUserId)
                .doOnNext(s -> obj.code = 200)
                .doOnNext(s -> obj.userData = s)
                .filter(s -> AssertAssertTrue.assertion(!StringUtils.isEmpty(localUserId)))
                .filter(s -> AssertAssertTrue.assertion(s != null))
                .filter(s -> AssertAssertTrue.assertion(MainApplication.serverApi().isWebsocketConnected()))
                .map(s -> obj);

        return db;
    }

    //1) guest mode - log in as guest
    //2) no cookie - open the login screen
    //3) cookie present - take user data from db, or from the server if that fails
    public void startAutoLogin() {

        Activity a = MainApplication.getCurrentActivity();
        if (a == null || a instanceof LoginModeActivity) {
            Log.i(getClass().getSimpleName(), "tracelog startAutoLogin: " + getCookie());
            if (CutVersion.getIsGuest()  ) {
                loginToGuest();
            } else if (getCookie().isEmpty() ) {
                Log.i(getClass().getSimpleName(), "cookie is empty, so no autoLogin, and we opening Login window");
                getLoginDetector().passLogoffToLoginActivity();
            } else {

                // The container starts with code 200, so if the database read fails, the server
                // profile check in loginConnectedUserObservable can pass.
                final LoginStreamContainer obj = new LoginStreamContainer(200, null, null);
                takeLoginDataFromDb(obj)
                        .onErrorResumeNext(throwable -> loginConnectedUserObservable(obj))
                        .subscribe(loginStreamContainer -> loginSuccess(obj), throwable -> processLoginError(throwable));

            }
        }
    }

    public void logout() {

        Log.i(getClass().getName(), "tracelog logout: ");

        // Only the in-memory id is cleared here; getOurUserId then falls back to the stored
        // preference.
        ourUserId = null;
        resetUser();
        Pref.setString("set_search_stringsearch_extended", null);

        resetCookies();
        getLoginDetector().passLogoffToLoginActivity();
        Logger.i(TAG, "user logout", true);
    }

    /**
     * The connected flag is set before the profile is stored. Without userData, the id is left
     * unchanged and the uploader still restarts.
     */
    public void loginSuccess(LoginStreamContainer obj) {
        setConnected();


        Log.i(getClass().getName(), "markConnected: " + obj);

        if (obj.userData != null)
        {
            storeProfileData(obj.userData);
            setOurUserId(obj.userData.getId());
        }
        startUploader();

    }

    /**
     * Under Lock, sets the flag, sends ONLINE to the API event handler if one is registered, and
     * tells an open CallActivity it is not offline.
     */
    protected void setConnected() {
        synchronized (Lock) {
            isConnectedToApi = true;
            ServerApiBase.EventHandlerInterface e = MainApplication.serverApi().eventHandlerInterface;
            if (e != null) e.ProcessApiCommand(ONLINE, null);
            if (CallActivity.mContext != null) CallActivity.mContext.onOffline(false);

            Log.i(getClass().getName(), "setConnected");
        }
    }

    /**
     * Guest mode sends no request and stores no profile; it only marks the client connected.
     */
    protected void loginToGuest() {
        setConnected();
    }


    protected void stopFormerLoginActions() {
        Log.i(getClass().getSimpleName(), "tracelog cookie reset and uploader stopUploader by new login: ");
        MainApplication.uploaderManager().stop();
        resetCookies();
        RegistrationIntentService.deleteToken();
        MainApplication.realmInstance().cleanUpTables();
    }

    /**
     * An empty session id leaves the cookie as stopFormerLoginActions reset it.
     */
    protected void saveSessionId(UserLoginBaseParser userLoginBaseParser) {
        Log.i(TAG, "saveSessionId: " + userLoginBaseParser.sessionId);
        final String cook = userLoginBaseParser.sessionId;
        if (!StringUtils.isEmpty(cook))
            setCookie(cook);

    }


    protected void setDisconnected() {
        synchronized (Lock) {
            isConnectedToApi = false;
            Log.i(getClass().getName(), "setDisconnected");
        }
    }

    public void setConnectedToApi(boolean isConnectedToApi) {
        this.isConnectedToApi = isConnectedToApi;
    }

    /**
     * Guests get no uploader. A failed restart is logged and swallowed so it cannot turn a
     * successful login into an error.
     */
    protected void startUploader() {
        Log.i(getClass().getName(), "startUploader");
        if (!CutVersion.getIsGuest()) {
            /* will start uploader for account */
            try {
                MainApplication.uploaderManager().restart();
            } catch (Exception e) {
                MLog.e(TAG, "fail in uploader " + e.getMessage());
            }
        } /* else guest */

    }

    /**
     * Writes the login and password under the preference keys login_email and login_pass and logs
     * the login name.
     */
    public void storeLoginData(String login, String pass) {
        Pref.setString("login_email", login);
        Pref.setString("login_pass", pass);
        Logger.i(TAG, "user logged in " + login, true);
    }


    public boolean isConnectedToApi() {
        return isConnectedToApi;
    }


}
