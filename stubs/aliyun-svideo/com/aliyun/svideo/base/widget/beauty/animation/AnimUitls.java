// Stand-in for the Aliyun short-video base module (not served): slides a panel up into place, or
// down out of view and then tells the listener.
package com.aliyun.svideo.base.widget.beauty.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUitls {
    public interface MyAppListener {
        void finish();
    }

    public static void startAppearAnimY(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).setDuration(250).start();
    }

    public static void startDisappearAnimY(View view, final MyAppListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()).setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.finish();
            }
        });
        animator.start();
    }
}
