/*
 * An ImageView subclass that adds only the inflation constructor; drawing is ImageView's own.
 */
package com.valvitix.fanggeaitetxl.server.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
