/*
 * Keeps one shared Retrofit for a fixed base URL with a Gson converter and hands out service
 * proxies from it. create goes through instance(), which builds a default client lazily under LOCK
 * on first use. initialize replaces the shared instance with one using the given OkHttpClient, so
 * it must run before services are created for them to use that client.
 */
package net.sytavex.datacore.http.manager

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

interface RetrofitManager {

    companion object {

        private const val BASE_URL = "https://login-api.example"

        private var instance: Retrofit? = null
        private val LOCK = Any()

        fun <T> create(service: Class<T>): T {
            return instance().create(service)
        }

        private fun instance(): Retrofit = synchronized(LOCK) {
            if (instance == null) {
                instance = createRetrofit()
            }
            // The null case was filled just above while holding LOCK, and nothing here assigns
            // null, so the assertion holds.
            instance!!
        }

        fun initialize( okHttpClient: OkHttpClient){
            instance = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        }


        /**
         * Uses a plain OkHttpClient with no interceptors or timeouts set, the fallback when
         * initialize was never called.
         */
        fun createRetrofit(): Retrofit {
            val client = OkHttpClient.Builder()
                .build()
            return Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

    }


}
