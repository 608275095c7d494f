package com.renrerix.newshunt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Shared by the tests: a feed server on 127.0.0.1 and a wait on the main looper. */
final class TestSupport {

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Serves every feed as `total` articles "Feed n" (odd n have a description, n divisible by 3
     * no author), paged by page and limit; answers 500 while failing is set. Points the app at it.
     */
    static MockWebServer feedServer(final int total, final AtomicBoolean failing) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (failing.get()) {
                    return new MockResponse().setResponseCode(500);
                }
                String page = request.getRequestUrl().queryParameter("page");
                if (page == null) {
                    return new MockResponse().setBody("{}");
                }
                int limit = Integer.parseInt(request.getRequestUrl().queryParameter("limit"));
                int first = (Integer.parseInt(page) - 1) * limit + 1;
                StringBuilder feeds = new StringBuilder();
                for (int n = first; n <= Math.min(total, first + limit - 1); n++) {
                    feeds.append(feeds.length() == 0 ? "" : ",").append(String.format(
                            "{\"title\":\"Feed %d\",\"description\":\"%s\",\"image\":\"\",\"url\":\"https://news.example.org/%d\","
                                    + "\"time\":\"%d:00\",\"author\":\"%s\"}",
                            n, n % 2 == 1 ? "About " + n : "", n, n % 24, n % 3 == 0 ? "" : "Author " + n));
                }
                return new MockResponse().setBody("{\"total\":" + total + ",\"feeds\":[" + feeds + "]}");
            }
        });
        server.start();
        AppConfig.BASE_URL = server.url("/").toString();
        return server;
    }
}
