/*
 * Wraps a GestureDetector in a touch listener so that subclasses only supply onLongPress. Every
 * touch on the view goes to the detector, and the detector's long-press callback is forwarded to
 * the subclass.
 */
package util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Small view helpers. */
public class ViewUtils {

    /** A touch listener that calls onLongPress when the view is held down. */
    public abstract static class LongPressListener implements View.OnTouchListener {

        private final GestureDetector detector;

        public LongPressListener(View view) {
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down event makes onTouch return true for it, so the view keeps
                    // receiving the move and up events the detector needs.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    LongPressListener.this.onLongPress();
                }
            });
        }

        public abstract boolean onLongPress();

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }
}
