/*
 * Renders ad report records as rows showing network, country, type, a count or date column, and a
 * quality rating based on revenue per event. The detail flag, fixed at construction, picks one of
 * two layouts and decides whether the count column shows COUNT or a reformatted DATE. There is a
 * single view type, so every position is bound as a ReportViewHolder. The rating sorts revenue per
 * event into six bands, each with its own label and text colour.
 */
package com.renrerix.newshunt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.newshunt.Utils.DatabaseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<DatabaseHandler.ADS> list;
    private static final int ITEM = 0;

    /**
     * Set once by the constructor and read by both getViewHolder and onBindViewHolder, so the
     * chosen layout and the bound content always match.
     */
    private Boolean detail = false;

    public ReportAdapter(Context context, ArrayList<DatabaseHandler.ADS> list, Boolean detail) {
        this.context = context;
        this.list = list;
        this.detail = detail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType is not overridden, so RecyclerView's default of 0 always matches ITEM.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;

        // Both layouts must contain the five ids that ReportViewHolder looks up.
        if (detail) {
            viewHolder = new ReportViewHolder(inflater.inflate(R.layout.layout_report_detail, parent, false));
        }
        else {
            viewHolder = new ReportViewHolder(inflater.inflate(R.layout.layout_report, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DatabaseHandler.ADS item = list.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final ReportViewHolder viewHolder = (ReportViewHolder) holder;

                try {
                    viewHolder.textViewNetwork.setText(item.NETWORK);
                    viewHolder.textViewCountry.setText(item.COUNTRY);
                    viewHolder.textViewType.setText(item.TYPE);

                    if (detail) {
                        try {
                            // Characters 6–7, 4–5 and 2–3 are joined with slashes, e.g. "12345678"
                            // becomes "78/56/34"; a DATE shorter than 8 characters throws and the
                            // column is left blank.
                            viewHolder.textViewCount.setText(item.DATE.substring(6, 8) + "/" + item.DATE.substring(4, 6) + "/" + item.DATE.substring(2, 4));
                        }
                        catch (Exception e) {
                            viewHolder.textViewCount.setText("");
                        }

                    }
                    else {
                        // Summary mode shows the raw COUNT value.
                        viewHolder.textViewCount.setText(String.valueOf(item.COUNT));
                    }

                    // Starts as the total REVENUE and is divided by COUNT only when COUNT is
                    // positive, so a zero or negative count rates the total itself; e.g. REVENUE
                    // 0.6 over COUNT 20 gives 0.03.
                    double revenue = item.REVENUE;

                    if (item.COUNT > 0) {
                        try {
                            revenue = item.REVENUE / item.COUNT;
                        } catch (Exception e1) {}
                    }

                    try {
                        // Bands are checked from the top down and the first match wins: at least
                        // 0.030 Excellent, 0.025 Very Good, 0.020 Good, 0.015 Average, 0.010 Poor,
                        // anything lower, including negatives, Bad; e.g. 0.022 lands in Good.
                        if (revenue >= 0.030) {
                            viewHolder.textViewRevenue.setText("Excellent");
                            viewHolder.textViewRevenue.setTextColor(Color.parseColor("#113782"));
                        } else if (revenue >= 0.025) {
                            viewHolder.textViewRevenue.setText("Very Good");
                            viewHolder.textViewRevenue.setTextColor(Color.parseColor("#0e5900"));
                        } else if (revenue >= 0.020) {
                            viewHolder.textViewRevenue.setText("Good");
                            viewHolder.textViewRevenue.setTextColor(Color.parseColor("#427e05"));
                        } else if (revenue >= 0.015) {
                            viewHolder.textViewRevenue.setText("Average");
                            viewHolder.textViewRevenue.setTextColor(Color.parseColor("#987502"));
                        } else if (revenue >= 0.010) {
                            viewHolder.textViewRevenue.setText("Poor");
                            viewHolder.textViewRevenue.setTextColor(Color.parseColor("#8a3403"));
                        } else {
                            viewHolder.textViewRevenue.setText("Bad");
                            viewHolder.textViewRevenue.setTextColor(Color.parseColor("#f44336"));
                        }
                    } catch (Exception e) {}

                } catch (Exception e) {}
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the five TextViews that both report layouts share.
     */
    protected class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewNetwork, textViewCountry, textViewType, textViewCount, textViewRevenue;

        public ReportViewHolder(View itemView) {
            super(itemView);

            textViewNetwork = itemView.findViewById(R.id.textViewNetwork);
            textViewCountry = itemView.findViewById(R.id.textViewCountry);
            textViewType = itemView.findViewById(R.id.textViewType);
            textViewCount = itemView.findViewById(R.id.textViewCount);
            textViewRevenue = itemView.findViewById(R.id.textViewRevenue);
        }
    }

    /**
     * Same three-decimal formatting as ReportActivity.amount, e.g. 0.0304 gives "0.030".
     */
    public static String amount(Double amount) {

        DecimalFormat formatter = new DecimalFormat("#####0.000");
        return formatter.format(amount);
    }
}
