package app.utils;

import java.util.Comparator;

import app.model.FantasyTeamEntry;

/** Orders players by the share of users who picked them ("Sel by"), lowest first. */
public class SelectedByComparator implements Comparator<FantasyTeamEntry> {

    @Override
    public int compare(FantasyTeamEntry a, FantasyTeamEntry b) {
        return Double.compare(a.getSelectedBy(), b.getSelectedBy());
    }
}
