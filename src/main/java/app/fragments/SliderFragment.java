/*
 * Hosts a list with a search box and a title: showItems puts in a SliderAdapter whose rows are
 * bound by calling back into this fragment, which hands them to the ItemBinder from setItemBinder.
 * Changes to the search text go to the listener from the last showItems, together with the index
 * given there. The fragment whose view was created last is published through getInstance.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorderio.sky11s.R;

import java.util.List;

import adapters.SliderAdapter;

/**
 * A list panel with a search box. Row binding and search text are forwarded to listeners set by the
 * caller.
 */
public class SliderFragment extends Fragment implements SliderAdapter.ItemBinder
{

    public interface SearchListener
    {
        void onSearchTextChanged(String text, int position);
    }

    public interface ItemBinder
    {
        void bindItem(View view, List data, int position, int category);
    }

    /**
     * Set in onCreateView, so getInstance returns null until a view has been created.
     */
    private static SliderFragment instance;

    private ItemBinder itemBinder;
    private SearchListener searchListener;
    /**
     * Index from the last showItems with data, sent along with each search change.
     */
    private int selectedIndex = 0;

    public static SliderFragment getInstance()
    {
        return instance;
    }

    private ListView listView;
    private TextView titleView;
    private EditText searchView;

    @Override
    public void bindItem(View view, List data, int position, int category)
    {
        // setItemBinder must be called before the list shows any rows.
        itemBinder.bindItem(view, data, position, category);
    }

    /**
     * With null data, the current adapter, listener and index stay, but the search box and title
     * are still cleared and hidden.
     */
    public void showItems(List data, int position, SearchListener listener)
    {
        if (data != null)
        {
            this.searchListener = listener;
            selectedIndex = position;
            ArrayAdapter dataProvider = new SliderAdapter(getActivity(), R.layout.layout_slidder_item, data, position, this);
            listView.setAdapter(dataProvider);
            dataProvider.notifyDataSetChanged();
        }
        // Clearing the text fires onTextChanged, so a listener that is set receives "" with the
        // current index.
        searchView.setText("");
        searchView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void setItemBinder(ItemBinder itemBinder)
    {
        this.itemBinder = itemBinder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_slider_fragment, container, false);
        instance = this;
        listView = (ListView) view.findViewById(R.id.list_slider);
        titleView = (TextView) view.findViewById(R.id.title_slider);
        searchView = (EditText) view.findViewById(R.id.search);
        searchView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Nothing is forwarded until showItems has supplied a listener.
                if (searchListener != null)
                {
                    searchListener.onSearchTextChanged("" + s, selectedIndex);
                }
            }
        });
        return view;
    }
}
