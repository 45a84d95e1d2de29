package app.utils;

import java.util.Comparator;

import app.model.FantasyTeamEntry;

/** Orders players by their points, the figure under the "Points" header, lowest first. */
public class InfoComparator implements Comparator<FantasyTeamEntry> {

    @Override
    public int compare(FantasyTeamEntry a, FantasyTeamEntry b) {
        return Double.compare(a.getPoints(), b.getPoints());
    }
}
