/*
 * Detects the soft keyboard by watching every layout pass of the activity's content view and
 * comparing the visible window frame with the root view's height. Each call to register adds
 * another listener that is never removed, so register once per activity.
 */
package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells a listener when the soft keyboard opens or closes over an activity. */
public class KeyboardVisibility {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    /** The keyboard counts as open while it covers more than a quarter of the window. */
    public static void register(Activity activity, final KeyboardVisibilityListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            // Null until the first layout, so the listener always hears the first state and after
            // that only changes.
            private Boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // The covered height is the root height minus the visible frame: with a 2000 px
                // root and an 1100 px frame, 900 > 500, so the keyboard counts as open.
                boolean isVisible = height - visible.height() > height / 4;
                if (wasVisible == null || isVisible != wasVisible) {
                    wasVisible = isVisible;
                    listener.onVisibilityChanged(isVisible);
                }
            }
        });
    }
}
