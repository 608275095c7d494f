/*
 * Supplies ViewPager pages, one per News, using the same row layout and binding rules as the news
 * list. Each page is inflated and attached to the container in instantiateItem and detached in
 * destroyItem; the page View itself serves as the key object, which is why isViewFromObject
 * compares by identity. Tapping a page opens DetailsActivity with the story as JSON.
 */
package com.renrerix.newshunt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference.
     */
    private ArrayList<News> list = new ArrayList<>();

    public SliderPagerAdapter(Context context, ArrayList<News> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final News news = list.get(position);
        // Inflated without attaching, then added explicitly, because a PagerAdapter must put each
        // page into the container itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_news, container, false);
        container.addView(view);

        ImageView imageView = view.findViewById(R.id.imageView);
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        TextView textViewDescription = view.findViewById(R.id.textViewDescription);
        TextView textViewAuthorAndTime = view.findViewById(R.id.textViewLayoutFeedAuthorAndTime);
        LinearLayout linearLayout = view.findViewById(R.id.linearLayout);

        // Shows the loader until Glide delivers; an empty image string keeps it.
        imageView.setImageResource(R.drawable.feed_loader);
        if (news.image.length() > 0) {
            Glide.with(imageView.getContext())
                    .load(news.image)
                    .thumbnail(1)
                    .placeholder(R.drawable.feed_loader)
                    .error(R.drawable.feed_loader)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.feed_loader);
        }

        // Title and description are parsed as HTML, using the flagged overload from API 24 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            textViewTitle.setText(Html.fromHtml(news.title,Html.FROM_HTML_MODE_LEGACY));
            textViewDescription.setText(Html.fromHtml(news.description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textViewTitle.setText(Html.fromHtml(news.title));
            textViewDescription.setText(Html.fromHtml(news.description));
        }

        if (news.description.length() > 0) {
            textViewDescription.setVisibility(View.VISIBLE);
        }
        else {
            textViewDescription.setVisibility(View.GONE);
        }

        // With an author present the label reads time, separator, author; otherwise just the time.
        if (news.author.length() > 0) {
            textViewAuthorAndTime.setText(news.time + " | " + news.author);
        }
        else {
            textViewAuthorAndTime.setText(news.time);
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailsActivity.class);
                // The story travels as one Gson JSON string under the "news" extra.
                intent.putExtra("news", new Gson().toJson(news));
                context.startActivity(intent);
            }
        });

        // This View is the key that destroyItem and isViewFromObject later receive.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the exact View that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
