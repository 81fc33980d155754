/*
 * Builds one Retrofit instance per client, with Gson for JSON bodies and OkHttp for transport, and
 * creates HoneyCombService proxies from it.
 */
package com.alvarel.caterpillar.analytics

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class AnalyticsApiClient(baseUrl: String) {
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().build())
        // callbacks on the main thread, as Retrofit does on a device (RetryingCallback needs a Looper)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()

    /**
     * Each call creates a fresh proxy over the same Retrofit and HTTP client.
     */
    fun createService(): HoneyCombService = retrofit.create(HoneyCombService::class.java)
}
