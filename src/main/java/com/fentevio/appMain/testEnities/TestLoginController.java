/*
 * LoginControllerBase for tests that keeps the cookie, user id and roles in memory and turns
 * uploading, auto-login and user reset into stubs or log lines. storeProfileData records the
 * logged-in user's id, so getUserID reflects the latest login. loginMockUserSynchronously runs
 * loginUser on a new TestWorker thread and hands the emitted LoginStreamContainer or error back to
 * that worker before returning its result.
 */
package com.fentevio.appMain.testEnities;

import android.util.Log;

import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.login.LoginStreamContainer;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.ServerApiBase;

import rx.functions.Action1;

public class TestLoginController extends LoginControllerBase {

    public int role;
    public int userRole;
    String tag = this.getClass().getName();
    String cookie = "";
    ServerApiBase serverApi;
    String userID;
    public boolean userStarted = false;

    WaitForCompletion loginWaiter = new WaitForCompletion("LOGIN");

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getUserID() {
        return userID;
    }

    public WaitForCompletion getLoginWaiter() {
        return loginWaiter;
    }


    @Override
    public String getCookie() {
        Log.i("SERVER_API LOGIN", "getCookie: " + cookie);
        // A null cookie comes back as an empty string, so callers never get null from here.
        return cookie == null ? "" : cookie;
    }

    public void setTestServerApi(ServerApiBase serverApi) {
        this.serverApi = serverApi;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public void setCookie(String cookie) {
        this.cookie = cookie;
        Log.i(tag, "setCookie: " + cookie);
    }

    @Override
    protected void resetUser() {
        Log.i(tag, "resetUser: ");
    }

    @Override
    protected void storeProfileData(UserData userData) {
        Log.i(tag, "storeProfileData: ");
        // Overwrites any id set earlier through setUserID.
        this.userID = userData.getId();
        Log.i(this.getClass().getName(), "setUserID: " + userID);
    }

    @Override
    protected void startUploader() {

    }

    @Override
    public void startAutoLogin() {

    }

    @Override
    public void resetCookies() {
        // Goes through setCookie so the reset is logged like any other cookie change.
        setCookie("");
    }

    public LoginStreamContainer loginMockUserSynchronously(final String phone, final String pass) {

        TestWorker<LoginStreamContainer, Throwable> testWorker = (TestWorker) new TestWorker<LoginStreamContainer, Throwable>()
                .submitOnNewThread(new TestRunnable() {
                    @Override
                    public void run(final TestWorkerBase worker) {
                        // The success action passes the emitted container to the worker as its
                        // result; the error action passes the throwable as its error.
                        loginUser(new LoginStreamContainer(0, phone, pass)).subscribe(new Action1() {
                            @Override
                            public void call(final Object user) {
                                worker.returnResultsToTestWorker((LoginStreamContainer) user);
                            }
                        }, new Action1() {
                            @Override
                            public void call(final Object throwable) {
                                worker.returnErrorToTestWorker((Throwable) throwable);
                            }
                        });

                    }
                });

        // testWorker.result is read only after TestUtils.checkIfHaveResult has run on the worker.
        TestUtils.checkIfHaveResult(testWorker);

        return testWorker.result;
    }
}
