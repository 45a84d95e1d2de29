package app.utils;

import java.util.Comparator;

import app.model.TransactionDetails;

/** Orders contests by the number of winners, smallest first. */
public class WinnersComparator implements Comparator<TransactionDetails> {

    @Override
    public int compare(TransactionDetails a, TransactionDetails b) {
        return Integer.compare(Integer.parseInt(a.getWinnerCount()), Integer.parseInt(b.getWinnerCount()));
    }
}
