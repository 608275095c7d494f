/*
 * Checks DataProcessor's preference store. Missing keys read as an empty string or an empty news
 * list, and stored news, strings and the token read back. deletePrefs removes only its own key,
 * and clearAllPrefs empties every value, the token included.
 */
package com.renrerix.newshunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrerix.newshunt.Utils.DataProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataProcessorTest {

    @Test
    public void storesReadsAndRemovesValues() {
        DataProcessor prefs = new DataProcessor(RuntimeEnvironment.getApplication());
        assertEquals("", prefs.getString("missing"));
        assertTrue(prefs.getNews("missing").isEmpty());

        News news = new News();
        news.title = "Stored";
        ArrayList<News> list = new ArrayList<>();
        list.add(news);
        prefs.setNews(list, "top");
        prefs.setString("key", "value");
        prefs.setFCMToken("token-1");
        assertEquals("Stored", prefs.getNews("top").get(0).title);
        assertEquals("token-1", prefs.getFCMToken());

        // Only the "top" key is deleted; the string under "key" must survive until clearAllPrefs.
        prefs.deletePrefs("top");
        assertTrue(prefs.getNews("top").isEmpty());
        assertEquals("value", prefs.getString("key"));
        prefs.clearAllPrefs();
        assertEquals("", prefs.getString("key"));
        assertEquals("", prefs.getFCMToken());
    }
}
