/*
 * Single static helper that turns dp sizes into device pixels.
 */
package com.valvitix.fanggeaitetxl.message.provider;

import android.content.Context;

public class BitmapUtils {

    /**
     * Converts dp to pixels with the screen density, rounded to the nearest pixel.
     */
    public static int dip2pix(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 3dp at density 1.5 gives 4.5, plus 0.5 is 5.0, which truncates to 5.
        return (int) (dp * density + 0.5f);
    }
}
