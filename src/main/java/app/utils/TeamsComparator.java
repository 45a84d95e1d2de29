package app.utils;

import java.util.Comparator;

import app.model.TransactionDetails;

/** Orders contests by the contest size (teams), smallest first. */
public class TeamsComparator implements Comparator<TransactionDetails> {

    @Override
    public int compare(TransactionDetails a, TransactionDetails b) {
        return Integer.compare(a.getContestSize(), b.getContestSize());
    }
}
