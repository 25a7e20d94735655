/*
 * Maps integer user-type codes to shared, preset sets of role flags. A static table built once
 * when the class loads holds one instance for each of the codes 2, 0, 3, 8 and 9. getFromType
 * returns that instance, or a shared fallback with every flag false for any other code. The
 * setters are private and used only during setup, so callers get fixed flags.
 */
package com.fentevio.appMain.model;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class UserRoles {
    private static final int BOT = 2;
    private static final int REPORTER = 0;
    public static final int SYSTEM_USER_TYPE = 3;
    public static final int VIDEO_OPERATOR = 8;
    public static final int TREND_USER = 9;

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, UserRoles> roles = new HashMap<>();
    /**
     * Returned for every code that is not in the table.
     */
    private static final UserRoles generalType = new UserRoles().setIsBot(false).setIsReporter(false).setIsSystem(false);
    private boolean isOperator;
    private boolean isSystem;
    private boolean isTrendUser;
    private boolean isBot;

    static {
        roles.put(BOT, new UserRoles().setIsBot(true).setIsReporter(false).setIsSystem(false));
        roles.put(REPORTER, new UserRoles().setIsBot(false).setIsReporter(true).setIsSystem(false));
        roles.put(SYSTEM_USER_TYPE, new UserRoles().setIsBot(false).setIsReporter(false).setIsSystem(true));
        // These two entries set only their own flag; the bot and system flags keep their default
        // of false.
        roles.put(VIDEO_OPERATOR, new UserRoles().setIsReporter(true).setIsOperator(true));
        roles.put(TREND_USER, new UserRoles().setIsReporter(true).setIsTrendUser(true));
    }

    private UserRoles setIsBot(boolean bot) {
        isBot = bot;
        return this;
    }

    public boolean getIsBot() {
        return isBot;
    }

    /**
     * Ignores its argument and stores nothing, so code 0 ends up with the same flags as the
     * fallback.
     */
    private UserRoles setIsReporter(boolean reporter) {
        return this;
    }

    private UserRoles setIsSystem(boolean system) {
        isSystem = system;
        return this;
    }

    private UserRoles setIsOperator(boolean operator) {
        isOperator = operator;
        return this;
    }


    public boolean getIsOperator() {
        return isOperator;
    }

    private UserRoles setIsTrendUser(boolean trendUser) {
        this.isTrendUser = trendUser;
        return this;
    }

    public boolean getIsTrendUser() {
        return isTrendUser;
    }

    public boolean getIsSystem() {
        return isSystem;
    }

    /**
     * For example, type 8 returns the entry whose isOperator is true, and type 5 returns the
     * fallback.
     */
    public static UserRoles getFromType(int userType) {
        UserRoles role = roles.get(userType);
        return role == null ? generalType : role;
    }
}
