// Stand-in for the Yandex Metrica analytics SDK: accepts the calls the app makes and sends
// nothing. It starts no process of its own, so the app never runs in a Metrica process.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void activate(Context context, String apiKey) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
