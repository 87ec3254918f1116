/*
 * Tests SelectCategoriesActivity against the local API server, whose seed gives four categories
 * with ids 1 to 4. It covers default and saved selection, skip, the login gate on the next button,
 * saving from settings, the server-down state with retry, and MainActivity opening the selection
 * only the first time. open builds the activity through a controller kept in a field, so a test
 * can later pause and resume it. Selections are compared as adapter positions, which sit one below
 * the category ids: position 1 is id 2.
 */
package com.beldevo.tvtlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import adapters.CategoryAdapter;
import utils.AppConfig;
import utils.Session;

public class SelectCategoriesActivityTest extends ServerTest {
    private final Session session = new Session(RuntimeEnvironment.getApplication());
    private ActivityController<SelectCategoriesActivity> controller;
    private SelectCategoriesActivity activity;

    /**
     * from is the intent extra that chooses the mode; MainActivity passes an empty string, and
     * settings passes the setting label.
     */
    private void open(String from) throws InterruptedException {
        controller = Robolectric.buildActivity(SelectCategoriesActivity.class, new Intent().putExtra("from", from)).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.progressBar_select_cat).getVisibility() == View.GONE);
    }

    private CategoryAdapter adapter() {
        return (CategoryAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView_select_cat)).getAdapter();
    }

    private String nextLabel() {
        return ((Button) activity.findViewById(R.id.button_next)).getText().toString();
    }

    @Test
    public void selectsAllWhenNothingSavedElseTheSavedOnesAndSkips() throws Exception {
        open("");
        // With nothing saved, all positions 0-3 are selected and the session records that the
        // selection was shown. Saving "2,3" then preselects positions 1 and 2.
        assertEquals(Arrays.asList(0, 1, 2, 3), adapter().getSelectedPositions());
        assertTrue(session.isCategorySelectionShown());
        session.setCategories("2,3");
        open("");
        assertEquals(Arrays.asList(1, 2), adapter().getSelectedPositions());
        activity.findViewById(R.id.button_skip).performClick();
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFirstThenNextSavesTappedSelectionAndOpensMain() throws Exception {
        open("");
        // With no user id the button reads login and starts LoginActivity with from "app". After a
        // user id is set, a pause and resume relabels the button next.
        assertEquals(activity.getString(R.string.login), nextLabel());
        activity.findViewById(R.id.button_next).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("app", login.getStringExtra("from"));

        session.setUserId(READER_ID);
        controller.pause().resume();
        assertEquals(activity.getString(R.string.next), nextLabel());
        ((RecyclerView) activity.findViewById(R.id.recyclerView_select_cat)).findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.button_next).performClick();
        waitFor(activity::isFinishing);
        assertEquals("1,3,4", session.getCategories());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void fromSettingSavesWithToastAndCloses() throws Exception {
        session.setUserId(READER_ID);
        // Opened from settings, the skip button is hidden and the next button reads save. Saving
        // all four categories finishes the activity with the server's toast.
        open(RuntimeEnvironment.getApplication().getString(R.string.setting));
        assertEquals(View.GONE, activity.findViewById(R.id.button_skip).getVisibility());
        assertEquals(activity.getString(R.string.save), nextLabel());
        activity.findViewById(R.id.button_next).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Your categories are saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1,2,3,4", session.getCategories());
    }

    @Test
    public void serverDownShowsEmptyStateAndRetryLoads() throws Exception {
        // The real URL is kept and restored before retry, so the second load reaches the server
        // and shows all four categories.
        String url = AppConfig.serverUrl;
        AppConfig.serverUrl = DOWN;
        open("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(activity.getString(R.string.err_server_no_conn), ((TextView) activity.findViewById(R.id.textView_empty_msg)).getText().toString());
        AppConfig.serverUrl = url;
        activity.findViewById(R.id.button_empty_try).performClick();
        waitFor(() -> activity.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
        assertEquals(4, adapter().getItemCount());
    }

    @Test
    public void mainOpensSelectionOnlyTheFirstTime() {
        // The first MainActivity start launches the selection with an empty from. Once the session
        // marks it shown, MainActivity starts nothing.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent selection = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCategoriesActivity.class.getName(), selection.getComponent().getClassName());
        assertEquals("", selection.getStringExtra("from"));
        session.setCategorySelectionShown(true);
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
