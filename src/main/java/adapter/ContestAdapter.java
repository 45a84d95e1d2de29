/*
 * Every row uses the same layout, and the viewType argument is ignored, so there is only one kind
 * of holder. onBindViewHolder hands the row's view, the whole list, the position and the fixed
 * type to the RowBinder, which indexes the list itself. The list can be changed in place and
 * followed by refresh, or swapped through setItems.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter that inflates one row layout for each item and lets the caller's
 * RowBinder fill it, with the whole list, the position and the type given at construction.
 */
public class ContestAdapter extends RecyclerView.Adapter<ContestAdapter.RowHolder> {

    public interface RowBinder {
        void bindRow(View row, List data, int position, int type);
    }

    /**
     * The holder keeps no view references, so the binder looks the views up on the row at each
     * bind.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    private List items;
    private final Context context;
    private final int rowLayout;
    private final RowBinder binder;
    private final int type;

    public ContestAdapter(List items, Context context, int rowLayout, RowBinder binder, int type) {
        this.items = items;
        this.context = context;
        this.rowLayout = rowLayout;
        this.binder = binder;
        this.type = type;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        binder.bindRow(holder.itemView, items, position, type);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter may be built before any data exists and
        // filled later through setItems.
        return items == null ? 0 : items.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
