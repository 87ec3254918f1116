/*
 * Shows a paged list of news related to the current news item in AppConfig.currentNews, loaded
 * page by page through LoadNewsTask. onCreate builds the toolbar and a one-column RecyclerView and
 * loads page 1. The endless scroll listener sets isPaginating and calls loadNews again, and
 * setupAdapter then either builds the adapter or just refreshes it. The fields newsList,
 * pageNumber, endReached and receivedCount carry state between loads. When native ads are
 * enabled, null entries in newsList mark ad slots, and ads are requested once the first adapter
 * is built.
 */
package com.beldevo.tvtlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import interfaces.NewsCallback;

import items.NewsItem;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import utils.AppConfig;
import utils.EndlessScrollListener;
import utils.AppHelper;
import utils.Session;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import adapter.NewsAdapter;

import asynctask.LoadNewsTask;

import wrapper.ContextWrapperUtil;

public class NewsByRelatedActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private LinearLayout emptyLayout;
    private CircularProgressBar progressBar;
    private RecyclerView recyclerView;
    private AppCompatButton retryButton;
    private ArrayList<NewsItem> newsList;
    private String emptyText;
    private AppHelper helper;
    private TextView emptyMessageView;
    /**
     * pageNumber is the next page to request and only advances after a non-empty page.
     * receivedCount counts the news items received so far and is compared with total_results when
     * placing ad slots.
     */
    private int pageNumber = 1, receivedCount = 0;
    /**
     * endReached stops further page requests. isPaginating makes setupAdapter notify the existing
     * adapter instead of replacing it.
     */
    private Boolean endReached = false, isPaginating = false;
    private NewsAdapter newsAdapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes the base context before onCreate, so the getString calls
        // below resolve through it.
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // When the screen was opened from a push, back resets the flag, starts MainActivity and
        // finishes this activity. Later back presses then take the normal path.
        if(AppConfig.openedFromPush.equals("0")) {
            super.onBackPressed();
        } else  {
            AppConfig.openedFromPush = "0";
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }


    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Blank or whitespace-only queries are ignored. The query text is put into the
            // ActivitySearch intent. Returning true marks the submit as handled.
            if (!query.trim().equals("")) {
                Intent i = new Intent(NewsByRelatedActivity.this, ActivitySearch.class);
                i.putExtra("query", query.trim());
                startActivity(i);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default behaviour.
            return false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tv, menu);
        if (!AppConfig.isTvEnabled) {
            menu.findItem(R.id.menu_tv).setVisible(false);
        }
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Collapsing the action view lets the search field fold back into the toolbar icon.
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_by_cat_push);
        helper = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_cat);
        toolbar.setTitle(getString(R.string.related_news));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        newsList = new ArrayList<>();

        progressBar = findViewById(R.id.progressBar_news);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessageView = findViewById(R.id.textView_empty_msg);
        retryButton = findViewById(R.id.button_empty_try);
        recyclerView = findViewById(R.id.recyclerView_newsbycat);
        // A span count of 1 makes the grid a single-column list. The same manager is given to
        // EndlessScrollListener.
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    // With a zero delay, the load runs on a later pass of the main loop instead of
                    // inside the scroll callback. isPaginating is set first so the result only
                    // refreshes the adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPaginating = true;
                            loadNews();
                        }
                    }, 0);

                } else {
                    newsAdapter.hideFooter();
                }
            }
        });


        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the same pageNumber again, because it only advances after a
                // successful non-empty page, and lets scroll paging run again.
                endReached = false;
                loadNews();
            }
        });

        loadNews();

    }

    // load native ads in the news list, if enabled
    private void loadNativeAds() {

        if (AppConfig.isNativeAdEnabled) {

            // Ads are only requested when at least 10 items were loaded. Each ad that arrives goes
            // to the adapter through addNativeAd.
            if (newsList.size() >= 10) {
                AdLoader.Builder builder = new AdLoader.Builder(NewsByRelatedActivity.this, AppConfig.nativeAdId);
                builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            // OnLoadedListener implementation.
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                try {
                                    // Show the ad.
                                    newsAdapter.addNativeAd(nativeAd);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                AdLoader adLoader = builder.build();
                // Request 5 native ads at a time.
                adLoader.loadAds(new AdRequest.Builder().build(), 5);
            }

        }

    }

    private void loadNews() {

        if (helper.isNetworkAvailable()) {

            NewsCallback newsCallback = new NewsCallback() {
                @Override
                public void onResult(String result, String status, String msg, ArrayList<NewsItem> arrayList, int total_results) {

                    // result "1" means the call succeeded. status "-1" shows an
                    // unauthorized-access dialog with the server message. Any other result sets
                    // the server or connection error text. In every case, setupAdapter runs and
                    // the progress bar is hidden.
                    if (result.equals("1")) {
                        if (!status.equals("-1")) {

                            // An empty page means there are no more results. If the first page is
                            // empty, newsAdapter is still null, and the resulting exception is
                            // caught here.
                            if (arrayList.size() == 0) {
                                endReached = true;
                                try {
                                    newsAdapter.hideFooter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                receivedCount = receivedCount + arrayList.size();
                                for (int i = 0; i < arrayList.size(); i++) {
                                    newsList.add(arrayList.get(i));

                                    if (AppConfig.isNativeAdEnabled) {

                                        // a null entry marks a native ad slot
                                        int checkIndex = newsList.lastIndexOf(null);
                                        // Items are counted from the last null slot. With
                                        // nativeAdInterval 5 and no slot yet, lastIndexOf gives
                                        // -1, so after the 5th item 5 - 0 = 5 passes the check and
                                        // a null goes in at index 5. After 10 items the size is
                                        // 11, and 11 - 6 = 5 passes again.
                                        if ((newsList.size() - (checkIndex + 1)) % AppConfig.nativeAdInterval == 0) {
                                            // No slot is added after the final item of a page once
                                            // all total_results items have arrived, so the list
                                            // never ends on an ad slot.
                                            if (arrayList.size() - 1 != i || receivedCount != total_results) {
                                                newsList.add(null);
                                            }
                                        }
                                    }

                                }

                                pageNumber = pageNumber + 1;
                            }
                            // emptyText is only shown by updateEmptyState when newsList is still
                            // empty.
                            emptyText = getString(R.string.no_news_found);
                        } else {
                            helper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                        }
                    } else {
                        emptyText = getString(R.string.err_server_no_conn);
                    }
                    // setupAdapter runs on failures too, so a failed first load still reaches
                    // updateEmptyState and shows the empty layout.
                    setupAdapter();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onStart() {
                    // The full-screen progress bar only appears while nothing is loaded. Later
                    // pages rely on the adapter footer instead.
                    if (newsList.size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            };

            // The request asks for related news by the current news id and its category id, for
            // the page in pageNumber and the user id from Session. AppConfig.currentNews must
            // be set before this activity loads.
            new LoadNewsTask(newsCallback, helper.getApiRequest("get_relative_news", pageNumber, "", AppConfig.currentNews.getNewsId(), "", "", AppConfig.currentNews.getCategoryId(), "", "", "", "", "", new Session(this).getUserId(), "", null, null)).execute();

        } else {
            // Without a network, endReached stops scroll paging. The empty layout and its retry
            // button are shown instead.
            endReached = true;
            emptyText = getString(R.string.err_internet_not_conn);
            updateEmptyState();
        }
    }

    private void setupAdapter() {
        // The first result, or a retry made without paginating, builds a new adapter, updates
        // visibility and requests ads. During pagination, only the adapter is notified of the
        // items appended to newsList.
        if (!isPaginating) {
            newsAdapter = new NewsAdapter(this, newsList);
            recyclerView.setAdapter(newsAdapter);
            updateEmptyState();
            loadNativeAds();
        } else {
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through onBackPressed, so the push-opened case is handled the same
        // way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_tv) {
            helper.openTv();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // newsAdapter stays null if no result ever arrived, for example when there was no network.
        if (newsAdapter != null) {
            newsAdapter.destroyNativeAds();
        }
        super.onDestroy();
    }

    public void updateEmptyState() {
        // Called both after the first result and on the no-network path. It chooses between the
        // list and the empty layout by newsList size alone.
        progressBar.setVisibility(View.GONE);
        if (newsList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessageView.setText(emptyText);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

}
