/*
 * Holds one breakup row: the min and max choices, the percentage and amount as text, the options
 * offered by both dropdowns, and whether the percentage field had focus. Its fields are set only
 * by the constructor and have no setters.
 */
package app.winner.breakup;

import java.util.ArrayList;

public class BreakupItem {

    String min;
    String max;
    String percentage;
    String amount;
    /**
     * Has no getter; the adapter fills it from the percentage field's focus state.
     */
    boolean focused;
    ArrayList<String> options;

    public BreakupItem(String min, String max, String percentage, String amount, ArrayList<String> options, boolean isFocused) {
        this.min = min;
        this.max = max;
        this.percentage = percentage;
        this.focused = isFocused;
        this.amount = amount;
        this.options = options;
    }

    public String getAmount() {
        return amount;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getPercentage() {
        return percentage;
    }


}
