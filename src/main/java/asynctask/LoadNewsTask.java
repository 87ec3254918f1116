/*
 * Builds NewsItem objects from each data entry's nid, cat_id and title, then reports them with the
 * server's total_results through NewsCallback.onResult.
 */
package asynctask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import interfaces.NewsCallback;
import items.NewsItem;
import okhttp3.RequestBody;

/** Posts a news list request and hands one page of news and the total count to the callback. */
public class LoadNewsTask extends ApiTask {
    private final NewsCallback callback;

    public LoadNewsTask(NewsCallback callback, RequestBody requestBody) {
        super(callback::onStart, requestBody);
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        ArrayList<NewsItem> news = new ArrayList<>();
        if (json == null) {
            // On failure the callback gets result "0", an empty list and a total of 0.
            callback.onResult("0", "", "", news, 0);
            return;
        }
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            news.add(new NewsItem(item.optString("nid"), item.optString("cat_id"), item.optString("title")));
        }
        // optInt gives 0 when total_results is missing or not a number, the same total as a failed
        // call.
        callback.onResult("1", json.optString("code"), json.optString("msg"), news, json.optInt("total_results"));
    }
}
