/*
 * Each offer becomes one ViewPager page. instantiateItem inflates the offer layout, fills it from
 * the BankAccountInfo at that position and adds it to the container, and destroyItem removes it
 * again. The page view is itself the key the pager keeps, and isViewFromObject matches it by
 * identity.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorderio.sky11s.R;

import java.util.List;

import app.model.BankAccountInfo;

/** The promo code offers of the add cash screen as pages: the offer text, its code and end date. */
public class CashOfferPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<BankAccountInfo> offers;

    public CashOfferPagerAdapter(Activity activity, Context context, List<BankAccountInfo> offers) {
        this.activity = activity;
        this.offers = offers;
    }

    @Override
    public int getCount() {
        // The count is read from the list on every call, so the pager only shows a change in the
        // list after it is told the data changed.
        return offers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BankAccountInfo offer = offers.get(position);
        // Inflated with attachToRoot false so that the call returns the page itself. The page is
        // then added once below and returned as its own key.
        View page = LayoutInflater.from(activity).inflate(R.layout.add_cash_offers, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(offer.getMessage());
        ((TextView) page.findViewById(R.id.offer)).setText(offer.getCode());
        ((TextView) page.findViewById(R.id.valid_till)).setText("Offer valid till : " + offer.getEndDate());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
