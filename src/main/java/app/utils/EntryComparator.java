package app.utils;

import java.util.Comparator;

import app.model.TransactionDetails;

/** Orders contests by the entry fee, smallest first. */
public class EntryComparator implements Comparator<TransactionDetails> {

    @Override
    public int compare(TransactionDetails a, TransactionDetails b) {
        return Double.compare(Double.parseDouble(a.getEntryFees()), Double.parseDouble(b.getEntryFees()));
    }
}
