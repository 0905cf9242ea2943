package com.selrovik.recipe.home;

import android.view.animation.Animation;

/**
 * An animation listener for code that only cares about the end.
 */
public class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
