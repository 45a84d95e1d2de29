/*
 * A row reuses the recycled view when the spinner passes one. It is refilled from the State at its
 * position every time, so a reused row never keeps the previous state's text. The drop-down rows
 * come from the same method, so the open list and the closed spinner look alike.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorderio.sky11s.R;

import java.util.ArrayList;

import app.model.State;

/** The state spinner's rows: the state's name, with its id in a hidden text view. */
public class StateAdapter extends ArrayAdapter<State> {

    public StateAdapter(Context context, ArrayList<State> states) {
        // The row layout is also handed to ArrayAdapter, but getView below builds every row
        // itself.
        super(context, R.layout.row_state, states);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row_state, parent, false);
        ((TextView) row.findViewById(R.id.Id)).setText(String.valueOf(getItem(position).getId()));
        ((TextView) row.findViewById(R.id.stateName)).setText(getItem(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
