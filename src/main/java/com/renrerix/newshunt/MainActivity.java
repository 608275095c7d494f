/*
 * Shows a paged list of top news with a horizontal category strip, banner and fullscreen ads, and
 * share, slideshow and subscribe buttons. loadPage fetches page 1 and replaces the list; if the
 * request fails it falls back to the list cached under "top" by DataProcessor. The scroll listener
 * asks for further pages through loadNextPage, which appends items to the adapter. The fields
 * currentPage, totalPages, isLoading and isLastPage are shared between the scroll listener and
 * both network callbacks. The refresh Handler flips a ViewSwitcher between the loading view and
 * the list, and at startup the Firebase messaging token is posted to the server.
 */
package com.renrerix.newshunt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.newshunt.Utils.DataProcessor;
import com.renrerix.newshunt.Utils.DatabaseHandler;
import com.renrerix.newshunt.retrofit.ApiClient;
import com.renrerix.newshunt.retrofit.ApiInterface;
import com.renrerix.newshunt.retrofit.Empty;
import com.renrerix.newshunt.retrofit.Feeds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Each message shows the switcher's child it names: the list (child 0) or the loading view
     * (child 1).
     */
    private final int REFRESH_SCREEN_LIST = 1;
    /**
     * Posted by loadPage before each request, so the loading view covers the list until a callback
     * posts REFRESH_SCREEN_LIST.
     */
    private final int REFRESH_SCREEN_LOADING = 2;

    private ApiInterface apiService;
    private DataProcessor dataProcessor;

    /**
     * Backs the news adapter and is also handed to the slideshow screen; the error paths in
     * loadPage replace this reference with the cached list.
     */
    private ArrayList<News> list;
    private ArrayList<String> categories;
    private DatabaseHandler databaseHandler;
    private NewsAdapter newsAdapter;
    private CategoryAdapter categoryAdapter;

    private ConstraintLayout constraintLayoutHeader;
    private TextView textViewVideoNotFound;
    private Button buttonTryAgain;

    private ViewSwitcher switcher;
    private RecyclerView recyclerViewCategory;
    private RecyclerView recyclerView;

    private ImageButton imageButtonShare;
    private ImageButton imageButtonSlideshow;
    private ImageButton imageButtonSubscribe;

    private MaxAdView adView;

    /**
     * Paging state read by the scroll listener: isLoading blocks a second page request while one
     * is in flight, and isLastPage and totalPages come from the most recent response.
     */
    private Boolean isLastPage = false;
    private int totalPages = 0;
    private Boolean isLoading = false;

    /**
     * Last page requested: it is set to 1 by a successful reload, incremented before each
     * next-page request and decremented again when that request fails.
     */
    private int currentPage = 1;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity; every
     * call to switcher goes through it.
     */
    Handler refresh = new Handler() {
        @Override
        public final void handleMessage(final Message m) {
            switch (m.what) {
                case REFRESH_SCREEN_LIST:
                    switcher.setDisplayedChild(0);
                    break;
                case REFRESH_SCREEN_LOADING:
                    switcher.setDisplayedChild(1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //Keep screen ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //applovin max banner ad
        adView = findViewById(R.id.banner_ad_view);
        // Hidden until onAdLoaded makes it visible, so a banner that never loads takes no space.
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
            public void onAdLoaded(MaxAd ad) {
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

                Log.d("MaxAdView", error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("MaxAdView", error.getMessage());
            }
        });

        // Load the ad
        adView.loadAd();

        // Loads a fullscreen ad at startup, as a separate call from the banner.
        FullscreenAd.load(MainActivity.this, true);

        constraintLayoutHeader = findViewById(R.id.constraintLayoutHeader);
        buttonTryAgain = findViewById(R.id.buttonTryAgain);
        textViewVideoNotFound = findViewById(R.id.textViewVideoNotFound);
        switcher = findViewById(R.id.viewSwitcherList);
        recyclerViewCategory = findViewById(R.id.recyclerViewCategory);
        recyclerView = findViewById(R.id.recyclerView);
        imageButtonShare = findViewById(R.id.imageButtonShare);
        imageButtonSlideshow = findViewById(R.id.imageButtonSlideshow);
        imageButtonSubscribe = findViewById(R.id.imageButtonSubscribe);

        // Sets the header's top margin to the status bar height so the header starts below the
        // status bar.
        ConstraintLayout.LayoutParams clParams = (ConstraintLayout.LayoutParams) constraintLayoutHeader.getLayoutParams();
        clParams.topMargin = AppConfig.getStatusBarHeight(this);
        constraintLayoutHeader.setLayoutParams(clParams);

        apiService = ApiClient.getClient().create(ApiInterface.class);
        dataProcessor = new DataProcessor(getApplicationContext());
        databaseHandler = new DatabaseHandler(MainActivity.this);
        // Prepared before loadPage or any adapter uses it.
        databaseHandler.initialize();

        //category
        categories = new ArrayList<>();
        // Fixed category names, in the order they appear in the horizontal strip.
        categories.add("General");
        categories.add("Business");
        categories.add("Sports");
        categories.add("Entertainment");
        categories.add("Health");
        categories.add("Science");
        categories.add("Technology");
        categoryAdapter = new CategoryAdapter(MainActivity.this, categories);
        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewCategory.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCategory.setHasFixedSize(true);
        recyclerViewCategory.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        linearLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        list = new ArrayList<>();
        // The adapter starts on the same list object that loadPage later clears and refills, so
        // notifyDataSetChanged there shows the new items.
        newsAdapter = new NewsAdapter( MainActivity.this, list);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();

        // Error text and Try again are hidden until a load ends with nothing to show.
        textViewVideoNotFound.setVisibility(View.GONE);
        buttonTryAgain.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // Pre-increments currentPage so the request is for the page after the last loaded
                // one; if the request fails, loadNextPage's callbacks roll the number back.
                if (!isLoading) {
                    loadNextPage(++currentPage);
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

                // Reloads from page 1, discarding whatever list or error is currently shown.
                loadPage();
            }
        });

        imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Share text joins the app name, AppConfig.PLAY_MARKET_LINK and this package name,
                // so the store link points at this app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getString(R.string.app_name) + " " + AppConfig.PLAY_MARKET_LINK + getApplicationContext().getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        imageButtonSlideshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the current list object through a static field rather than the intent, so
                // the slideshow sees whatever the list holds at tap time.
                AppConfig.slideshow = list;
                startActivity(new Intent(getBaseContext(), SlideshowActivity.class));
            }
        });

        imageButtonSubscribe.setVisibility(View.VISIBLE);


        imageButtonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getBaseContext(), SubscribeActivity.class));
            }
        });

        // Starts the first load only after the adapters, listeners and views above are set up,
        // because the callbacks use all of them.
        loadPage();

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // With no token there is nothing to register, so a failed task ends here
                        // silently.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        if (token != null) {

                            HashMap<String, RequestBody> map = new HashMap<>();
                            // The token is sent as a multipart form field named "regId"; the reply
                            // is ignored whether or not it succeeds.
                            map.put("regId", RequestBody.create(MultipartBody.FORM, token));
                            ApiInterface apiService =
                                    ApiClient.getClient().create(ApiInterface.class);
                            Call<Empty> call = apiService.updateFirebaseToken(map);
                            call.enqueue(new Callback<Empty>() {
                                @Override
                                public void onResponse(Call<Empty> call, Response<Empty> response) {
                                    if (response.isSuccessful()) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<Empty> call, Throwable t) {

                                }
                            });
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down; the null check covers a destroy
        // before onCreate assigned it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Always reloads from page 1 and replaces the whole list, for both the first load and "Try
     * again". The switcher shows the loading view first.
     */
    private void loadPage() {


        // Hides any earlier error message so it doesn't stay visible over the loading view.
        textViewVideoNotFound.setVisibility(View.GONE);
        buttonTryAgain.setVisibility(View.GONE);

        try {
            refresh.sendEmptyMessage(REFRESH_SCREEN_LOADING);
        } catch (Exception e) {
        }
        Call<Feeds> call = apiService.topFeeds(1, AppConfig.PAGE_LIMIT, AppConfig.timestamp());
        call.enqueue(new Callback<Feeds>() {
            @Override
            public void onResponse(Call<Feeds> call, Response<Feeds> response) {
                if (response.isSuccessful())
                {
                    currentPage = 1;

                    // Totals are divided as doubles so the ceiling is not lost to integer
                    // division: 45 items with a limit of 20 gives 2.25, rounded up to 3 pages.
                    double total = response.body().getTotal();
                    double limit = AppConfig.PAGE_LIMIT;

                    totalPages = (int) Math.ceil(total/limit);

                    // If every item fits on the first page (for example total 12 with a limit of
                    // 20, so totalPages is 1), the scroll listener is told there is nothing more
                    // to load.
                    if (currentPage == totalPages)
                        isLastPage = true;

                    // Cleared in place rather than replaced, because the adapter holds this same
                    // list object.
                    list.clear();
                    ArrayList<Feeds.Feed> feeds = response.body().getFeeds();
                    // The counter flags the first item and every fifteenth after it: with 40
                    // feeds, items at indexes 0, 15 and 30 get ads set. When the counter reaches
                    // 15 it resets to 0, so the next item brings it back to 1.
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

                    // Caches the fresh page under "top"; both error paths below read this key back
                    // when the network result is unusable.
                    dataProcessor.setNews(list, "top");

                    // An empty successful result shows the not-found message and Try again instead
                    // of a blank list.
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
                        // Posted in both branches so the loading view is dismissed whether or not
                        // items arrived.
                        refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                    } catch (Exception e) {
                    }
                }
                else {

                    // The cached list replaces the list field, and the adapter is pointed at it, so
                    // a later reload or page fills the list on screen. The slideshow button then
                    // passes this cached list.
                    list = dataProcessor.getNews("top");
                    newsAdapter.refresh(list);
                    if (list.size() > 0) {
                        try {
                            refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                        } catch (Exception e) {
                        }
                    } else {

                        // The cache was empty too, so an error message and Try again are shown;
                        // the switcher still returns to the list child.
                        textViewVideoNotFound.setText(getString(R.string.error_somthing_went_wrong));
                        textViewVideoNotFound.setVisibility(View.VISIBLE);
                        buttonTryAgain.setVisibility(View.VISIBLE);
                        try {
                            refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Feeds> call, Throwable t) {

                // Same cache fallback as an unsuccessful response, but with the could-not-connect
                // message when the cache is empty.
                list = dataProcessor.getNews("top");
                newsAdapter.refresh(list);
                if (list.size() > 0) {
                    try {
                        refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                    } catch (Exception e) {
                    }
                } else {

                    textViewVideoNotFound.setText(getString(R.string.error_could_not_connect_to_server));
                    textViewVideoNotFound.setVisibility(View.VISIBLE);
                    buttonTryAgain.setVisibility(View.VISIBLE);
                    try {
                        refresh.sendEmptyMessage(REFRESH_SCREEN_LIST);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Appends one page to the list; loadMoreItems has already moved currentPage to the requested
     * page, and the callbacks here either keep that number or undo it.
     */
    private void loadNextPage(int page) {

        isLoading = true;
        // The footer is added before the request and removed in every callback path, so no request
        // outcome leaves a stray footer.
        newsAdapter.addLoadingFooter();

        Call<Feeds> call = apiService.topFeeds(page, AppConfig.PAGE_LIMIT, AppConfig.timestamp());
        call.enqueue(new Callback<Feeds>() {
            @Override
            public void onResponse(Call<Feeds> call, Response<Feeds> response) {
                if (response.isSuccessful()) {
                    // Cleared first so the scroll listener can ask for the next page once this one
                    // is shown.
                    isLoading = false;

                    double total = response.body().getTotal();
                    double limit = AppConfig.PAGE_LIMIT;

                    totalPages = (int) Math.ceil(total/limit);

                    // Here currentPage already holds the page just fetched: with 3 total pages,
                    // loading page 3 sets isLastPage.
                    if (currentPage == totalPages)
                        isLastPage = true;

                    newsAdapter.removeLoadingFooter();
                    ArrayList<Feeds.Feed> feeds = response.body().getFeeds();
                    // The counter restarts for each page, so the first item of every page is
                    // flagged, plus every fifteenth after it, as in loadPage.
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

                        newsAdapter.addItem(news);
                    }
                } else {
                    isLoading = false;
                    // Rolls back the increment from loadMoreItems so the next scroll asks for the
                    // same page again.
                    currentPage--;
                    newsAdapter.removeLoadingFooter();
                }
            }

            @Override
            public void onFailure(Call<Feeds> call, Throwable t) {
                isLoading = false;
                currentPage--;
                newsAdapter.removeLoadingFooter();
            }
        });
    }
}
