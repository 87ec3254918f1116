package listeners;

import java.util.ArrayList;

import items.CategoryItem;

/** Result of a "get_category" call; success is "0" when the server could not be reached. */
public interface CategoryListener {
    void onStart();

    void onEnd(String success, String code, String msg, ArrayList<CategoryItem> catItemsList);
}
