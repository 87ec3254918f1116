/*
 * Fetches the category list from the server, shows it as wrapping items in a RecyclerView and
 * saves the user's choice as a comma-separated id string, both on the server and in the session.
 * onCreate starts loadCategories; the task's onEnd fills the categories list and calls
 * refreshAdapter, which builds a fresh adapter and then updateView, which shows either the list or
 * the empty layout and reapplies the saved selection. The "from" extra held in fromScreen decides
 * whether the screen acts as a settings page (Up arrow, no skip, toast after saving) or as a step
 * that continues to MainActivity. onResume and a successful load both refresh the next button's
 * label from the login state.
 */
package com.beldevo.tvtlive;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import listeners.CategoryListener;
import listeners.SaveCategoryListener;

import items.CategoryItem;

import adapters.CategoryAdapter;

import asynctask.CategoryTask;
import asynctask.SaveCategoryTask;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;

import utils.AppHelper;
import utils.Session;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wrapper.ContextWrapperUtil;

public class SelectCategoriesActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button nextButton, skipButton;
    Session session;
    AppHelper appHelper;
    RecyclerView recyclerView;
    RelativeLayout mainLayout;
    LinearLayout emptyLayout;
    TextView emptyMessage;
    AppCompatButton retryButton;
    CategoryAdapter categoryAdapter;
    /**
     * Owned by this activity and handed to every adapter built in refreshAdapter; adapter
     * positions index straight into this list.
     */
    ArrayList<CategoryItem> categories;
    FlexboxLayoutManager layoutManager;
    CircularProgressBar progressBar;
    /**
     * errorMessage is the text the empty layout shows; it is set even on a successful load, in
     * case the returned list is empty.
     */
    String errorMessage, fromScreen;
    ProgressDialog loadingDialog;

    /**
     * onStart clears the list and hides both layouts, so a retry never shows stale items behind
     * the spinner. Code "-1" inside a successful reply is handled with an unauthorised-access
     * dialog carrying the server message. Every outcome of onEnd ends in refreshAdapter, which
     * hides the spinner through updateView. Without a network the task is skipped and updateView
     * runs on whatever the list already holds.
     */
    private void loadCategories() {
        if (appHelper.isNetworkAvailable()) {
            new CategoryTask(new CategoryListener() {
                @Override
                public void onEnd(String success, String code, String msg, ArrayList<CategoryItem> catItemsList) {
                    if (success.equals("1")) {
                        if (!code.equals("-1")) {
                            categories.addAll(catItemsList);

                            errorMessage = getString(R.string.no_cat_found);
                            updateNextButton();
                        } else {
                            errorMessage = getString(R.string.err_server_no_conn);
                            appHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                        }
                    } else {
                        errorMessage = getString(R.string.err_server_no_conn);
                    }

                    refreshAdapter();
                }

                @Override
                public void onStart() {
                    categories.clear();
                    emptyLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }, appHelper.getApiRequest("get_category", 0, "", "", "", "", "", "", "", "", "", "", "", "", null, null)).execute();
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            updateView();
        }
    }

    /**
     * category is the comma-separated id string built by the next button. On success it is stored
     * in the session before leaving, so selectSavedCategories finds it next time; from settings
     * the screen toasts the server message and closes, otherwise it opens MainActivity and closes.
     * On failure the screen stays open for another try. Offline, the request is skipped and
     * updateView runs, which shows errorMessage only if the list is empty.
     */
    private void saveCategories(String category) {
        if (appHelper.isNetworkAvailable()) {
            new SaveCategoryTask(new SaveCategoryListener() {
                @Override
                public void onEnd(String success, String code, String msg) {
                    loadingDialog.dismiss();
                    if (success.equals("1")) {
                        session.setCategories(category);

                        if (fromScreen.equals(getString(R.string.setting))) {
                            Toast.makeText(SelectCategoriesActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SelectCategoriesActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        errorMessage = getString(R.string.err_server_no_conn);
                        Toast.makeText(SelectCategoriesActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    loadingDialog.show();
                }
            }, appHelper.getApiRequest("save_category", 0, "", "", "", "", category, "", "", "", "", "", session.getUserId(), "", null, null)).execute();
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            updateView();
        }
    }

    /**
     * A new adapter is built on each load, so earlier selections are dropped. When the session
     * holds no saved categories everything starts selected; selectSavedCategories, reached through
     * updateView, returns early in exactly that case, so the select-all stays.
     */
    private void refreshAdapter() {
        categoryAdapter = new CategoryAdapter(SelectCategoriesActivity.this, categories);
        recyclerView.setAdapter(categoryAdapter);

        if (session.getCategories().equals("")) {
            categoryAdapter.selectAll();
        }

        updateView();
    }

    /**
     * Logged in from settings the label is "save"; logged in otherwise it is "next" and the saved
     * ids are reapplied; logged out it is "login", matching the click handler that then opens
     * LoginActivity. Because onResume calls this, the label changes once the user comes back after
     * logging in.
     */
    private void updateNextButton() {
        if (nextButton != null) {
            if (session.isLogged()) {
                if (fromScreen.equals(getString(R.string.setting))) {
                    nextButton.setText(getString(R.string.save));
                } else {
                    nextButton.setText(getString(R.string.next));
                    selectSavedCategories();
                }
            } else {
                nextButton.setText(getString(R.string.login));
            }
        }
    }

    /**
     * Called after every load attempt, online or not, so the spinner is always hidden here.
     */
    public void updateView() {
        progressBar.setVisibility(View.GONE);
        if (categories.size() > 0) {
            mainLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            selectSavedCategories();
        } else {
            emptyMessage.setText(errorMessage);
            mainLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    // Marks the categories stored in the session as selected in the adapter
    public void selectSavedCategories() {
        // Ids must equal getId exactly after splitting on commas, with no trimming: a saved "3,7"
        // selects the items whose ids are "3" and "7" and clears all others. Nothing happens while
        // the adapter is still null, such as when onResume runs before the first load has
        // finished.
        if (!session.getCategories().equals("")) {
            if (categoryAdapter != null) {
                List<String> savedIDs = Arrays.asList(session.getCategories().split(","));
                if (savedIDs.size() > 0) {
                    categoryAdapter.clearSelections();

                    for (int i = 0; i < categories.size(); i++) {
                        if (savedIDs.contains(categories.get(i).getId())) {
                            categoryAdapter.selectItem(i);
                        }
                    }
                } else {
                    categoryAdapter.selectAll();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cat);

        // Read once here and compared with the settings string by onCreate, updateNextButton and
        // saveCategories.
        fromScreen = getIntent().getStringExtra("from");
        session = new Session(this);

        appHelper = new AppHelper(this);
        appHelper.applyWindowLayout(getWindow());

        toolbar = findViewById(R.id.toolbar_select_cat);
        toolbar.setTitle(getString(R.string.select_categories));
        setSupportActionBar(toolbar);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));

        // Created before loadCategories runs, since that task's onStart clears it and onEnd fills
        // it.
        categories = new ArrayList<CategoryItem>();

        progressBar = findViewById(R.id.progressBar_select_cat);
        mainLayout = findViewById(R.id.rl_main);
        nextButton = findViewById(R.id.button_next);
        skipButton = findViewById(R.id.button_skip);

        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessage = findViewById(R.id.textView_empty_msg);
        retryButton = findViewById(R.id.button_empty_try);
        recyclerView = findViewById(R.id.recyclerView_select_cat);

        // ROW direction lays items left to right and wraps them onto new lines as space runs out.
        layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLogged()) {
                    // Comma-separated ids of the selected categories
                    String selectedIds = "";
                    // Ids are joined in the order getSelectedPositions returns; for example
                    // positions [0, 2] over ids "4", "5", "9" give "4,9". With nothing selected
                    // the empty string is sent.
                    if (categoryAdapter.getSelectedCount() > 0) {
                        selectedIds = categories.get(categoryAdapter.getSelectedPositions().get(0)).getId();

                        for (int i = 1; i < categoryAdapter.getSelectedCount(); i++) {
                            selectedIds += "," + categories.get(categoryAdapter.getSelectedPositions().get(i)).getId();
                        }
                    }

                    saveCategories(selectedIds);
                } else {
                    // This screen is not finished, so it stays in the back stack and onResume can
                    // relabel the button when the user returns.
                    Intent intent = new Intent(SelectCategoriesActivity.this, LoginActivity.class);
                    intent.putExtra("from", "app");
                    startActivity(intent);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for MainActivity without saving any selection.
                Intent intent = new Intent(SelectCategoriesActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Entered from settings: shows the Up arrow, hides skip and labels the button "save" from
        // the start.
        if (fromScreen.equals(getString(R.string.setting))) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            skipButton.setVisibility(View.GONE);
            nextButton.setText(getString(R.string.save));
        }

        loadCategories();
        // Recorded as soon as the screen is created, whatever the outcome of the load.
        session.setCategorySelectionShown(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the Up arrow as back, then still passes the item on to super.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        updateNextButton();
        super.onResume();
    }
}
