package app.utils;

import java.util.Comparator;

import app.model.FantasyTeamEntry;

/** Orders players by their credit price, lowest first. */
public class CreditComparator implements Comparator<FantasyTeamEntry> {

    @Override
    public int compare(FantasyTeamEntry a, FantasyTeamEntry b) {
        return Double.compare(a.getCredit(), b.getCredit());
    }
}
