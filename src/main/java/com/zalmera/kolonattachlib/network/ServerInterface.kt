/*
 * Declares the Retrofit endpoints for attachment conversion and app-access lookup, and builds
 * clients for HTTP calls. create builds an OkHttp client that puts a JSON Content-Type on every
 * request. It hands that client to Retrofit with a Gson converter and the given base URL, then
 * returns the generated implementation. Each endpoint returns a Call that the caller must execute
 * or enqueue.
 */
package com.zalmera.kolonattachlib.network

import androidx.annotation.Keep

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import java.util.concurrent.TimeUnit

@Keep
interface ServerInterface {


  /**
   * Gson writes every field of the request, defaulted ones included, into the JSON body.
   */
  @POST("job")
  fun doConverting(@Body requestParam: AttachConvertRequest): Call<AttachConvertResponse>

  /**
   * In the URL appId comes before userId, but the parameters take userId first; encoded = true
   * inserts the values without URL-encoding them, so a slash in an id adds a path segment.
   */
  @GET("participant/accessibleApp/{appId}/{userId}")
  fun getScreenShot(
    @Path(value = "userId", encoded = true) userId: String,
    @Path(value = "appId", encoded = true) appId: String
  ): Call<SCreenShotResponse>

  companion object Factory {
    fun create(url: String): ServerInterface {
      // A logging interceptor is configured here but never attached to the client.
      val logInterceptor = HttpLoggingInterceptor()
      logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

      val client = OkHttpClient.Builder().apply {
        // Sends every request as JSON.
        addInterceptor(object : Interceptor {
          override fun intercept(chain: Interceptor.Chain): Response {
            // header replaces any Content-Type already on the request rather than adding a second
            // one.
            val request = chain.request()
                .newBuilder()
                .header("Content-Type", "application/json")
                .build()
            return chain.proceed(request)
          }
        })

      }.build()

      // Retrofit rejects a base URL that does not end in a slash.
      val retrofit = Retrofit.Builder()
          .client(client)
          .baseUrl(url)
          .addConverterFactory(GsonConverterFactory.create())
          .build()
      return retrofit.create(ServerInterface::class.java)
    }

    // Builds an HTTP client with 30-second timeouts, logging bodies in dev mode.
    fun getRequestHeader(isDev: Boolean): OkHttpClient {
      var builder = OkHttpClient.Builder()

      // Logging is added only in dev, because Level.BODY logs full request and response bodies.
      if (isDev) {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        builder = builder.addInterceptor(logInterceptor)
      }

      // Read timeout is not set here, so it stays at OkHttp's default.
      return builder
          .writeTimeout(30, TimeUnit.SECONDS)
          .connectTimeout(30, TimeUnit.SECONDS)
          .build()
    }
  }

}
