package app.utils;

import java.util.Comparator;

import app.model.TransactionDetails;

/** Orders contests by the prize pool, smallest first. */
public class WinningsComparator implements Comparator<TransactionDetails> {

    @Override
    public int compare(TransactionDetails a, TransactionDetails b) {
        return Double.compare(Double.parseDouble(a.getWinningAmount()), Double.parseDouble(b.getWinningAmount()));
    }
}
