/*
 * Drives NewsByRelatedActivity under Robolectric against the local API server from ServerTest. It
 * checks paged related news with ad rows, the empty and offline states, the unauthorised-user
 * dialog, back navigation after a push, and the toolbar's TV and search actions. Each test starts
 * through open, which sets AppConfig.currentNews before the activity is built, then waits until
 * the progress bar is hidden so the first page has arrived. rowText and emptyText read the row and
 * message texts that the assertions compare.
 */
package com.beldevo.tvtlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import items.NewsItem;
import utils.AppConfig;
import utils.Session;

public class NewsByRelatedActivityTest extends ServerTest {
    private NewsByRelatedActivity activity;
    private RecyclerView list;

    /**
     * newsId and categoryId fill the first two NewsItem fields, and the third is left empty. If
     * progressBar_news never becomes GONE, waitFor's time limit fails the test.
     */
    private void open(String newsId, String categoryId) throws InterruptedException {
        AppConfig.currentNews = new NewsItem(newsId, categoryId, "");
        activity = Robolectric.setupActivity(NewsByRelatedActivity.class);
        list = activity.findViewById(R.id.recyclerView_newsbycat);
        waitFor(() -> activity.findViewById(R.id.progressBar_news).getVisibility() == View.GONE);
    }

    /**
     * Scrolling first makes the RecyclerView bind the row, because
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. The cast
     * requires the row's itemView to be a TextView itself.
     */
    private String rowText(int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /**
     * Checks that ll_empty is visible before reading the message, so a hidden empty view fails
     * here instead of reaching a text comparison.
     */
    private String emptyText() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        return ((TextView) activity.findViewById(R.id.textView_empty_msg)).getText().toString();
    }

    @Test
    public void pagesThroughRelatedNewsWithAdSlots() throws Exception {
        // For news 3 in category 1 the count of 13 is 10 news rows at positions 0-4 and 6-10, ads
        // at 5 and 11, and the footer at 12. The ad loader names its ads "Ad 1", "Ad 2", and so
        // on.
        open("3", "1");
        // 10 news, an ad slot after the 5th and the 10th, and the loading footer.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Parliament closes for holidays", rowText(0));
        assertEquals("Ad 1", rowText(5));

        // Scrolling to the footer at 12 asks for page 2, and the count grows to 18. Ad 2 stays at
        // 11 and the page-2 news follow it.
        list.scrollToPosition(12);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        assertEquals("Ad 2", rowText(11));
        assertEquals("Election date is set", rowText(13));
        // Position 17 is the footer of the 18-item list, so reaching it asks for page 3. A drop of
        // exactly one shows that only the footer was removed.
        list.scrollToPosition(17);
        // Page 3 is empty: paging ends and the footer goes.
        waitFor(() -> list.getAdapter().getItemCount() == 17);
    }

    @Test
    public void emptyStates() throws Exception {
        // News 20 in category 4 gets no related items from the server, so the empty view shows
        // no_news_found.
        open("20", "4");
        assertEquals(activity.getString(R.string.no_news_found), emptyText());
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // The current network info is kept so the test can restore it after goOffline clears it.
        NetworkInfo online = manager.getActiveNetworkInfo();
        goOffline();
        // An activity built with no active network shows err_internet_not_conn in the empty view.
        open("3", "1");
        assertEquals(activity.getString(R.string.err_internet_not_conn), emptyText());
        // The network is restored before retry, so the reload reaches the server. The list then
        // becomes visible, and scrolling to the footer pages on to 18 rows, as in the paging test.
        shadowOf(manager).setActiveNetworkInfo(online);
        activity.findViewById(R.id.button_empty_try).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        list.scrollToPosition(12);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
    }

    @Test
    public void unknownUserSeesUnauthorisedDialog() throws Exception {
        // User 42 is not the seeded reader. Loading news for that id brings up a dialog while the
        // empty view stays visible.
        new Session(RuntimeEnvironment.getApplication()).setUserId("42");
        open("3", "1");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void backFromPushOpensMain() throws Exception {
        // openedFromPush is a string flag. The home action resets it to "0", starts MainActivity
        // and finishes the activity.
        AppConfig.openedFromPush = "1";
        open("3", "1");
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("0", AppConfig.openedFromPush);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarOpensTvAndSearch() throws Exception {
        open("3", "1");
        // menu_tv starts an ACTION_VIEW intent whose data is AppConfig.tvUrl.
        shadowOf(activity).clickMenuItem(R.id.menu_tv);
        Intent tv = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tv.getAction());
        assertEquals(AppConfig.tvUrl, tv.getDataString());

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // A query of a single space is submitted but starts nothing, whereas "comet" starts
        // ActivitySearch.
        search.setQuery(" ", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setQuery("comet", true);
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), searchIntent.getComponent().getClassName());

        // The captured intent is replayed into a real ActivitySearch. "comet" matches one item,
        // and a new query from that activity's own search view reloads the same list with two
        // items for "parliament".
        ActivitySearch searchActivity = Robolectric.buildActivity(ActivitySearch.class, searchIntent).setup().get();
        RecyclerView results = searchActivity.findViewById(R.id.recyclerView_newsbycat);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getItemCount());
        ((SearchView) shadowOf(searchActivity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("parliament", true);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
    }
}
