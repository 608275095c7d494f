/*
 * Tests the home feed against a local server holding 45 articles, with failures turned on and off
 * by the failing flag. The launcher opens home and closes, and the first page shows 20 rows.
 * Scrolling appends pages of 20 until all 45 are loaded, and then no more requests are made. A
 * failed load shows either the stored list or an error with a retry button. Each test gets its own
 * server, shut down after it.
 */
package com.renrerix.newshunt;

import static com.renrerix.newshunt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private final AtomicBoolean failing = new AtomicBoolean();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.feedServer(45, failing);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensHomeListingPageOne() {
        FullscreenActivity launcher = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The count alone can be reached before layout, so the test also waits for row 1 to have a
        // holder.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(1) != null);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Feed 1", text(first, R.id.textViewTitle));
        // The row joins the article's time and author with a bar between them.
        assertEquals("1:00 | Author 1", text(first, R.id.textViewLayoutFeedAuthorAndTime));
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // The second row's description view is expected to be hidden.
        assertEquals(View.GONE, second.findViewById(R.id.textViewDescription).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // A failing page request must leave the 20 rows untouched; a request count above 2 shows
        // the failed page was actually requested.
        failing.set(true);
        list.scrollToPosition(19);
        waitFor(() -> server.getRequestCount() > 2 && list.getAdapter().getItemCount() == 20);
        failing.set(false);
        // Scrolling away and back calls onScrolled again at the last row, which asks for the page
        // again now that the failed load has finished.
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        // Page 2 starts at index 20 with the 21st article.
        assertEquals("Feed 21", ((NewsAdapter) list.getAdapter()).getItem(20).title);
        list.scrollToPosition(39);
        // The third page holds only 45 - 40 = 5 articles.
        waitFor(() -> list.getAdapter().getItemCount() == 45);
        assertEquals("Feed 45", ((NewsAdapter) list.getAdapter()).getItem(44).title);

        list.scrollToPosition(44);
        waitFor(() -> list.findViewHolderForAdapterPosition(44) != null);
        int requests = server.getRequestCount();
        // With all 45 rows loaded the listener treats this as the last page, so scrolling adds no
        // request.
        list.scrollBy(0, 10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(requests, server.getRequestCount());
        assertEquals(45, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadShowsStoredListOrErrorAndTryAgainEndsOnTheList() {
        failing.set(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView error = main.findViewById(R.id.textViewVideoNotFound);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // A server that answers with failures gives the something-went-wrong text, while
        // CategoryFeedTest's shut-down server gives the could-not-connect text.
        assertEquals(main.getString(R.string.error_somthing_went_wrong), error.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonTryAgain).getVisibility());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        ViewSwitcher switcher = main.findViewById(R.id.viewSwitcherList);
        // Even with the error shown, the switcher stays on the list.
        assertEquals(list, switcher.getCurrentView());

        failing.set(false);
        main.findViewById(R.id.buttonTryAgain).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(list, switcher.getCurrentView());
        assertEquals(View.GONE, error.getVisibility());

        failing.set(true);
        // A new home opened after one good load shows the 20 stored rows while the server fails.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView stored = offline.findViewById(R.id.recyclerView);
        waitFor(() -> stored.getAdapter().getItemCount() == 20);
        assertEquals("Feed 1", ((NewsAdapter) stored.getAdapter()).getItem(0).title);
        assertEquals(stored, ((ViewSwitcher) offline.findViewById(R.id.viewSwitcherList)).getCurrentView());
        failing.set(false);
        // Once the server works, the stored list still pages on from the server, reaching 40 rows.
        stored.scrollToPosition(19);
        waitFor(() -> stored.getAdapter().getItemCount() == 40);
    }
}
