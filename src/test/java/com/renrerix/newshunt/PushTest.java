package com.renrerix.newshunt;

import static com.renrerix.newshunt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.renrerix.newshunt.Utils.DatabaseHandler;
import com.renrerix.newshunt.Utils.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final MockWebServer server = new MockWebServer();
    private MyFirebaseMessagingService service;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("stubs/feed.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/missing.png") ? new MockResponse().setResponseCode(404)
                        : request.getPath().endsWith(".png") ? new MockResponse().setBody(new Buffer().write(png)) : new MockResponse().setBody("{}");
            }
        });
        server.start();
        AppConfig.BASE_URL = server.url("/").toString();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        new DatabaseHandler(service).initialize();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Delivers a data message as Firebase does, on a thread of its own. */
    private void deliver(String key, String value) throws InterruptedException {
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage(Collections.singletonMap(key, value))));
        thread.start();
        thread.join();
    }

    private Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newsPushPostsItsPictureOnceAndOpensTheItem() throws Exception {
        String payload = "7/##/Big news/##/" + server.url("/picture.png") + "/##/https://news.example.org/7";
        deliver("gcm_data", payload);
        waitFor(() -> notifications.getNotification(7) != null);
        Notification notification = notifications.getNotification(7);
        assertEquals("Big news", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        FullscreenActivity launcher = Robolectric.buildActivity(FullscreenActivity.class, opened(notification)).setup().get();
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("news").contains("https://news.example.org/7"));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        manager.cancelAll();
        deliver("gcm_data", payload);
        deliver("gcm_data", payload.replaceFirst("7", "8"));
        waitFor(() -> notifications.getNotification(8) != null);
        assertNull(notifications.getNotification(7));
    }

    @Test
    public void newsPushWhosePictureFailsPostsWithoutIt() throws Exception {
        deliver("gcm_data", "11/##/No picture/##/" + server.url("/missing.png") + "/##/https://news.example.org/11");
        waitFor(() -> notifications.getNotification(11) != null);
        Notification notification = notifications.getNotification(11);
        assertEquals("No picture", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(opened(notification).getStringExtra("news").contains("https://news.example.org/11"));
    }

    @Test
    public void userPushPostsItsTextAndAShortNewsPushNothing() throws Exception {
        deliver("gcm_data", "9/##/Too short");
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("user_data", "No separator")));
        deliver("user_data", "Hello/##/Welcome back");
        waitFor(() -> notifications.size() > 0);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Welcome back", notification.extras.getString(Notification.EXTRA_TEXT));

        FullscreenActivity launcher = Robolectric.buildActivity(FullscreenActivity.class, opened(notification)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void homeStartSendsTheDeviceToken() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> server.getRequestCount() == 2);
        RecordedRequest request = server.takeRequest();
        String body = (request.getPath().equals("/token") ? request : server.takeRequest()).getBody().readUtf8();
        assertTrue(body, body.contains("name=\"regId\"") && body.contains(token));
        assertFalse(token.isEmpty());
    }
}
