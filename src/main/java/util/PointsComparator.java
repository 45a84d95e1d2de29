/*
 * Orders two ShippingDetails numerically by their points text parsed as doubles; text that is not
 * a number throws NumberFormatException.
 */
package util;

import java.util.Comparator;

import app.model.ShippingDetails;

/** Orders players by their points, lowest first. */
public class PointsComparator implements Comparator<ShippingDetails> {

    @Override
    public int compare(ShippingDetails first, ShippingDetails second) {
        return Double.compare(Double.parseDouble(first.getPoints()), Double.parseDouble(second.getPoints()));
    }
}
