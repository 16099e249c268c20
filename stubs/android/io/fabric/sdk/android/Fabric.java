// Stand-in for the Fabric SDK's entry point (not served on any registry): with(Context, Kit...)
// starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
