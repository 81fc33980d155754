package com.alvarel.caterpillar.analytics

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class AnalyticsApiClient {
    private val retrofit = Retrofit.Builder()
        .baseUrl("https://analytics.example/v1/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().build())
        .build()

    fun createService(): HoneyCombService = retrofit.create(HoneyCombService::class.java)
}
