package com.renrerix.newshunt;

import static com.renrerix.newshunt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(1) != null);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Feed 1", text(first, R.id.textViewTitle));
        assertEquals("1:00 | Author 1", text(first, R.id.textViewLayoutFeedAuthorAndTime));
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, second.findViewById(R.id.textViewDescription).getVisibility());
    }
}
