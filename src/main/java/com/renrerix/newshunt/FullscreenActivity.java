package com.renrerix.newshunt;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. Opens home and, when a notification handed it a news item under "news", that
 * item's details on top; then it closes.
 */
public class FullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, MainActivity.class));

        String news = getIntent().getStringExtra("news");
        if (news != null) {
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("news", news);
            startActivity(intent);
        }

        finish();
    }
}
