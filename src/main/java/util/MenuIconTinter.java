/*
 * Shows an unread count on a LayerDrawable icon by swapping the drawable in its R.id.ic_badge
 * layer. setCount puts in a Badge for a positive count and a transparent drawable otherwise. Badge
 * then draws a red circle with the count text centred in it.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.lorderio.sky11s.R;

/** Draws the unread-notification count on the bell of the home toolbar. */
public class MenuIconTinter {

    /** Puts a badge with the count in the icon's badge layer, or clears it when the count is 0. */
    public static void setCount(Context context, LayerDrawable icon, int count) {
        // mutate gives this icon its own state, so replacing the layer does not change other users
        // of the same drawable resource.
        icon.mutate();
        // Counts above 99 show "99+" so the text fits the dot. Zero and negative counts get a
        // transparent drawable, so the layer stays but draws nothing.
        Drawable badge = count > 0 ? new Badge(context, count > 99 ? "99+" : "" + count) : new ColorDrawable(Color.TRANSPARENT);
        // The icon needs a layer with this id; without one, setDrawableByLayerId returns false and
        // changes nothing.
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        icon.invalidateSelf();
    }

    /** A red dot in the top right corner with the count in white. */
    public static class Badge extends Drawable {
        public final String count;
        private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        Badge(Context context, String count) {
            this.count = count;
            dot.setColor(Color.RED);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
            // Ten scaled pixels, so the text follows the user's font size setting.
            text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The radius is a quarter of the shorter side, so the dot spans half of it. With 48 px
            // bounds the radius is 12 px and the centre sits 12 px in from the top-right corner.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float x = bounds.right - radius, y = bounds.top + radius;
            canvas.drawCircle(x, y, radius, dot);
            Rect size = new Rect();
            text.getTextBounds(count, 0, count.length(), size);
            // drawText takes a baseline, so adding half the text's height to the centre y lowers
            // the baseline and leaves the digits vertically centred in the dot.
            canvas.drawText(count, x, y + size.height() / 2f, text);
        }

        /**
         * Alpha and colour filters are ignored, so the badge always draws in its own colours.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because most of the bounds around the dot stay unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
