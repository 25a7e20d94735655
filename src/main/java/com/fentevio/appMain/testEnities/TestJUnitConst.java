/*
 * Fixed values shared by tests: the stage web-socket URL, login phones and passwords for two test
 * users, the ids and names of their users, videos, chat and bookmark, and two wait times.
 */
package com.fentevio.appMain.testEnities;

public class TestJUnitConst {

    public static final String URL = "ws://stage.fentevio.example:8666/ws";

    public static final String PHONE = "700000000000";

    public static final String PASSWORD = "TEST_PASSWORD";

    public static final String COMMON_PASS = "1";

    public static final String JUNIT_TESTER1 = "919191";
    public static final String JUNIT_TESTER2 = "929292";

    public static final String JUnitTester1UserId = "AVPGyPMo3jfMSmSS24_Y";
    public static final String JUnitTester2UserId = "AVOjeWVf3jfMSmSS241W";

    public static final String JUnitTester1Video1Name = "testvideoname97471";
    public static final String JUnitTester2Video1Name = "testvideoname13469";

    public static final String JUnitTester1ChatId = "AVPIJm1FNY9EUyXl5u4R";

    public static final String JUnitTester1VideoId1 = "AVPHHbps3jfMSmSS24_u";
    /**
     * Built from JUnitTester1UserId, an underscore and JUnitTester2VideoId1.
     */
    public static final String JUnitTester1BookmarkId = "AVPGyPMo3jfMSmSS24_Y_AVOjgCKSRXSPHBmD1lLD";

    public static final String JUnitTester2VideoId1 = "AVOjgCKSRXSPHBmD1lLD";
    public static final String JUnitTester2VideoId2 = "AVO9CGFIRXSPHBmD1lOE";

    public static final String JUnitTester2Name = "JUnitTester2";

    /**
     * Wait limits for tests; the global one is longer than the one used for dialogs.
     */
    public static final int GLOBAL_WAIT_TIME = 10000;
    public static final int DIALOGS_WAIT_TIME = 3000;

    public static final String SECOND_USER_PHONE = "77777777777";
    public static final String SECOND_USER_PASS = "TEST_PASSWORD_2";
}
