package com.dravilia.utils;

import android.view.View;
import android.view.animation.Animation;

public class LrTranUtils {


    /**
     * Turns the view from 270 to 360 degrees, bringing it in from edge-on to facing.
     */
    public static void applyRotation(View v) {
        // Find the center of image
        final float centerX = v.getWidth() / 2;
        final float centerY = v.getHeight() / 2;

        // Create a new 3D rotation with the supplied parameter
        final Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, centerX, centerY);

        rotation.setDuration(300);
        rotation.setFillAfter(true);

        v.startAnimation(rotation);
    }

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param v     the view to rotate
     * @param view1 the view shown before the swap (or after, if it is hidden)
     * @param view2 the other view whose visibility is swapped with view1 after half rotation
     */
    public static void applyRotation(View v, View view1, View view2) {

        // Find the center of image
        final float centerX = v.getWidth() / 2;
        // Integer division happens before the float conversion, e.g. a height of 301 gives 150.0.
        final float centerY = v.getHeight() / 2;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY);

        rotation.setDuration(300);
        // fillAfter holds the final angle after the 300 ms run instead of snapping back.
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new DisplayNextView(v, view1, view2));
        v.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private static class DisplayNextView implements Animation.AnimationListener {

        View v, view1, view2;

        private DisplayNextView(View v, View view1, View view2) {
            this.view1 = view1;
            this.view2 = view2;
            this.v = v;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Posting defers the swap and the second half to the view's message queue, after this
            // callback returns.
            v.post(new SwapViews(v, view1, view2));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and starting the second
     * half of the animation.
     */
    private static class SwapViews implements Runnable {

        View v, view1, view2;

        public SwapViews(View v, View view1, View view2) {
            this.view1 = view1;
            this.view2 = view2;
            this.v = v;
        }

        @Override
        public void run() {

            // 0 is View.VISIBLE. If view1 is INVISIBLE or GONE, view1 is shown and view2 is
            // hidden.
            if (view1.getVisibility() == 0) {

                view1.setVisibility(View.GONE);

                view2.setVisibility(View.VISIBLE);

            } else {
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
            }
            final float centerX = v.getWidth() / 2;
            final float centerY = v.getHeight() / 2;

      /* Power up another 3D rotation for animating
       * the back to front
       */

            Rotate3dAnimation rotation =
                    new Rotate3dAnimation(270, 360, centerX, centerY);

            rotation.setDuration(300);
            rotation.setFillAfter(true);

            v.startAnimation(rotation);

        }
    }
}
