/*
 * A label with a selected flag; label has no setter, so only app.model code can assign it.
 */
package app.model;

public class NamedSelection {

    String label;
    boolean selected;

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
