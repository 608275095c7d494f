/*
 * Robolectric tests for ad tracking. They check that a served interstitial shows on home and that
 * its impression and click reach the database and ReportActivity. They check that with no ad the
 * banner stays gone and nothing is recorded. They also check how DatabaseHandler groups, rates and
 * deletes report rows by day. The assertions on raw row counts rely on initialize leaving the
 * report empty before each test.
 */
package com.renrerix.newshunt;

import static com.renrerix.newshunt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.renrerix.newshunt.Utils.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Today as a yyyyMMdd integer, the form getReport and removeReport take for their range. The
     * ranges below only need today to fall inside or outside them.
     */
    private final int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    private DatabaseHandler database;

    @Before
    public void setUp() {
        database = new DatabaseHandler(RuntimeEnvironment.getApplication());
        database.initialize();
    }

    @After
    public void tearDown() {
        MaxAd.serve(null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void shownAndClickedInterstitialIsRecordedAndReported() {
        MaxAd.serve(new MaxAd("TestNetwork", 0.02));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the one impression row that displaying the interstitial writes; the click
        // below adds a second row.
        waitFor(() -> database.getReport().size() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_ad_view).getVisibility());
        // Clicking the shown interstitial reaches onAdClicked in FullscreenAd, which is why the
        // report below counts Click as 1.
        MaxInterstitialAd.shown().click();

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals("Report", report.getSupportActionBar().getTitle().toString());
        assertEquals("Impression: 1", text(report.getWindow().getDecorView(), R.id.textViewTotalImpression));
        assertEquals("Click: 1", text(report.getWindow().getDecorView(), R.id.textViewTotalClick));
        RecyclerView rows = report.findViewById(R.id.recyclerView);
        // One row per saved action. The second row's count column holds today's date in dd/MM/yy
        // form.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("TestNetwork", text(rows.getChildAt(0), R.id.textViewNetwork));
        assertEquals("Impression", text(rows.getChildAt(0), R.id.textViewType));
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), text(rows.getChildAt(1), R.id.textViewCount));

        // The action bar's home item must close the report screen.
        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(report.isFinishing());
    }

    @Test
    public void withNoAdTheBannerStaysGoneAndNothingIsRecorded() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.banner_ad_view).getVisibility());
        assertTrue(database.getReport().isEmpty());
    }

    @Test
    public void reportGroupsRatesAndRemovesTodaysRows() {
        // The revenues are paired across band edges, for example 0.030 against 0.0299 and 0.010
        // against 0.0099, so each boundary is checked from both sides.
        double[] revenues = {0.030, 0.0299, 0.025, 0.020, 0.015, 0.010, 0.0099};
        for (int i = 0; i < revenues.length; i++) {
            database.saveAction("N" + i, "Impression", revenues[i], "US");
        }
        // A second identical N0 row must merge with the first, giving a count of 2 and revenue
        // 0.030 + 0.030 = 0.060.
        database.saveAction("N0", "Impression", 0.030, "US");
        // A range that starts after today finds none of today's rows.
        assertTrue(database.getReport(today + 1, today + 30).isEmpty());
        ArrayList<DatabaseHandler.ADS> groups = database.getReport(today - 1, today);
        // Eight saved rows fold into seven groups because the two N0 rows become one.
        assertEquals(7, groups.size());
        assertEquals(2, groups.get(0).COUNT);
        assertEquals(0.060, groups.get(0).REVENUE, 1e-9);

        // The expected band for each group in order: the 0.060 group rates Excellent, 0.0299 and
        // 0.025 share Very Good, and 0.0099 falls to Bad.
        String[] bands = {"Excellent", "Very Good", "Very Good", "Good", "Average", "Poor", "Bad"};
        // With the third argument true, every row leaves the count column empty instead of the
        // date the report screen shows.
        ReportAdapter adapter = new ReportAdapter(RuntimeEnvironment.getApplication(), groups, true);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < groups.size(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(row, i);
            assertEquals(bands[i], text(row.itemView, R.id.textViewRevenue));
            assertEquals("", text(row.itemView, R.id.textViewCount));
        }

        // A range after today deletes nothing, so all 8 raw rows remain; the no-argument getReport
        // counts raw rows, not the 7 groups.
        database.removeReport(today + 1, today + 30);
        assertEquals(8, database.getReport().size());
        database.removeReport(today, today);
        assertTrue(database.getReport().isEmpty());
    }
}
