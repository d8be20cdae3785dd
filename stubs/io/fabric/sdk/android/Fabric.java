// Stand-in for Fabric (no registry serves it): accepts the app's kits and starts nothing; nothing is
// reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
