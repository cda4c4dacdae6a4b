/*
 * Each factory method returns a new anonymous listener. The alpha versions share
 * getAlphaTouchListener and differ only in the alpha used while pressed, while the link version
 * toggles the underline paint flag. Only DOWN, UP and CANCEL are handled and MOVE is ignored, so a
 * finger dragged off the view keeps the effect until it lifts or the gesture is cancelled.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners that give pressed feedback only: each returns false, so the view's click
 * listener still runs.
 */
public class TouchListenerHelper {

    /**
     * Dims the view while it is pressed.
     */
    public static View.OnTouchListener getBasicViewTouchListener() {
        return getAlphaTouchListener(0.5f);
    }

    public static View.OnTouchListener getSpinnerViewTouchListener() {
        // Lighter dimming (60% opacity) than the basic listener.
        return getAlphaTouchListener(0.6f);
    }

    public static View.OnTouchListener getMoreOptionTouchListener() {
        // The strongest dimming of the three: 40% opacity while pressed.
        return getAlphaTouchListener(0.4f);
    }

    /**
     * Underlines a text view while it is pressed, as a selected link.
     */
    public static View.OnTouchListener getLinkTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Views that are not TextViews get no effect, but still return false, so their
                // click handling goes on.
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // OR adds the underline bit and keeps the other paint flags; the
                            // AND-NOT below clears only that bit.
                            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                            break;
                    }
                }
                return false;
            }
        };
    }

    /**
     * pressedAlpha is expected in 0 to 1. Release always sets alpha to 1 rather than to the view's
     * earlier alpha, so a view that started semi-transparent ends fully opaque after a touch.
     */
    private static View.OnTouchListener getAlphaTouchListener(final float pressedAlpha) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(pressedAlpha);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return false;
            }
        };
    }
}
