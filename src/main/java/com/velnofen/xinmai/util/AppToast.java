/*
 * Shows short toasts from any thread, posting to the main looper when the caller runs on another
 * thread.
 */
package com.velnofen.xinmai.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppToast {

    /** shows on the main thread whichever thread calls */
    public static void toastShortMessage(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread the toast is built inside the posted Runnable, so it is made and
            // shown on the main thread after this method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
