/*
 * Checks that UserRoles.getFromType sets the system flag for the system type, sets the operator
 * flag but not the system flag for the video operator type, and sets none of the four flags for
 * type 1.
 */
package com.fentevio.appMain.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserRolesTest {

    @Test
    public void systemOperatorAndUnknownTypesGetTheirFlags() {
        assertTrue(UserRoles.getFromType(UserRoles.SYSTEM_USER_TYPE).getIsSystem());
        assertTrue(UserRoles.getFromType(UserRoles.VIDEO_OPERATOR).getIsOperator());
        assertFalse(UserRoles.getFromType(UserRoles.VIDEO_OPERATOR).getIsSystem());
        UserRoles unknown = UserRoles.getFromType(1);
        assertFalse(unknown.getIsSystem() || unknown.getIsOperator() || unknown.getIsBot() || unknown.getIsTrendUser());
    }
}
