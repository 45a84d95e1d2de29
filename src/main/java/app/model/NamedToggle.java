package app.model;

/**
 * The label is fixed at construction; only the selected flag can change afterwards.
 */
public class NamedToggle {

    private String label;
    boolean selected;

    public NamedToggle(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
