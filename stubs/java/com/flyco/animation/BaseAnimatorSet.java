// Stand-in for FlycoAnimation's BaseAnimatorSet: an AnimatorSet built for a view and played on it.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private Runnable mOnEnd;

    public abstract void setAnimation(View view);

    /** Runs once the animation has ended (or was cancelled). */
    public BaseAnimatorSet onEnd(Runnable onEnd) {
        mOnEnd = onEnd;
        return this;
    }

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1);
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Runnable r = mOnEnd;
                mOnEnd = null;
                if (r != null) r.run();
            }
        });
        animatorSet.start();
    }
}
