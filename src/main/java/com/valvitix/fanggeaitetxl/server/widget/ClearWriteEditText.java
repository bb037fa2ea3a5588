/*
 * An EditText whose one added behavior is a sideways shake: setShakeAnimation starts a new
 * translate animation that shakeAnimation builds on each call.
 */
package com.valvitix.fanggeaitetxl.server.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class ClearWriteEditText extends EditText {

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shakes the field sideways five times in one second.
     */
    public void setShakeAnimation() {
        startAnimation(shakeAnimation(5));
    }

    private static Animation shakeAnimation(int counts) {
        // Only x moves, by up to 10 pixels; the CycleInterpolator turns this into a sine swing
        // from -10 to +10 around the start, so counts 5 gives 5 full swings in the 1000 ms set
        // below.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
