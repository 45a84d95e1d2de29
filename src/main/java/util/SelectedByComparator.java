/*
 * Orders two ShippingDetails numerically by their selected-by text parsed as doubles, so "9.5"
 * sorts before "12"; non-numeric text throws NumberFormatException.
 */
package util;

import java.util.Comparator;

import app.model.ShippingDetails;

/** Orders players by the share of teams that picked them, lowest first. */
public class SelectedByComparator implements Comparator<ShippingDetails> {

    @Override
    public int compare(ShippingDetails first, ShippingDetails second) {
        return Double.compare(Double.parseDouble(first.getSelectedBy()), Double.parseDouble(second.getSelectedBy()));
    }
}
