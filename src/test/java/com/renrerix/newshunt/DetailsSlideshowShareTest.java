/*
 * Tests the screens reached from home, using a local server that holds three articles. A row tap
 * opens DetailsActivity, the slideshow pages through the home list and wraps from the last item to
 * the first, an empty slideshow list closes with a toast, and share sends the app's store link.
 * setUp waits until home has all 3 rows and row 1 has a holder, so each test can tap that row or
 * use the home list.
 */
package com.renrerix.newshunt;

import static com.renrerix.newshunt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsSlideshowShareTest {

    private MockWebServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.feedServer(3, new AtomicBoolean());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Both conditions are needed: the count can be reached before the RecyclerView has laid
        // out the row the first test taps.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void tappingARowOpensItsDetails() {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Position 1 holds the second article, so the details screen must show "Feed 2".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("Feed 2", ((TextView) details.findViewById(R.id.textViewTitle)).getText().toString());
        // The WebView must load the url carried in the JSON that the row tap put into the intent.
        assertEquals("https://news.example.org/2", shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
        details.findViewById(R.id.imageButtonBack).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void slideshowShowsTheHomeListAdvancingAndWrapping() {
        home.findViewById(R.id.imageButtonSlideshow).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<SlideshowActivity> controller = Robolectric.buildActivity(SlideshowActivity.class, intent).setup();
        SlideshowActivity slideshow = controller.get();
        TextView count = slideshow.findViewById(R.id.textViewStationImageCount);
        ViewPager pager = slideshow.findViewById(R.id.viewPagerSlider);
        // The counter is 1-based: item 0 shows "1 of 3".
        assertEquals("1 of 3", count.getText().toString());

        // Nothing is tapped here, so reaching item 1 shows that the slideshow advances on its own.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("2 of 3", count.getText().toString());
        pager.setCurrentItem(2);
        // After the last item, index 2, it wraps to 0 rather than stopping.
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals("1 of 3", count.getText().toString());

        pager.getChildAt(0).performClick();
        assertEquals(DetailsActivity.class.getName(), shadowOf(slideshow).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void emptySlideshowClosesWithItsToast() {
        // Replaces the list home filled, so the slideshow starts with nothing to show.
        AppConfig.slideshow = new ArrayList<>();
        ActivityController<SlideshowActivity> controller = Robolectric.buildActivity(SlideshowActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals("Please wait till loading home page!", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void shareSendsTheDownloadLink() {
        home.findViewById(R.id.imageButtonShare).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The text is the app name followed by PLAY_MARKET_LINK with the package name appended.
        assertEquals("Download NewsHunt https://play.google.com/store/apps/details?id=com.renrerix.newshunt",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
