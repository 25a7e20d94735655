/*
 * Carries login data through a stream: the login type and credentials for an attempt, or the error
 * code from a LoginException; userData is public and set by neither constructor.
 */
package com.fentevio.appMain.login;

import com.fentevio.appMain.core.IBaseStreamContainer;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.errorHandlers.LoginException;

public class LoginStreamContainer implements IBaseStreamContainer {
    String loginPassword;
    String loginUsername;
    public int code;
    int loginType;
    public UserData userData;

    public LoginStreamContainer(int loginType, String loginUsername, String loginPassword) {
        this.loginType = loginType;
        this.loginUsername = loginUsername;
        this.loginPassword = loginPassword;
    }

    /**
     * Only code is set here, so both credentials stay null and loginType stays 0.
     */
    public LoginStreamContainer(LoginException loginException) {
        this.code = loginException.getCode();
    }
}
