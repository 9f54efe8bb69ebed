/*
 * Slides views in and out vertically using 300 ms TranslateAnimations whose offsets are in pixels.
 * Show methods make the view visible, animate it and enable it at the end. Hide methods animate
 * it, then set it GONE and disabled. The private helpers hold the shared listener for the plain
 * variants. The WithButton variants repeat that logic inline and also block clicks on two
 * navigation views while the animation runs.
 */
package com.melreria.decision_maker.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Animations {

    /**
     * Moves the view from 100 px below its layout position up to it. Visibility is set first so
     * the view is drawn during the slide.
     */
    public static void slideToTop(final View view){
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0,0,100,0);
        topAndBottomSlideAnimationListener(animate, view);
    }

    /**
     * Moves the view 100 px down from its position, then hides it. Visibility is not changed
     * before starting.
     */
    public static void returnFromTop(final View view){
        TranslateAnimation animate = new TranslateAnimation(0,0,0,100);
        returnFromTopAndBottomListener(animate, view);
    }

    /**
     * Moves the view from 1 px below its position to 50 px above it, then hides it.
     */
    public static void returnFromBootom(final View view){
        TranslateAnimation animate = new TranslateAnimation(0,0,1,-50);
        returnFromTopAndBottomListener(animate, view);
    }

    /**
     * Listener for hide animations: when the animation ends, the view is GONE and disabled.
     */
    private static void returnFromTopAndBottomListener(TranslateAnimation animate, final View view){
        animate.setDuration(300L);
        // Fill-after keeps the end offset until onAnimationEnd runs clearAnimation. After that the
        // view snaps back to its layout position, out of sight because it is GONE.
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
                // Disabling on hide and re-enabling on show keeps the enabled state paired with
                // visibility.
                view.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }


    /**
     * Mirror of returnFromBootom: the view moves from 50 px above its position down to 1 px below
     * it.
     */
    public static void slideToBottom(final View view){
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0,0,-50,1);
        topAndBottomSlideAnimationListener(animate, view);
    }

    /**
     * Listener for show animations: the view stays visible and is enabled only once the slide
     * ends.
     */
    private static void topAndBottomSlideAnimationListener(TranslateAnimation animate, final View view){
        animate.setDuration(300L);
        animate.setFillAfter(true);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation drops the 1 px fill-after offset left by slideToBottom, so the
                // view rests exactly at its layout position.
                view.clearAnimation();
                view.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Same motion as slideToTop, with nxtBtnView and prevBtnView made non-clickable for the 300
     * ms.
     */
    public static void slideToTopWithButton(final View view, final View nxtBtnView,
                                            final View prevBtnView){
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0,0,100,0);
        animate.setDuration(300L);
        animate.setFillAfter(true);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Blocking both buttons at the start stops a tap from starting another transition
                // while this one is still running.
                nxtBtnView.setClickable(false);
                prevBtnView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setEnabled(true);

                // Both buttons become clickable again only when the animation ends. If it never
                // ends, they stay blocked.
                nxtBtnView.setClickable(true);
                prevBtnView.setClickable(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Same motion and end state as returnFromTop (100 px down, then GONE and disabled), with both
     * buttons blocked during it.
     */
    public static void returnFromTopWithButton(final View view, final View nxtBtnView,
                                               final View prevBtnView){
        TranslateAnimation animate = new TranslateAnimation(0,0,0,100);
        animate.setDuration(300L);
        animate.setFillAfter(true);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nxtBtnView.setClickable(false);
                prevBtnView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
                view.setEnabled(false);

                nxtBtnView.setClickable(true);
                prevBtnView.setClickable(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Same motion and end state as returnFromBootom (1 px to -50 px, then GONE), with both buttons
     * blocked during it.
     */
    public static void returnFromBootomWithButton(final View view, final View nxtBtnView,
                                                  final View prevBtnView){
        TranslateAnimation animate = new TranslateAnimation(0,0,1,-50);
        animate.setDuration(300L);
        animate.setFillAfter(true);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nxtBtnView.setClickable(false);
                prevBtnView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
                view.setEnabled(false);

                nxtBtnView.setClickable(true);
                prevBtnView.setClickable(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }
    /**
     * Same motion as slideToBottom (-50 px to 1 px, then enabled), with both buttons blocked until
     * the end.
     */
    public static void slideToBottomWithButton(final View view,
                                               final View nxtBtnView, final View prevBtnView){
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0,0,-50,1);
        animate.setDuration(300L);
        animate.setFillAfter(true);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nxtBtnView.setClickable(false);
                prevBtnView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setEnabled(true);

                nxtBtnView.setClickable(true);
                prevBtnView.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);

    }

}
