// Stand-in for the Logentries remote logger: accepts the lines the app logs and sends nothing.
package com.logentries.logger;

import android.content.Context;

import java.io.IOException;

public class AndroidLogger {

    private AndroidLogger() {
    }

    public static AndroidLogger createInstance(Context context, boolean useHttpPost, boolean useSsl,
                                               boolean isUsingDataHub, String dataHubAddr, int dataHubPort,
                                               String token, boolean logHostName) throws IOException {
        return new AndroidLogger();
    }

    public void log(String message) {
    }
}
