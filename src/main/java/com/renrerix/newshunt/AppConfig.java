package com.renrerix.newshunt;

import android.content.Context;

import java.util.ArrayList;

/**
 * App-wide settings and small helpers shared by the screens, the database and the push service.
 */
public class AppConfig {

    /**
     * The news server. It points at this machine, where the stubs/ news server replacement listens.
     */
    public static String BASE_URL = "http://localhost:8080/";

    public static final int PAGE_LIMIT = 20;

    public static final String DB_NAME = "newshunt.db";
    public static final int DB_VERSION = 1;

    public static final String PLAY_MARKET_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * The list the slideshow shows; home replaces it before starting SlideshowActivity.
     */
    public static ArrayList<News> slideshow = new ArrayList<>();

    /**
     * The current time in milliseconds, sent with feed requests so no cache answers them.
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Seconds since 1970, short enough to parse as an int.
     */
    public static String timestampShort() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
