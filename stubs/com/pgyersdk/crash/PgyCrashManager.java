// Stands in for the Pgyer SDK's PgyCrashManager: crash reports go nowhere here.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
