/*
 * Stores and reads an extended-mode flag for the user whose id is saved in Pref under "userId",
 * with one UserSettings row per user. A missing row reads as false.
 */
package com.fentevio.appMain.model.db;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.dbModel.UserSettings;

public class UserSettingsDbWorker {

    public static void setExtendedMode(boolean isExtended) {
        String userId = Pref.getString("userId");
        // The transaction is begun before the query because a found row is then changed in place,
        // which Realm allows only inside a write. When no row exists, a new one is created.
        RealmInterface realm = MainApplication.realmInstance().begin();
        UserSettings settings = realm.where(UserSettings.class).equalTo("id", userId).findFirst();
        if (settings == null) settings = new UserSettings();

        settings.setId(userId);
        settings.setIsExtendedMode(isExtended);

        realm.copyToRealmOrUpdate(settings);
        realm.commitTransaction();
        realm.close();
    }

    public static boolean getIsExtended() {
        String userId = Pref.getString("userId");
        RealmInterface realm = MainApplication.realmInstance();
        UserSettings userSettings = realm.where(UserSettings.class).equalTo("id", userId).findFirst();
        boolean isExtended = userSettings != null && userSettings.isExtendedMode();
        realm.close();
        return isExtended;
    }
}
