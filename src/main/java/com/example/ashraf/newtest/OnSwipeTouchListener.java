/*
 * Turns touches on a view into swipes. onTouch passes every event to a GestureDetector. On a fling
 * the detector's listener compares the horizontal and vertical distances and calls one of four
 * onSwipe hooks, which do nothing unless a subclass overrides them.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipes in four directions. Override the onSwipe methods you need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum travel in pixels and minimum speed in pixels per second for a fling to count as a
     * swipe.
     */
    static final int SWIPE_DISTANCE = 100;
    static final int SWIPE_VELOCITY = 100;
    GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // The detector sees a fling only if it was given the down event
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is where the gesture went down and e2 where it lifted.
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The longer axis decides the direction
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both distance and speed must pass, e.g. diffX 150 and velocityX 400 gives a
                    // right swipe, while diffX 80 gives none.
                    if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                        if (diffX > 0) onSwipeRight();
                        else onSwipeLeft();
                        return true;
                    }
                } else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    if (diffY > 0) onSwipeBottom();
                    else onSwipeTop();
                    return true;
                }
                // Returned for short or slow flings, which call no hook.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result (true on each down, thanks to onDown) keeps the view
        // receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Empty defaults, so a subclass overrides only the directions it needs.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
