// Stand-in for the Crashlytics crash reporter: a Fabric kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
