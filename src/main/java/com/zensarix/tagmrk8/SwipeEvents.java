/*
 * Records where a touch goes down. When it lifts, the listener picks the axis of the larger move
 * and calls the matching direction if that move goes beyond MIN_DISTANCE. detect installs it on a
 * view, replacing any touch listener already there.
 */
package com.zensarix.tagmrk8;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a touch on a view into a swipe in one of four directions, from where the touch starts and
 * where it ends.
 */
public class SwipeEvents implements View.OnTouchListener {

    public interface SwipeCallback {
        void onSwipeTop();

        void onSwipeRight();

        void onSwipeBottom();

        void onSwipeLeft();
    }

    /** Shortest move, in pixels, that counts as a swipe. */
    private static final float MIN_DISTANCE = 100;

    private final SwipeCallback callback;
    private float startX, startY;

    private SwipeEvents(SwipeCallback callback) {
        this.callback = callback;
    }

    public static void detect(View view, SwipeCallback callback) {
        view.setOnTouchListener(new SwipeEvents(callback));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event returns true. Consuming ACTION_DOWN is what makes the view deliver the later
        // ACTION_UP here, and it also means the view's own click handling never gets these
        // touches.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - startX;
                float dy = event.getY() - startY;
                // Equal moves count as horizontal, and y grows downward. A move of dx 0, dy -300
                // calls onSwipeTop. A move of dx 80, dy 20 calls nothing, since 80 is not beyond
                // 100.
                if (Math.abs(dx) >= Math.abs(dy)) {
                    if (dx > MIN_DISTANCE) {
                        callback.onSwipeRight();
                    } else if (dx < -MIN_DISTANCE) {
                        callback.onSwipeLeft();
                    }
                } else if (dy > MIN_DISTANCE) {
                    callback.onSwipeBottom();
                } else if (dy < -MIN_DISTANCE) {
                    callback.onSwipeTop();
                }
                return true;
            default:
                return true;
        }
    }
}
