package interfaces;

import java.util.ArrayList;

import items.NewsItem;

/** Result of a news list call; result is "0" when the server could not be reached. */
public interface NewsCallback {
    void onStart();

    void onResult(String result, String status, String msg, ArrayList<NewsItem> arrayList, int total_results);
}
