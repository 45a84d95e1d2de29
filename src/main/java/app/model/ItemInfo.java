package app.model;

/**
 * A city from get_city: its id, its name and the id of its state.
 * Values are fixed at construction; there are no setters.
 */
public class ItemInfo {

    private int id;

    private String name;

    private String stateId;

    public ItemInfo(int id, String name, String stateId) {
        super();
        this.id = id;
        this.stateId = stateId;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }
}
