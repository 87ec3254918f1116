/*
 * Runs a news search on start and on each submitted query, and shows the first page of results in
 * a one-column list. search checks the network, then runs a LoadNewsTask whose callback hides
 * everything but the progress bar, refills newsList and swaps in a fresh NewsAdapter. showResults
 * then chooses between the list and the empty layout based on whether newsList is empty. query is
 * the state shared by the intent, the search field and the retry button.
 */
package com.beldevo.tvtlive;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapter.NewsAdapter;
import asynctask.LoadNewsTask;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import interfaces.NewsCallback;
import items.NewsItem;
import utils.AppHelper;
import utils.Session;
import wrapper.ContextWrapperUtil;

/** Lists the first page of news matching the query typed into the toolbar's search field. */
public class ActivitySearch extends AppCompatActivity {
    private AppHelper helper;
    private LinearLayout emptyLayout;
    private CircularProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView emptyMessageView;
    /**
     * Filled only inside onResult; showResults decides what to show from whether it is empty.
     */
    private final ArrayList<NewsItem> newsList = new ArrayList<>();
    private String query;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the news-by-category layout, so its ids are named for that screen.
        setContentView(R.layout.activity_news_by_cat_push);
        helper = new AppHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar_cat);
        toolbar.setTitle(getString(R.string.search));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressBar_news);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessageView = findViewById(R.id.textView_empty_msg);
        recyclerView = findViewById(R.id.recyclerView_newsbycat);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Retry repeats the search with the last query.
        findViewById(R.id.button_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The query passed by the opening screen; this first search runs before any menu exists.
        query = getIntent().getStringExtra("query");
        search();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tv, menu);
        // The TV item in the shared menu is hidden here, so only search is offered.
        menu.findItem(R.id.menu_tv).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Expanding opens the search field straight away.
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                query = text.trim();
                search();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; searching waits
                // for submit.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void search() {
        // Offline, the list is not cleared, so earlier results stay visible and the message goes
        // into the hidden empty layout; if there are no results yet, the empty layout shows it.
        if (!helper.isNetworkAvailable()) {
            showResults(getString(R.string.err_internet_not_conn));
            return;
        }
        // Always requests page 1 and sends the user id from Session, which is empty when nobody is
        // logged in.
        new LoadNewsTask(new NewsCallback() {
            @Override
            public void onStart() {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result, String status, String msg, ArrayList<NewsItem> arrayList, int total_results) {
                // Cleared first, so a failed or unauthorised call leaves an empty list behind.
                newsList.clear();
                String emptyText = getString(R.string.err_server_no_conn);
                // Status "-1" from a reached server means unauthorised: a dialog shows the
                // server's msg and the list stays empty.
                if (result.equals("1") && status.equals("-1")) {
                    helper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                } else if (result.equals("1")) {
                    newsList.addAll(arrayList);
                    emptyText = getString(R.string.no_news_found);
                }
                // Each search gets a new adapter; its footer is hidden because only page 1 is
                // fetched and no more pages follow.
                NewsAdapter newsAdapter = new NewsAdapter(ActivitySearch.this, newsList);
                newsAdapter.hideFooter();
                recyclerView.setAdapter(newsAdapter);
                showResults(emptyText);
            }
        }, helper.getApiRequest("get_search_news", 1, query, "", "", "", "", "", "", "", "", "", new Session(this).getUserId(), "", null, null)).execute();
    }

    private void showResults(String emptyText) {
        progressBar.setVisibility(View.GONE);
        // The list and the empty layout are never shown together, but the message text is set in
        // every case.
        recyclerView.setVisibility(newsList.isEmpty() ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        emptyMessageView.setText(emptyText);
    }
}
