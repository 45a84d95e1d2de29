/*
 * Binds one row per BreakupItem, with min and max dropdowns that share that item's options, a
 * percentage field and an amount field. The amount is (max − min + 1) × percentage, computed as
 * doubles: min 3, max 5 and percentage 10 give 3 × 10, shown as "30.0". Only max selections and
 * percentage edits made by the user recompute the amount, because the two flags filter out changes
 * made during binding. When there is more than one row, the last row shows the delete icon.
 * Clicking it passes that row's position and the max of the row above to ItemActionListener.
 */
package app.winner.breakup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import java.util.ArrayList;

/**
 * Each user edit reads every row's values back from the views (a row off screen keeps its item)
 * and reports a new list through BreakupChangeListener, which also becomes the items list.
 */
public class WinnerBreakupAdapter extends RecyclerView.Adapter<WinnerBreakupAdapter.BreakupViewHolder> {

    /**
     * Replaced by each list the listeners rebuild; getItemCount reports 0 while it is null.
     */
    private ArrayList<BreakupItem> items;
    /**
     * Holds the position most recently bound, not a row the user chose.
     */
    int selectedPosition = 0;
    /**
     * Used to find other rows' holders by adapter position. A row that is not laid out has no
     * holder there.
     */
    RecyclerView recyclerView;
    BreakupChangeListener changeListener;
    Context context;
    private ItemActionListener itemActionListener;


    /**
     * Set only by user touches and text edits (the percentage watcher is detached while a row is
     * bound), so the listeners can ignore changes made while binding. Every bind resets both
     * flags, and all rows share them.
     */
    boolean spinnerTouched;
    boolean percentageEdited;
    String label;

    public WinnerBreakupAdapter(Context context, RecyclerView recyclerView, ArrayList<BreakupItem> paramList, BreakupChangeListener changeListener, ItemActionListener itemActionListener, String label) {
        this.items = paramList;
        this.itemActionListener = itemActionListener;
        this.recyclerView = recyclerView;
        this.changeListener = changeListener;
        this.context = context;
        this.label = label;
    }

    /**
     * Swaps the list without notifying, so the shown rows are not rebound.
     */
    public void setItems(ArrayList<BreakupItem> items) {
        this.items = items;
    }

    public void resetItems(ArrayList<BreakupItem> items, String label) {
        this.items = items;
        notifyDataSetChanged();
        this.label = label;

    }


