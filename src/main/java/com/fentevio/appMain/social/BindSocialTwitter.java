/*
 * Abstract Twitter-binding base over TwitterLogin; subclasses implement onTokensReceived to get
 * the token, token secret and screen name.
 */
package com.fentevio.appMain.social;

import android.content.Context;

import com.fentevio.appMain.LoginSocial.TwitterLogin;

public abstract class BindSocialTwitter extends TwitterLogin {



    public BindSocialTwitter(Context context) {
        super(context);
    }

    @Override
    protected abstract void onTokensReceived(String token, String token_secret, String screenName);
}
