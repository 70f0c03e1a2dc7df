package com.tallatix.util;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Implementation of {@link ViewPropertyAnimatorListener} to handle only
 * the {@link #onAnimationEnd} event
 */
public abstract class AnimationEndListener implements ViewPropertyAnimatorListener {

    /**
     * Only onAnimationEnd calls this, so subclasses implement just this method.
     */
    public abstract void onEnd();

    @Override
    public void onAnimationCancel(View v) {
    }

    @Override
    public void onAnimationEnd(View v) {
        onEnd();
    }

    @Override
    public void onAnimationStart(View v) {
    }

}
