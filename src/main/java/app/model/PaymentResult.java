package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One contest of the winners screen: its winning amount, whether its row is selected, its league
 * id and its winners.
 */
public class PaymentResult implements Serializable {

    public String winningAmount;
    public Boolean selected;
    public String leagueId;
    public ArrayList<WinnerEntry> winners = new ArrayList<>();

    /**
     * The argument replaces the empty default list, so winners is null when null is passed.
     */
    public PaymentResult(Boolean selected, String winningAmount, String leagueId, ArrayList<WinnerEntry> winners) {
        this.selected = selected;
        this.winningAmount = winningAmount;
        this.leagueId = leagueId;
        this.winners = winners;
    }

}
