/*
 * Wraps the private "session" SharedPreferences file, which holds the logged-in user's id, the
 * saved category ids and whether category selection has been shown. Each setter writes with apply,
 * so the disk write happens in the background while later reads through this file see the new
 * value at once.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user and their saved choices, kept in SharedPreferences. */
public class Session {
    private final SharedPreferences preferences;

    public Session(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean isLogged() {
        // Logged in means the stored user id is not empty; the default is "".
        return !getUserId().equals("");
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString("user_id", userId).apply();
    }

    /** Comma-separated ids of the saved categories, "" when none are saved. */
    public String getCategories() {
        return preferences.getString("categories", "");
    }

    public void setCategories(String categories) {
        preferences.edit().putString("categories", categories).apply();
    }

    public boolean isCategorySelectionShown() {
        // False until set, so a fresh install starts with category selection.
        return preferences.getBoolean("category_selection_shown", false);
    }

    public void setCategorySelectionShown(boolean shown) {
        preferences.edit().putBoolean("category_selection_shown", shown).apply();
    }
}
