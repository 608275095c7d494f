/*
 * Plain data holder for one news item; fields default to empty strings and false.
 */
package com.renrerix.newshunt;

public class News {

    public String title = "", description = "", image = "", url = "", time = "", author = "";
    public Boolean ads = false;
}
