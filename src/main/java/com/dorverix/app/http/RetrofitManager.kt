/*
 * Supplies one shared OkHttp client and a Retrofit-built ApiService whose base URL is read again
 * from the system property on every access. The synchronized getter rebuilds the service only when
 * that URL differs from the one it was last built with. For example, setting "api.url" between two
 * calls makes the second call build a new service, and clearing it later builds one again for
 * ApiService.ApiUrl.
 */
package com.dorverix.app.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The ApiService client. It talks to ApiService.ApiUrl unless the system property "api.url"
 * names another server (the backend replacement); a changed property gives a new client.
 */
object RetrofitManager {

    private var url: String? = null
    private var api: ApiService? = null

    /**
     * Built on first use and then shared by every service built here and by DownloadManager.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Renames the JVM getter so it does not clash with the explicit getService() below.
     */
    @get:JvmName("serviceValue")
    val service: ApiService
        @Synchronized get() {
            val baseUrl = System.getProperty("api.url") ?: ApiService.ApiUrl
            // Retrofit rejects a base URL that does not end in "/", so the property must keep that
            // form.
            if (api == null || baseUrl != url) {
                api = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                url = baseUrl
            }
            return api!!
        }

    fun getService(): ApiService = service
}
