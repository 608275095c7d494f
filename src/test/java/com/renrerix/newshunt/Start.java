package com.renrerix.newshunt;

import static com.renrerix.newshunt.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README and start.sh, not part of `mvn test`): the host launches FullscreenActivity
 * against the news server at AppConfig.BASE_URL, and this prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        FullscreenActivity launcher = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView categories = home.findViewById(R.id.recyclerViewCategory);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0 || home.findViewById(R.id.buttonTryAgain).isShown());

        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < categories.getChildCount(); i++) {
            bar.append(i > 0 ? " | " : "").append(((TextView) categories.getChildAt(i)).getText());
        }
        System.out.println("Categories: " + bar);
        if (list.getAdapter().getItemCount() == 0) {
            System.out.println(((TextView) home.findViewById(R.id.textViewVideoNotFound)).getText());
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println((i + 1) + ". " + ((TextView) row.itemView.findViewById(R.id.textViewTitle)).getText()
                    + "\n   " + ((TextView) row.itemView.findViewById(R.id.textViewLayoutFeedAuthorAndTime)).getText());
        }
    }
}
