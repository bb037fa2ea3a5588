/*
 * Shows short toasts from string resources.
 */
package com.valvitix.fanggeaitetxl.server.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class NToast {

    /**
     * Callable from any thread: off the main thread the toast is posted to the main looper.
     */
    public static void shortToast(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        // On the main thread the toast shows at once. Otherwise it is posted, so the call returns
        // before the toast appears, and context must still be usable then.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
