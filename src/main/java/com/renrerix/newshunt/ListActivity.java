/*
 * Shows a scrolling, paged list of news for one category passed in the launching intent, with a
 * banner ad that appears only once it has loaded. onCreate wires the views and a scroll listener,
 * then loadPage fetches page 1 through the Retrofit service, turns each feed into a News item,
 * stores the result with DataProcessor and shows it. If that fetch fails, the list stored for the
 * category is shown instead. Further pages come from loadNextPage, which the scroll listener
 * triggers, and are appended through the adapter. The fields currentPage, totalPages, isLoading
 * and isLastPage are paging state shared by both loaders and the listener, and the refresh Handler
 * switches the ViewSwitcher between the loading view and the list.
 */
package com.renrerix.newshunt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.newshunt.Utils.DataProcessor;
import com.renrerix.newshunt.retrofit.ApiClient;
import com.renrerix.newshunt.retrofit.ApiInterface;
import com.renrerix.newshunt.retrofit.Feeds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListActivity extends AppCompatActivity {
    private ApiInterface apiService;
    private DataProcessor dataProcessor;
    private NewsAdapter newsAdapter;
    private ArrayList<News> list;
    private String category;
    private MaxAdView adView;
    private LinearLayoutManager linearLayoutManager;
    private ImageButton imageButtonBack;
    private TextView textViewTitle;
    private Button buttonTryAgain;
    private TextView textViewVideoNotFound;
    private ViewSwitcher switcher;
    private RecyclerView recyclerView;
    private ConstraintLayout constraintLayoutHeader;
    /**
     * Message codes for the refresh Handler: REFRESH_SCREEN_LIST selects switcher child 0 and
     * REFRESH_SCREEN_LOADING selects child 1.
     */
    private final int REFRESH_SCREEN_LIST = 1;
    private final int REFRESH_SCREEN_LOADING = 2;
    /**
     * The page most recently requested, counted from 1; loadMoreItems raises it before a request
     * and loadNextPage lowers it again when that request fails, so afterwards it names the last
     * page that actually arrived.
     */
    private int currentPage = 1;
    /**
     * Number of pages the server reports, recomputed from each successful response; it stays 0
     * until the first response arrives.
     */
    private int totalPages = 0;
    /**
     * Set only by loadNextPage while its request is in flight; the scroll listener reads it so
     * that one extra page is fetched at a time.
     */
    private Boolean isLoading = false;
    /**
     * Becomes true once a response shows currentPage equal to totalPages; code in this class only
     * ever sets it to true.
     */
    private Boolean isLastPage = false;

    /**
     * Each message shows the ViewSwitcher's child it names: the list (child 0) or the loading view
     * (child 1).
     */
    Handler refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SCREEN_LOADING: {
                    switcher.setDisplayedChild(1);
                }
                break;
                case REFRESH_SCREEN_LIST: {
                    switcher.setDisplayedChild(0);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list);
        try {
            // An intent with no extras, or without the "category" key, leads back out of the
            // screen.
            category = Objects.requireNonNull(getIntent().getExtras().getString("category"));
        } catch (Exception e) {
            onBackPressed();
            // Returning stops setup so no view is looked up and no request is sent for a screen
            // that is leaving; adView is still null at this point, which onDestroy checks.
            return;
        }
        adView = findViewById(R.id.banner_ad_view);
        // The banner starts hidden and onAdLoaded makes it visible, so no empty ad space shows
        // while loading or after a failed load.
        adView.setVisibility(View.GONE);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d("MaxAdView", "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d("MaxAdView", "onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d("MaxAdView", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("MaxAdViewBanner", "onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("MaxAdView", "onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d("MaxAdView", "onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Load and display failures are only logged, and the banner keeps whatever
                // visibility it already had.
                Log.d("MaxAdView", error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }
        });
        adView.loadAd();
        imageButtonBack = findViewById(R.id.imageButtonBack);
        textViewTitle = findViewById(R.id.textViewTitle);
        constraintLayoutHeader = findViewById(R.id.constraintLayoutHeader);
        buttonTryAgain = findViewById(R.id.buttonTryAgain);
        textViewVideoNotFound = findViewById(R.id.textViewVideoNotFound);
        switcher = findViewById(R.id.viewSwitcherList);
        recyclerView = findViewById(R.id.recyclerView);
        textViewTitle.setText(category);
        // Offsets the header's top margin by the status bar height that AppConfig reports.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayoutHeader.getLayoutParams();
        layoutParams.topMargin = AppConfig.getStatusBarHeight(this);
        constraintLayoutHeader.setLayoutParams(layoutParams);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        dataProcessor = new DataProcessor(getApplicationContext());
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The list is handed to the adapter here while still empty; loadPage fills it later.
        list = new ArrayList<>();
        newsAdapter = new NewsAdapter(this, list);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();
        textViewVideoNotFound.setVisibility(View.GONE);
        buttonTryAgain.setVisibility(View.GONE);
        // PaginationScrollListener reads the paging state through these overrides; loadMoreItems
        // advances currentPage before asking loadNextPage for it, e.g. from 1 to 2 after the first
        // page.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // This check keeps a second scroll event from advancing the page while a next-page
                // request is still running.
                if (!isLoading) {
                    currentPage++;
                    loadNextPage(currentPage);
                }
            }

            @Override
            public int getTotalPageCount() {
                return totalPages;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Try again always reloads from page 1, replacing whatever the list holds.
                loadPage();
            }
        });
        loadPage();
    }

    @Override
    public void onDestroy() {
        // adView is null when onCreate returned early because the category was missing.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Fetches the first page and replaces the whole list; on an unsuccessful response or a network
     * failure, it falls back to the list DataProcessor stored for this category.
     */
    private void loadPage() {
        textViewVideoNotFound.setVisibility(View.GONE);
        buttonTryAgain.setVisibility(View.GONE);
        try {
            // Shows the loading view until a callback sends REFRESH_SCREEN_LIST, which every
            // branch below does.
            refresh.sendEmptyMessage(REFRESH_SCREEN_LOADING);
        } catch (Exception ignored) {
        }
        // Requests page 1 with AppConfig.PAGE_LIMIT items, passing AppConfig.timestamp() as the
        // last argument; the category is lower-cased for the request while the title shows it as
        // given.
        Call<Feeds> call = apiService.categoryFeeds(category.toLowerCase(), 1, AppConfig.PAGE_LIMIT, AppConfig.timestamp());
        call.enqueue(new Callback<Feeds>() {
            @Override
            public void onResponse(Call<Feeds> call, Response<Feeds> response) {
                if (response.isSuccessful()) {
                    currentPage = 1;
                    // Rounded up so a partial last page counts: a total of 45 with a limit of 20
                    // gives ceil(2.25) = 3 pages, while a total of 40 gives exactly 2.
                    totalPages = (int) Math.ceil((double) response.body().getTotal() / AppConfig.PAGE_LIMIT);
                    // With a single page, the listener is told there is nothing more to fetch.
                    if (currentPage == totalPages) isLastPage = true;
                    list.clear();
                    ArrayList<Feeds.Feed> feeds = response.body().getFeeds();
                    // every 15th item (starting with the first) is flagged to show an ad
                    int adsCommercial = 0;
                    for (int i = 0; i < feeds.size(); i++) {
                        News news = new News();
                        news.title = feeds.get(i).getTitle();
                        news.description = feeds.get(i).getDescription();
                        news.image = feeds.get(i).getImage();
                        news.url = feeds.get(i).getUrl();
                        news.time = feeds.get(i).getTime();
                        news.author = feeds.get(i).getAuthor();
                        adsCommercial++;
                        if (adsCommercial == 1) {
                            news.ads = true;
                        } else if (adsCommercial == 15) {
                            adsCommercial = 0;
                        }
                        list.add(news);
                    }
                    // The fresh first page is stored under the category, so a later failed load
                    // has something to show.
                    dataProcessor.setNews(list, category);
                    // An empty result shows the not-found message and the try-again button instead
                    // of list items.
                    if (list.size() > 0) {
                        newsAdapter.notifyDataSetChanged();
                        textViewVideoNotFound.setVisibility(View.GONE);
                        buttonTryAgain.setVisibility(View.GONE);
                    } else {
                        textViewVideoNotFound.setText(getString(R.string.error_item_not_found));
                        textViewVideoNotFound.setVisibility(View.VISIBLE);
                        buttonTryAgain.setVisibility(View.VISIBLE);
                    }
                    try {
                        refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                    } catch (Exception ignored) {
                    }
                } else {
                    list = dataProcessor.getNews(category);
                    // list now refers to the object returned by getNews, so the adapter is pointed
                    // at it; a later reload or page then fills the list on screen.
                    newsAdapter.refresh(list);
                    // A non-empty stored list is shown without any message; otherwise the
                    // something-went-wrong text and the try-again button appear.
                    if (list.size() > 0) {
                        try {
                            refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                        } catch (Exception ignored) {
                        }
                    } else {
                        textViewVideoNotFound.setText(getString(R.string.error_somthing_went_wrong));
                        textViewVideoNotFound.setVisibility(View.VISIBLE);
                        buttonTryAgain.setVisibility(View.VISIBLE);
                        try {
                            refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Feeds> call, Throwable t) {
                // A network failure falls back to the stored list the same way an unsuccessful
                // response does, but shows the could-not-connect message when nothing is stored.
                list = dataProcessor.getNews(category);
                newsAdapter.refresh(list);
                if (list.size() > 0) {
                    try {
                        refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                    } catch (Exception ignored) {
                    }
                } else {
                    textViewVideoNotFound.setText(getString(R.string.error_could_not_connect_to_server));
                    textViewVideoNotFound.setVisibility(View.VISIBLE);
                    buttonTryAgain.setVisibility(View.VISIBLE);
                    try {
                        refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Appends one more page. isLoading blocks further calls until the response or failure clears
     * it, and a loading footer sits at the end of the list meanwhile.
     */
    private void loadNextPage(int page) {
        isLoading = true;
        newsAdapter.addLoadingFooter();
        Call<Feeds> call = apiService.categoryFeeds(category.toLowerCase(), page, AppConfig.PAGE_LIMIT, AppConfig.timestamp());
        call.enqueue(new Callback<Feeds>() {
            @Override
            public void onResponse(Call<Feeds> call, Response<Feeds> response) {
                if (response.isSuccessful()) {
                    isLoading = false;
                    // Recomputed from this response's total, so isLastPage follows the server's
                    // latest count; e.g. when page 3 of 3 arrives, it becomes true.
                    totalPages = (int) Math.ceil((double) response.body().getTotal() / AppConfig.PAGE_LIMIT);
                    if (currentPage == totalPages) isLastPage = true;
                    newsAdapter.removeLoadingFooter();
                    ArrayList<Feeds.Feed> feeds = response.body().getFeeds();
                    // The counter restarts for each page, so the first item of every page is
                    // flagged as an ad, then every 15th item after it.
                    int adsCommercial = 0;
                    for (int i = 0; i < feeds.size(); i++) {
                        News news = new News();
                        news.title = feeds.get(i).getTitle();
                        news.description = feeds.get(i).getDescription();
                        news.image = feeds.get(i).getImage();
                        news.url = feeds.get(i).getUrl();
                        news.time = feeds.get(i).getTime();
                        news.author = feeds.get(i).getAuthor();
                        adsCommercial++;
                        if (adsCommercial == 1) {
                            news.ads = true;
                        } else if (adsCommercial == 15) {
                            adsCommercial = 0;
                        }
                        // Items are appended through the adapter one at a time; DataProcessor is
                        // not updated here, so the stored list holds only the first page.
                        newsAdapter.addItem(news);
                    }
                } else {
                    isLoading = false;
                    // Undoing the increment made in loadMoreItems means the next scroll requests
                    // the same page again.
                    currentPage--;
                    newsAdapter.removeLoadingFooter();
                }
            }

            @Override
            public void onFailure(Call<Feeds> call, Throwable t) {
                isLoading = false;
                // Same rollback as for an unsuccessful response: isLoading is cleared, the page
                // number goes back, and the footer is removed.
                currentPage--;
                newsAdapter.removeLoadingFooter();
            }
        });
    }
}
