/*
 * Runs the category path against a local feed server holding 25 articles. A tap on the second
 * category cell starts ListActivity with "Business", whose first request uses the lowercase name,
 * page 1 and limit 20. A second screen opened while the server fails still shows 20 rows from the
 * earlier load, and it fetches the last 5 once the server works again. With the server shut down
 * and nothing stored for Health, the could-not-connect error shows, and a ListActivity opened with
 * no category finishes at once.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CategoryFeedTest {

    private static int rows(ListActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void categoryTapOpensItsFeedWhichFallsBackOfflineAndGoesBack() throws Exception {
        AtomicBoolean failing = new AtomicBoolean();
        MockWebServer server = TestSupport.feedServer(25, failing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView bar = main.findViewById(R.id.recyclerViewCategory);
        // The bar fills asynchronously, so the test waits until position 1 has a holder before
        // tapping it.
        waitFor(() -> bar.findViewHolderForAdapterPosition(1) != null);
        bar.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent business = shadowOf(main).getNextStartedActivity();
        assertEquals("Business", business.getStringExtra("category"));

        ListActivity screen = Robolectric.buildActivity(ListActivity.class, business).setup().get();
        waitFor(() -> rows(screen) == 20);
        assertEquals("Business", ((TextView) screen.findViewById(R.id.textViewTitle)).getText().toString());
        RecordedRequest request;
        // Skips earlier requests, such as home's feed, until the category request arrives.
        do {
            request = server.takeRequest(1, TimeUnit.SECONDS);
        } while (!request.getPath().contains("category"));
        assertTrue(request.getPath(), request.getPath().startsWith("/feeds/category/business?page=1&limit=20"));

        failing.set(true);
        ListActivity offline = Robolectric.buildActivity(ListActivity.class, business).setup().get();
        // Getting 20 rows while the server fails means the list stored by the first Business
        // screen was shown.
        waitFor(() -> rows(offline) == 20);
        failing.set(false);
        ((RecyclerView) offline.findViewById(R.id.recyclerView)).scrollToPosition(19);
        waitFor(() -> rows(offline) == 25);

        server.shutdown();
        ListActivity health = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("category", "Health")).setup().get();
        TextView error = health.findViewById(R.id.textViewVideoNotFound);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(health.getString(R.string.error_could_not_connect_to_server), error.getText().toString());
        // While the error shows, the switcher still displays the list rather than its other child.
        assertEquals(health.findViewById(R.id.recyclerView), ((ViewSwitcher) health.findViewById(R.id.viewSwitcherList)).getCurrentView());
        assertTrue(Robolectric.buildActivity(ListActivity.class).setup().get().isFinishing());

        offline.findViewById(R.id.imageButtonBack).performClick();
        assertTrue(offline.isFinishing());
    }
}