    @Override
    public void onBindViewHolder(BreakupViewHolder breakupViewHolder, final int position) {


        // Example: with 3 items, binding position 2 hides the icon on row 1 and shows it here. A
        // single row never gets the icon.
        if (position > 0 && position == items.size() - 1) {
            ImageView image = recyclerView
                    .findViewHolderForAdapterPosition(position - 1).itemView
                    .findViewById(R.id.delete);
            image.setVisibility(View.INVISIBLE);
            breakupViewHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            breakupViewHolder.deleteIcon.setVisibility(View.INVISIBLE);
        }

        // Cleared before the setSelection and setText calls below, so that those programmatic
        // changes read as not made by the user.
        spinnerTouched = false;
        percentageEdited = false;
        // A recycled holder still carries the watcher from its previous bind, together with that
        // bind's position. Removing it keeps the setText below from firing it and stops watchers
        // from piling up.
        if (breakupViewHolder.percentageWatcher != null) {
            breakupViewHolder.percentageInput.removeTextChangedListener(breakupViewHolder.percentageWatcher);
        }
        // Both spinners get one adapter built from this item's options; the selections below are
        // found by matching text in that list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, items.get(position).getOptions());
        breakupViewHolder.minSpinner.setAdapter(adapter);
        breakupViewHolder.maxSpinner.setAdapter(adapter);

        breakupViewHolder.maxSpinner.setSelection(adapter.getPosition(items.get(position).getMax()));
        breakupViewHolder.minSpinner.setSelection(adapter.getPosition(items.get(position).getMin()));
        breakupViewHolder.amountInput.setText(items.get(position).getAmount());
        breakupViewHolder.percentageInput.setText(items.get(position).getPercentage());
        selectedPosition = position;


        // Only the max spinner listens for touches, since the holder constructor disables the min
        // spinner. Returning false lets the touch still open the dropdown.
        breakupViewHolder.maxSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinnerTouched = true;

                return false;
            }
        });


        // Returning false lets the key still reach the field.
        breakupViewHolder.percentageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                percentageEdited = true;
                return false;
            }
        });


        breakupViewHolder.maxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only react to selections made by the user, not to programmatic ones
                if (spinnerTouched) {

                    // Reads the percentage from this row's view, which may differ from the item.
                    String oldMaxPercentageNumber = ((EditText) recyclerView
                            .findViewHolderForAdapterPosition(position).itemView
                            .findViewById(R.id.percentage)).getText().toString();

                    if (oldMaxPercentageNumber.length() > 0) {
                        Spinner minSpinner = (Spinner) recyclerView
                                .findViewHolderForAdapterPosition(position).itemView
                                .findViewById(R.id.min);
                        String minPosition = minSpinner.getSelectedItem().toString();
                        final String maxPosition = breakupViewHolder.maxSpinner.getSelectedItem().toString();
                        // Example: min "1", max "4" gives 4 entries; a percentage of 25 then gives
                        // an amount of "100.0".
                        double teamsInRange = Double.parseDouble(maxPosition) - Double.parseDouble(minPosition) + 1;
                        double Percentage = Double.parseDouble(oldMaxPercentageNumber);
                        double Amount = teamsInRange * Percentage;
                        breakupViewHolder.amountInput.setText("" + Amount);
                    } else {
                        // An empty percentage leaves no amount.
                        breakupViewHolder.amountInput.setText("");
                    }

                    // Shows the delete icon on this row whenever it is not the first row, even if
                    // it is not the last.
                    if (position > 0) {
                        ((ImageView) recyclerView
                                .findViewHolderForAdapterPosition(position).itemView
                                .findViewById(R.id.delete)).setVisibility(View.VISIBLE);
                    }
                    // Only rows 0..position are rebuilt, so rows below the changed one are
                    // dropped: changing the max on row 1 of 5 reports a 2-item list.
                    ArrayList<BreakupItem> newItems = new ArrayList<>();
                    for (int index = 0; index < position + 1; index++) {
                        RecyclerView.ViewHolder row = recyclerView.findViewHolderForAdapterPosition(index);
                        if (row == null) {
                            // A row scrolled off screen has no view: its item stands as it is.
                            newItems.add(items.get(index));
                            continue;
                        }
                        String amount = ((EditText) row.itemView
                                .findViewById(R.id.amount)).getText().toString();
                        EditText percentage = ((EditText) row.itemView
                                .findViewById(R.id.percentage));
                        String min = ((Spinner) row.itemView
                                .findViewById(R.id.min)).getSelectedItem().toString();
                        String max = ((Spinner) row.itemView
                                .findViewById(R.id.max)).getSelectedItem().toString();
                        // Options are carried over from the old item, because the views do not
                        // hold them.
                        newItems.add(new BreakupItem(min, max, percentage.getText().toString(), amount,
                                items.get(index).getOptions(), percentage.isFocused()));
                    }

                    // The listener receives the same list the adapter now holds, and no rows are
                    // rebound here.
                    items = newItems;
                    changeListener.onBreakupChanged(newItems);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Stored on the holder so the next bind of this holder can remove it.
        breakupViewHolder.percentageInput.addTextChangedListener(breakupViewHolder.percentageWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Soft keyboards send no key events, so any edit that reaches here counts.
                percentageEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (percentageEdited) {
                    if (s.toString().trim().length() > 0) {
                        // Looks up the row by the position captured at bind time.
                        String minPosition = ((Spinner) recyclerView
                                .findViewHolderForAdapterPosition(position).itemView
                                .findViewById(R.id.min)).getSelectedItem().toString();
                        final String maxPosition = ((Spinner) recyclerView
                                .findViewHolderForAdapterPosition(position).itemView
                                .findViewById(R.id.max)).getSelectedItem().toString();
                        double teamsInRange = Double.parseDouble(maxPosition) - Double.parseDouble(minPosition) + 1;
                        try {
                            double Percentage = Double.parseDouble(s.toString());
                            double Amount = teamsInRange * Percentage;
                            breakupViewHolder.amountInput.setText("" + Amount);
                        } catch (NumberFormatException e) {
                            // A lone "." or "-" is no number yet, so there is no amount either.
                            breakupViewHolder.amountInput.setText("");
                        }
                    } else {
                        breakupViewHolder.amountInput.setText("");
                    }

                    ArrayList<BreakupItem> newItems = new ArrayList<>();
                    // Unlike the max-spinner path, this keeps every row.
                    for (int index = 0; index < items.size(); index++) {
                        RecyclerView.ViewHolder row = recyclerView.findViewHolderForAdapterPosition(index);
                        if (row == null) {
                            // A row scrolled off screen has no view: its item stands as it is.
                            newItems.add(items.get(index));
                            continue;
                        }
                        String amount = ((EditText) row.itemView
                                .findViewById(R.id.amount)).getText().toString();
                        EditText percentage = ((EditText) row.itemView
                                .findViewById(R.id.percentage));
                        String min = ((Spinner) row.itemView
                                .findViewById(R.id.min)).getSelectedItem().toString();
                        String max = ((Spinner) row.itemView
                                .findViewById(R.id.max)).getSelectedItem().toString();
                        newItems.add(new BreakupItem(min, max, percentage.getText().toString(), amount,
                                items.get(index).getOptions(), percentage.isFocused()));
                    }

                    items = newItems;
                    changeListener.onBreakupChanged(newItems);
                    // Cleared once the edit is reported; the next text change sets it again.
                    percentageEdited = false;
                }
            }


        });


    }

    @Override
    public BreakupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_breakup_layout, parent, false);
        return new BreakupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public class BreakupViewHolder extends RecyclerView.ViewHolder {
        EditText amountInput;
        EditText percentageInput;
        ImageView deleteIcon;
        Spinner minSpinner;
        Spinner maxSpinner;
        TextWatcher percentageWatcher;


        public BreakupViewHolder(final View itemView) {

            super(itemView);
            amountInput = (EditText) itemView.findViewById(R.id.amount);
            percentageInput = (EditText) itemView.findViewById(R.id.percentage);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete);
            minSpinner = (Spinner) itemView.findViewById(R.id.min);
            maxSpinner = (Spinner) itemView.findViewById(R.id.max);

            // Removes horizontal padding but keeps the top and bottom values.
            minSpinner.setPadding(0, minSpinner.getPaddingTop(), 0, minSpinner.getPaddingBottom());
            maxSpinner.setPadding(0, maxSpinner.getPaddingTop(), 0, maxSpinner.getPaddingBottom());
            // The user can only pick a max; the min changes only through binding.
            minSpinner.setEnabled(false);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The previous row becomes the last one and gets the delete icon back
                    if (getAdapterPosition() != 1) {
                        // Row 1 skips this step because the first row never shows the icon.
                        ImageView dlt = ((ImageView) recyclerView
                                .findViewHolderForAdapterPosition(getAdapterPosition() - 1).itemView
                                .findViewById(R.id.delete));
                        dlt.setVisibility(View.VISIBLE);
                    }
                    // Reads the max selection from the row above and passes it with this row's position to
                    // onRangeChanged.
                    Spinner maxSpinner = (Spinner) recyclerView
                            .findViewHolderForAdapterPosition(getAdapterPosition() - 1).itemView
                            .findViewById(R.id.max);
                    String maxPosition = maxSpinner.getSelectedItem().toString();
                    // The adapter does not remove the row itself; it only reports the click.
                    itemActionListener.onRangeChanged(getAdapterPosition(), maxPosition);

                }
            });


        }


    }

    /**
     * Called when a delete icon is clicked, with the row's position and the max value above it.
     */
    public interface ItemActionListener {

        /**
         * newValue is the selected max text of the row above the clicked one.
         */
        void onRangeChanged(int position, String newValue);
    }

    public interface BreakupChangeListener {
        /**
         * Receives the list the adapter now holds, not a copy, so changing it changes the
         * adapter's items.
         */
        void onBreakupChanged(ArrayList<BreakupItem> items);
    }


}
