/*
 * Stand-in for pzienowicz's AutoScrollViewPager (not served): a ViewPager that moves to the next
 * page on an interval once startAutoScroll() is called, wrapping around at the ends when cycling.
 */
package pl.pzienowicz.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    public enum Direction { LEFT, RIGHT }

    public enum SlideBorderMode { NONE }

    private long interval = 1500;
    private Direction direction = Direction.RIGHT;
    private boolean cycle = true;
    private boolean borderAnimation = true;
    private boolean scrolling;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + (direction == Direction.RIGHT ? 1 : -1);
                if (next < 0 || next >= count) {
                    if (cycle) {
                        setCurrentItem(next < 0 ? count - 1 : 0, borderAnimation);
                    }
                } else {
                    setCurrentItem(next, true);
                }
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /** How a drag past the first or last page behaves; NONE leaves it to the ViewPager. */
    public void setSlideBorderMode(SlideBorderMode mode) {
    }

    public void startAutoScroll() {
        removeCallbacks(step);
        scrolling = true;
        postDelayed(step, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            startAutoScroll();
        }
    }
}
