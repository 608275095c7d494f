/*
 * Holds a feed answer as Gson fills it: private fields behind getters, with a nested Feed type for
 * each article.
 */
package com.renrerix.newshunt.retrofit;

import java.util.ArrayList;

/**
 * One page of a feed: the number of all matching articles and this page's articles.
 */
public class Feeds {

    private int total;
    /**
     * Starts as an empty list, so an answer with no feeds array still gives an empty list.
     */
    private ArrayList<Feed> feeds = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public static class Feed {
        /**
         * Each string starts empty, so a key missing from the JSON reads as "" instead of null.
         */
        private String title = "", description = "", image = "", url = "", time = "", author = "";

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getTime() {
            return time;
        }

        public String getAuthor() {
            return author;
        }
    }
}
