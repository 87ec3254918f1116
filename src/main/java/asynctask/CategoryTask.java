/*
 * Turns the reply to a category request into CategoryItem objects built from each entry's cid and
 * category_name, then reports them through CategoryListener.onEnd.
 */
package asynctask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import items.CategoryItem;
import listeners.CategoryListener;
import okhttp3.RequestBody;

/** Posts a "get_category" request and hands the categories in the answer to the listener. */
public class CategoryTask extends ApiTask {
    private final CategoryListener listener;

    public CategoryTask(CategoryListener listener, RequestBody requestBody) {
        // The listener's onStart becomes the Runnable that ApiTask runs before the request.
        super(listener::onStart, requestBody);
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        ArrayList<CategoryItem> categories = new ArrayList<>();
        if (json == null) {
            // A failed call still passes an empty, non-null list.
            listener.onEnd("0", "", "", categories);
            return;
        }
        JSONArray data = json.optJSONArray("data");
        // A reply without a data array yields an empty list but still reports success "1".
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject category = data.optJSONObject(i);
            categories.add(new CategoryItem(category.optString("cid"), category.optString("category_name")));
        }
        listener.onEnd("1", json.optString("code"), json.optString("msg"), categories);
    }
}
