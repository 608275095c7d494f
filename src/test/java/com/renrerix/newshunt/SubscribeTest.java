package com.renrerix.newshunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrerix.newshunt.Utils.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    private Intent subscribe;
    private DatabaseHandler database;

    @Before
    public void openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.imageButtonSubscribe).performClick();
        subscribe = shadowOf(home).getNextStartedActivity();
        database = new DatabaseHandler(home);
    }

    private SubscribeActivity fill(String name, String email) {
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup().get();
        ((EditText) screen.findViewById(R.id.editTextName)).setText(name);
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText(email);
        screen.findViewById(R.id.buttonSubscribe).performClick();
        return screen;
    }

    private static String status(SubscribeActivity screen) {
        return ((TextView) screen.findViewById(R.id.textViewStatus)).getText().toString();
    }

    @Test
    public void subscribingStoresTheUserAndReopeningShowsIt() {
        SubscribeActivity screen = fill("Ann", "ann@example.org");
        DatabaseHandler.User user = database.getUser();
        assertEquals("Ann", user.name);
        assertEquals("ann@example.org", user.email);
        assertEquals(1, user.status);
        assertTrue(database.isSubscribed());
        assertEquals("Subscribed as Ann (ann@example.org)", status(screen));

        SubscribeActivity again = Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup().get();
        assertEquals("Subscribed as Ann (ann@example.org)", status(again));
    }

    @Test
    public void emptyFieldStoresNothingAndUserRowFollowsTheLastAdd() {
        SubscribeActivity screen = fill("Ann", "");
        assertNotNull(((EditText) screen.findViewById(R.id.editTextEmail)).getError());
        assertNull(((EditText) screen.findViewById(R.id.editTextName)).getError());
        assertEquals("", status(screen));
        DatabaseHandler.User none = database.getUser();
        assertEquals("", none.name);
        assertEquals(0, none.status);
        assertFalse(database.isSubscribed());

        DatabaseHandler.User first = new DatabaseHandler.User();
        first.name = "Ann";
        first.status = 1;
        database.addToUser(first);
        DatabaseHandler.User second = new DatabaseHandler.User();
        second.name = "Bo";
        database.addToUser(second);
        assertEquals("Bo", database.getUser().name);
        assertFalse(database.isSubscribed());
    }
}
