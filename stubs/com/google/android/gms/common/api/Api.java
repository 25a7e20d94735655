// Stand-in for Google Play services (com.google.android.gms.common.api), which needs the Play
// services app: names a service a GoogleApiClient is built for, such as LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
