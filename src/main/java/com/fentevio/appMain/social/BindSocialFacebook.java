/*
 * Abstract Facebook-binding base over FacebookLogin: subclasses must implement onUserData to
 * receive the Graph user and the email.
 */
package com.fentevio.appMain.social;

import android.app.Activity;

import com.facebook.model.GraphUser;
import com.fentevio.appMain.LoginSocial.FacebookLogin;

public abstract class BindSocialFacebook extends FacebookLogin {

    /**
     * Passes true as the login flag to FacebookLogin.
     */
    public BindSocialFacebook(Activity context) {
        super(context, true);
    }

    public BindSocialFacebook(Activity context, boolean login) {
        super(context, login);
    }

    @Override
    protected abstract void onUserData(GraphUser user, String email);

    /**
     * Exceptions are dropped here unless a subclass overrides this.
     */
    @Override
    public void onException(Exception e) {
    }
}
