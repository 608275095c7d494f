/*
 * Shows the shared AppConfig.slideshow stories in a full-screen, auto-advancing pager with a page
 * counter and a back button. onCreate pushes the header below the status bar, wires a
 * SliderPagerAdapter to the list, and keeps the "i of n" label in step with page changes. A Timer
 * advances the pager on a fixed schedule, posting each step to the pager's UI thread, and
 * onDestroy cancels it. The screen stays on while this window is visible.
 */
package com.renrerix.newshunt;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.Timer;
import java.util.TimerTask;

public class SlideshowActivity extends AppCompatActivity {

    private ImageButton imageButtonBack;
    private ViewPager viewPagerSlider;
    private TextView textViewTitle,textViewStationImageCount;
    private ConstraintLayout constraintLayoutHeader;

    private SliderPagerAdapter sliderPagerAdapter;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imageButtonBack = findViewById(R.id.imageButtonBack);
        textViewTitle = findViewById(R.id.textViewTitle);
        constraintLayoutHeader = findViewById(R.id.constraintLayoutHeader);
        textViewStationImageCount = findViewById(R.id.textViewStationImageCount);
        viewPagerSlider = findViewById(R.id.viewPagerSlider);

        // The top margin equals the status bar height so the header sits below it; the cast
        // requires the header's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayoutHeader.getLayoutParams();
        layoutParams.topMargin = AppConfig.getStatusBarHeight(this);
        constraintLayoutHeader.setLayoutParams(layoutParams);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An empty slideshow closes the activity with a toast; finish() does not return from
        // onCreate, so the setup below still runs.
        if (AppConfig.slideshow.size() == 0) {
            finish();
            Toast.makeText(getApplicationContext(), "Please wait till loading home page!", Toast.LENGTH_SHORT).show();
        }

        sliderPagerAdapter = new SliderPagerAdapter(SlideshowActivity.this, AppConfig.slideshow);
        viewPagerSlider.setAdapter(sliderPagerAdapter);
        viewPagerSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is 1-based: page index 0 of 12 slides shows as 1 with total 12, filled
                // into the i_of_n format string.
                textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), position + 1, AppConfig.slideshow.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the label for the starting page, since onPageSelected is not called for it.
        textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), 1, AppConfig.slideshow.size()));

        // Advances to the next slide every 5 seconds, wrapping around at the end
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the page change is posted to
                // the pager's UI thread.
                viewPagerSlider.post(new Runnable() {
                    @Override
                    public void run() {
                        // The modulo wraps the last page back to the first, e.g. with 4 slides
                        // page 3 goes to (3 + 1) % 4 = 0.
                        viewPagerSlider.setCurrentItem((viewPagerSlider.getCurrentItem() + 1) % AppConfig.slideshow.size());
                    }
                });
            }
        };

        timer = new Timer();
        // The first advance waits 2000 ms; later ones follow every 5000 ms.
        timer.schedule(timerTask, 2000, 5000);
    }

    @Override
    public void onBackPressed() {

        // Closes the activity before handing the back press to the base class.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        // Cancelling stops further runs of the scheduled task, so no more page steps are posted
        // once the activity is being destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
