/*
 * Holds a news item's id, category id and title, as LoadNewsTask reads them from the server.
 */
package items;

public class NewsItem {
    private final String newsId, categoryId, title;

    public NewsItem(String newsId, String categoryId, String title) {
        this.newsId = newsId;
        this.categoryId = categoryId;
        this.title = title;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }
}
