package app.winner.breakup;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the resulting text parses as an int that lies between the two bounds.
 */
public class RangeInputFilter implements InputFilter {

    private int min;
    private int max;


    /**
     * Throws NumberFormatException if either bound is not an integer string.
     */
    public RangeInputFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    // The two bounds may be given in either order
    private boolean isInRange(int first, int second, int value) {
        return second > first ? value >= first && value <= second : value >= second && value <= first;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The text as it would read after the edit: the new text spliced in at dstart..dend.
            // With bounds 1 and 10, "10" selected and replaced by a typed "5" gives 5.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // Returning "" drops the typed text (a deletion, which types none, still goes through).
        // This also covers non-numeric text and values beyond int range.
        return "";
    }
}
