// Stand-in for the Crashlytics kit (not served on any registry): a kit that does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
