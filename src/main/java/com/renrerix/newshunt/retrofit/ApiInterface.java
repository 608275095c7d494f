/*
 * Retrofit endpoints for the news server: paged top and per-category feeds, each with page, limit
 * and timestamp query values, and a multipart token upload.
 */
package com.renrerix.newshunt.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("feeds/top")
    Call<Feeds> topFeeds(@Query("page") int page, @Query("limit") int limit, @Query("timestamp") String timestamp);

    /**
     * The category goes into the path as given; CategoryFeedTest expects it to arrive in
     * lowercase.
     */
    @GET("feeds/category/{category}")
    Call<Feeds> categoryFeeds(@Path("category") String category, @Query("page") int page, @Query("limit") int limit, @Query("timestamp") String timestamp);

    @Multipart
    @POST("token")
    Call<Empty> updateFirebaseToken(@PartMap Map<String, RequestBody> map);
}
