/*
 * Receives a loaded bitmap together with its target ImageView and a string.
 */
package com.valvitix.fanggeaitetxl.ui.widget.linkpreview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
    void onLoaded(ImageView imageView, Bitmap bitmap, String s);
}
