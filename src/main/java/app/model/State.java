/*
 * Immutable holder for one state, fixed at construction.
 */
package app.model;

/** A state from first_download: its id, its name and its slug. */
public class State {

    private final int id;
    private final String name;
    private final String slug;

    public State(int id, String name, String slug) {
        this.id = id;
        this.name = name;
        this.slug = slug;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns just the name, so any view that shows objects through toString displays the state's
     * name.
     */
    @Override
    public String toString() {
        return name;
    }
}
