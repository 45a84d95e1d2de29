package app.model;

/**
 * One preset amount of the add cash and withdraw screens.
 * The amount is fixed at construction; only the selected flag can change afterwards.
 */
public class NamedToggle {

    private String amount;
    boolean selected;

    public NamedToggle(String amount, boolean selected) {
        this.amount = amount;
        this.selected = selected;
    }

    public String getAmount() {
        return this.amount;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
