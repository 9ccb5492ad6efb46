/*
 * Builds one shared Retrofit client over an OkHttp client that caches HTTP responses on disk, and
 * exposes the media hub endpoints through service. Each call returns an unstarted Call that the
 * caller must execute or enqueue, with JSON bodies parsed by Moshi.
 */
package com.template

import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * First access builds everything here and reads cacheDir, which throws until VideosApp.onCreate
 * has set the cache directory.
 */
object VideosApi{

    // API Cloud Version
    const val CLOUD_VERSION = "v1"

    // Cache
    var cache = Cache(cacheDir, 10485760L)
    /**
     * The 10485760-byte (10 MiB) limit caps the shared disk cache.
     */
    var okHttpClient = OkHttpClient
            .Builder()
            .cache(cache)
            .build()

    // Retrofit
    private val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("api.url", "https://api.mediahub.example"))
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

    // Service
    val service: Service = retrofit.create(Service::class.java)

    // Service Calls
    interface Service{
        @GET("/apps/{app}/videos")
        @Headers("Accept: application/vnd.mediahub.v1+json")
        fun fetchVideos(@Path("app") id: String): Call<List<Video>>

        // The response body is read as a plain String.
        @POST("/videos/{video}/stats/{stat}")
        @Headers("Accept: application/vnd.mediahub.v1+json")
        fun incrementVideoStat(@Path("video") id: String, @Path("stat") stat: String): Call<String>

        @GET("/promotions")
        @Headers("Accept: application/vnd.mediahub.v1+json")
        fun fetchPromotion(@Query("category") category: String,
                           @Query("language") language: String,
                           @Query("appid") appid: String,
                           @Query("userid") userid: String): Call<List<App>>
    }

}
