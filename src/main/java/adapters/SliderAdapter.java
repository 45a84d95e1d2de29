/*
 * The list given to ArrayAdapter is the same one kept here and passed to the binder, so the row
 * count and the binder's indexing agree. A row reuses the recycled view when one is passed and is
 * inflated from the layout otherwise. The binder is called for every row, reused or new, with the
 * category fixed at construction.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/** The side panel's list: each row is inflated from the given layout and bound by the ItemBinder. */
public class SliderAdapter extends ArrayAdapter {

    public interface ItemBinder {
        void bindItem(View view, List data, int position, int category);
    }

    private final Activity activity;
    private final int layout;
    private final List data;
    private final int category;
    private final ItemBinder binder;

    public SliderAdapter(Activity activity, int layout, List data, int category, ItemBinder binder) {
        super(activity, layout, data);
        this.activity = activity;
        this.layout = layout;
        this.data = data;
        this.category = category;
        this.binder = binder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still holds the previous item's values, so the binder has to set every
        // field it uses.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
        binder.bindItem(row, data, position, category);
        return row;
    }
}
