/*
 * Shows one news item received as JSON under the "news" intent extra. The title goes into the
 * header and the item's url is loaded into the WebView. The header is moved down by the status bar
 * height, and the back button does what system back does.
 */
package com.renrerix.newshunt;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

/**
 * Shows one news item, handed over as JSON under "news": its title in the header and its article
 * page below.
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        ImageButton imageButtonBack = findViewById(R.id.imageButtonBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        ConstraintLayout constraintLayoutHeader = findViewById(R.id.constraintLayoutHeader);
        WebView webView = findViewById(R.id.webView);

        // The header gets a top margin equal to the status bar height, or 0 when that system
        // dimension is missing, so it sits below the bar. The changed params are set again so the
        // new margin takes effect.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayoutHeader.getLayoutParams();
        layoutParams.topMargin = AppConfig.getStatusBarHeight(this);
        constraintLayoutHeader.setLayoutParams(layoutParams);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Callers must pass the "news" extra holding a News in Gson's JSON form; the title and url
        // fields it fills are what the next two lines use.
        News news = new Gson().fromJson(getIntent().getStringExtra("news"), News.class);
        textViewTitle.setText(news.title);
        webView.loadUrl(news.url);
    }
}
