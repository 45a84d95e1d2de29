package util;

import java.util.Comparator;

import app.model.ShippingDetails;

/** Orders players by the share of teams that picked them (held in city), lowest first. */
public class SelectedByComparator implements Comparator<ShippingDetails> {

    @Override
    public int compare(ShippingDetails first, ShippingDetails second) {
        return Double.compare(Double.parseDouble(first.getCity()), Double.parseDouble(second.getCity()));
    }
}
