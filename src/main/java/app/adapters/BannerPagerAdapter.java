/*
 * The caller fills the banners: instantiateItem inflates the layout, hands the page, the whole
 * banner list and the position to the BannerBinder, adds the page to the container and returns it
 * as the key. destroyItem takes that same view out again, and isViewFromObject matches pages to
 * keys by identity.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of banners: each page inflates the layout and lets the binder fill it. */
public class BannerPagerAdapter extends PagerAdapter {

    public interface BannerBinder {
        void bindBannerItem(View page, List banners, int position);
    }

    private final Activity activity;
    private final List banners;
    private final int layout;
    private final BannerBinder binder;

    public BannerPagerAdapter(Activity activity, List banners, int layout, BannerBinder binder) {
        this.activity = activity;
        this.banners = banners;
        this.layout = layout;
        this.binder = binder;
    }

    @Override
    public int getCount() {
        // The count is read from the list each time, so the pager only sees a change in the list
        // after notifyDataSetChanged.
        return banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Not attached on inflate, so the call returns the page itself, which is added once below.
        View page = LayoutInflater.from(activity).inflate(layout, container, false);
        binder.bindBannerItem(page, banners, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        return view == page;
    }
}
