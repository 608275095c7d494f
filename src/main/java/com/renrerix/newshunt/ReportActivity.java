/*
 * Shows a detailed list of ad events loaded from DatabaseHandler.getReport() and sums them into
 * impression and click totals. The list is loaded once in onCreate, handed to a ReportAdapter in
 * detail mode, then scanned to fill the two summary labels. The action bar's home button returns
 * through onBackPressed.
 */
package com.renrerix.newshunt;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.newshunt.Utils.DatabaseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportActivity extends AppCompatActivity
{

    private RecyclerView recyclerView;
    private TextView textViewTotalImpression, textViewTotalClick;

    private DatabaseHandler databaseHandler;
    private ArrayList<DatabaseHandler.ADS> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.report));
        getSupportActionBar().setIcon(new
                ColorDrawable(getResources().getColor(android.R.color.transparent)));

        recyclerView = findViewById(R.id.recyclerView);
        textViewTotalImpression = findViewById(R.id.textViewTotalImpression);
        textViewTotalClick = findViewById(R.id.textViewTotalClick);

        databaseHandler = new DatabaseHandler(ReportActivity.this);
        // Replaces the initial empty list; both the adapter and the totals below use this returned
        // list.
        list = databaseHandler.getReport();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // true selects the detail layout, where the count column shows each record's date instead
        // of its count.
        recyclerView.setAdapter(new ReportAdapter(ReportActivity.this, list, true));

        int impression = 0 , click = 0;
        for (int i = 0 ; i < list.size() ; i++) {

            // Matching ignores case, and every record whose TYPE is anything else counts as a
            // click; e.g. types "Impression", "impression" and "Click" give 2 impressions and 1
            // click.
            if (list.get(i).TYPE.equalsIgnoreCase("Impression")) {
                impression++;
            } else {
                click++;
            }
        }

        // Counts are of records, not of each record's COUNT field.
        textViewTotalImpression.setText("Impression: " + String.valueOf(impression));
        textViewTotalClick.setText("Click: " + String.valueOf(click));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Every menu item is reported as handled after the base class has seen it.
        return true;
    }

    /**
     * Formats to exactly three decimals with at least one integer digit, e.g. 0.5 becomes "0.500"
     * and 12.34567 becomes "12.346"; the decimal separator follows the default locale.
     */
    public static String amount(Double amount) {

        DecimalFormat formatter = new DecimalFormat("#####0.000");
        return formatter.format(amount);
    }

}
