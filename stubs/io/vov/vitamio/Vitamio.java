// Stands in for the Vitamio player library's Vitamio: playback runs on the platform player, so there is
// nothing to unpack.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
