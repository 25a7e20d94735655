package com.fentevio.appMain.login;

/** Activity to login with a user. */
public class ActivityLoginUserFlavors extends ActivityLoginUser {
}
