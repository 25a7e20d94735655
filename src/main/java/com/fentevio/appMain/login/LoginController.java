package com.fentevio.appMain.login;

import android.util.Log;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.model.dbModel.UserData;

/* login controller keeping the session data in preferences */
public class LoginController extends LoginControllerBase {
    static LoginController instance;

    // . . . . . . .  . . . . cookie . . . . . . . . . . . . 
    static public final String COOKIE = "_cookie";
    
    @Override public String getCookie() {
    	return Pref.getString(COOKIE, "");
    }

    /** store profile data */
    @Override protected void storeProfileData(UserData userData) {
        Pref.storeProfileData(userData);
        // our user id?
        setOurUserId(userData.getIdSafe());
    }

    /** store cookie */
    @Override protected void setCookie(String cookie) {
    	Log.i(getClass().getSimpleName(),"tracelog setCookie");
    	Pref.setString(COOKIE, cookie);    	
    }

    /* . . . . . . . . . . . . . . . . . . . . . . . .LOGIN CONTROL . . . . . . . . . . . . . . . . . . . . . . . . . . . . */
    @Override protected void resetUser() {
        // reset user
        Pref.setString("userId", null);
    }

    
    @Override public void resetCookies() {
    	// reset cookies 
    	setCookie("");
    }

}
