/*
 * Holds a category's id and name as read from the server.
 */
package items;

public class CategoryItem {
    private final String id, name;

    public CategoryItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
