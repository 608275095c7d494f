/*
 * Feeds a RecyclerView with news rows plus an optional trailing progress row used while more items
 * load. The list passed in is held by reference and changed in place by the add, remove and footer
 * methods, and each change sends the matching insert or remove notification. The footer is a blank
 * News appended to the list while isLoadingAdded is true, and getItemViewType reports the last
 * position as LOADING only in that state. Tapping a row turns its News into JSON and starts
 * DetailsActivity with it under the "news" extra.
 */
package com.renrerix.newshunt;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to build the Intent and to start DetailsActivity when a row is tapped.
     */
    private Activity activity;
    /**
     * Backing list shared with the caller; real items and the footer placeholder are added to and
     * removed from it directly.
     */
    private ArrayList<News> list;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True between addLoadingFooter and removeLoadingFooter; while set, the last list entry is the
     * placeholder rather than a real story.
     */
    private boolean isLoadingAdded = false;

    public NewsAdapter(Activity activity, ArrayList<News> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only ITEM and LOADING are handled; any other view type would return a null holder.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                viewHolder = new LoadingViewHolder(inflater.inflate(R.layout.layout_progress, parent, false));
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new NewsViewHolder(inflater.inflate(R.layout.layout_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetched before the type check, so the footer placeholder is read too but only the ITEM
        // branch uses it.
        final News news = list.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

                try {
                    // Reset to the loader drawable first because holders are recycled and may
                    // still show an earlier row's picture.
                    newsViewHolder.imageView.setImageResource(R.drawable.feed_loader);

                    // An empty image string skips Glide and keeps the loader drawable; a failed
                    // load also falls back to it through error().
                    if (news.image.length() > 0) {
                        Glide.with(newsViewHolder.imageView.getContext())
                                .load(news.image)
                                .thumbnail(1)
                                .placeholder(R.drawable.feed_loader)
                                .error(R.drawable.feed_loader)
                                .into(newsViewHolder.imageView);
                    } else {
                        newsViewHolder.imageView.setImageResource(R.drawable.feed_loader);
                    }

                    // From API 24 the overload that takes a mode flag is used; older versions only
                    // offer the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        newsViewHolder.textViewTitle.setText(Html.fromHtml(news.title,Html.FROM_HTML_MODE_LEGACY));
                        newsViewHolder.textViewDescription.setText(Html.fromHtml(news.description, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        newsViewHolder.textViewTitle.setText(Html.fromHtml(news.title));
                        newsViewHolder.textViewDescription.setText(Html.fromHtml(news.description));
                    }

                    // GONE removes the description's space from the row, not just its text.
                    if (news.description.length() > 0) {
                        newsViewHolder.textViewDescription.setVisibility(View.VISIBLE);
                    }
                    else {
                        newsViewHolder.textViewDescription.setVisibility(View.GONE);
                    }

                    // The author follows a separator only when present, e.g. time "2h" and author
                    // "Staff" give "2h | Staff", while an empty author gives just "2h".
                    if (news.author.length() > 0) {
                        newsViewHolder.textViewLayoutFeedAuthorAndTime.setText(news.time + " | " + news.author);
                    }
                    else {
                        newsViewHolder.textViewLayoutFeedAuthorAndTime.setText(news.time);
                    }

                    // The listener captures this row's News, so each rebind replaces it with the
                    // listener for the newly bound item.
                    newsViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, DetailsActivity.class);
                            // The whole News goes across as one Gson JSON string extra.
                            intent.putExtra("news", new Gson().toJson(news));
                            activity.startActivity(intent);
                        }
                    });

                } catch (Exception e) {}
                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position can be LOADING, and only while the footer flag is set; e.g. with
        // 11 entries after addLoadingFooter, position 10 is LOADING and 0 to 9 are ITEM.
        return (position == list.size() - 1 && isLoadingAdded) ? LOADING : ITEM;

    }

    /**
     * Swaps in a new list reference and redraws everything; later add and remove calls act on this
     * new list.
     */
    public void refresh(ArrayList<News> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addItem(News news) {
        list.add(news);
        // Index of the element just appended, so the insert animation targets the new last row.
        notifyItemInserted(list.size() - 1);
    }

    /**
     * Position must lie between 0 and the current size, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addItem(int position, News news) {
        list.add(position, news);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The flag is set before the notify so the new last row is created with the LOADING type; the
     * empty News only fills its slot in the list.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        list.add(new News());
        notifyItemInserted(list.size() - 1);
    }

    /**
     * Clears the flag first, then drops the last entry as the placeholder; on an empty list the
     * index is -1 and getItem throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = list.size() - 1;
        News item = getItem(position);

        if (item != null) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public News getItem(int position) {
        return list.get(position);
    }

    /**
     * Looks up the row's views once from the inflated layout so each bind reuses them.
     */
    protected class NewsViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        private ImageView imageView;
        private TextView textViewTitle, textViewDescription, textViewLayoutFeedAuthorAndTime;

        public NewsViewHolder(View itemView) {
            super(itemView);

            linearLayout = itemView.findViewById(R.id.linearLayout);
            imageView = itemView.findViewById(R.id.imageView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewLayoutFeedAuthorAndTime = itemView.findViewById(R.id.textViewLayoutFeedAuthorAndTime);
            textViewDescription = itemView.findViewById(R.id.textViewDescription);
        }
    }

    /**
     * Wraps the inflated progress layout; onBindViewHolder binds nothing to it.
     */
    protected class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
