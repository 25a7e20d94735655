// Stand-in for Realm (io.realm), which needs its native core. The stand-in keeps every object in
// memory, so a configuration only has to exist: there is no file to delete or migrate.
package io.realm;

import android.content.Context;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Nothing is kept between runs, so there is never a schema to migrate.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
