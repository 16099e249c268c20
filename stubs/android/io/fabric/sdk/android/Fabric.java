// Stand-in for the Fabric SDK's entry point (not served on any registry): with(Context, Kit...) only
// keeps the kits it is given. Nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
