/*
 * Static helpers that animate a view passed in by the caller: fades, a half-turn flip, slides by
 * the view's own height, a short slide-in with a fade, and scale and shake animations loaded from
 * resources. fadeIn and fadeOut use the view's property animator, so alpha and visibility really
 * change. The other methods use view Animations, which only change how the view is drawn while
 * they run, so these methods set visibility or rotation themselves. No state is kept between
 * calls.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.pelrolio.personalaccounting.R;

public class AnimateHelper {

    /**
     * Wraps a 0-to-1 alpha fade in a set built with false, so the fade keeps its own decelerating
     * interpolator; setAnimation attaches it instead of starting it, so it runs when the view next
     * draws.
     */
    public static void fade(View view, int durationInMillis) {
        AlphaAnimation FadeInAnimation = new AlphaAnimation(0f, 1f);
        FadeInAnimation.setInterpolator(new DecelerateInterpolator());
        FadeInAnimation.setDuration(durationInMillis);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(FadeInAnimation);
        view.setAnimation(animation);
    }

    public static void fadeIn(final View view, long duration) {
        // The view is made visible and fully transparent first, so the fade always starts from
        // alpha 0 whatever state the view was in.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().setDuration(duration).alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view's property animator is reused by later animate() calls, so the
                        // listener is cleared here to stop it firing for unrelated animations.
                        view.animate().setListener(null);
                    }
                });
    }

    public static void fadeOut(final View view, int duration) {
        view.setVisibility(View.VISIBLE);
        // Starting from alpha 1 gives the same fade length even if the view was partly faded.
        view.setAlpha(1f);
        view.animate().setDuration(duration).alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.animate().setListener(null);
                        // GONE at the end takes the now invisible view out of layout and touch
                        // handling.
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * For rotation 0 the animation is drawn on top of the new rotation 180 as 180 to 0, so it
     * looks like 0 to 180; for rotation 180 the new rotation is 0 and the animation runs -180 to
     * 0, so it looks like 180 to 0; toDegrees is the start angle.
     */
    public static void rotateArrow(View view) {

        float toDegrees = (view.getRotation() == 0f) ? 180f : -180f;
        float destination = 180 - view.getRotation();

        RotateAnimation animation1 = new RotateAnimation(toDegrees, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setRepeatCount(0);
        animation1.setDuration(300);
        animation1.setInterpolator(new LinearInterpolator());
        view.setVisibility(View.GONE);
        view.startAnimation(animation1);
        view.setRotation(destination);
        view.setVisibility(View.VISIBLE);


    }

    public static void scaleDown(Activity activity, View v) {
        // Loads the scale_up animation resource with the activity as context and starts it on v.
        Animation animScale = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
        v.startAnimation(animScale);
    }

    public static void scaleUp(Activity activity, View v) {
        Animation animScale = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
        v.startAnimation(animScale);


    }

    public static void shake(View v) {
        Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake);
        // Made visible before starting, so a hidden view shows while it shakes.
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animation);
    }

    public static void slideAbove(View view, int duration) {
        // Y runs from one view height below to its place, so a 200 px tall view starts drawn 200
        // px lower; with fill off it stays at its layout position afterwards.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        animation.setFillAfter(false);
        animation.setFillEnabled(false);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    public static void slideDown(View view, int duration) {
        // Y runs from its place to one own height below; the visibility set next takes effect at
        // once, while the animation keeps running.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(duration);
        animation.setFillAfter(false);
        animation.setFillEnabled(false);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    public static void startFadeRightToLeft(View view, int duration) {

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(duration);

        // X starts at 0.2 of the view's width, so a 300 px wide view slides in from 60 px to the
        // right while it fades in over the same duration.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(animation);
        view.setAnimation(animationSet);
    }

}
