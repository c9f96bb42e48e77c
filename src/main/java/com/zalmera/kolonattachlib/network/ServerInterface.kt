package com.zalmera.kolonattachlib.network

import androidx.annotation.Keep

import e.a0
import e.e0
import e.x

import h.a0.a
import h.a0.f_2
import h.a0.o
import h.a0.s
import h.d_2
import h.u

import java.util.concurrent.TimeUnit

@Keep
interface ServerInterface {


  @o("job")
  fun doConverting(@a requestParam: AttachConvertRequest): d_2<AttachConvertResponse>

  /**
   * The path lists appId before userId, but the parameters list userId first; values bind by
   * placeholder name, not by position.
   */
  @f_2("participant/accessibleApp/{appId}/{userId}")
  fun getScreenShot(
    @s(value = "userId", encoded = true) userId: String,
    @s(value = "appId", encoded = true) appId: String
  ): d_2<SCreenShotResponse>

  companion object Factory {
    // Each call builds a new client and a new instance, so callers should reuse the result.
    fun create(url: String): ServerInterface {
      // A logging interceptor is configured here but never attached to the client.
      val logInterceptor = e.j0.a()
      logInterceptor.d(e.j0.a.a_2.BODY)

      val client = a0.a().apply {
        // Sends every request as JSON.
        a(object : x {
          override fun intercept(chain: x.a): e0 {
            val request = chain.g()
                .h()
                .a("Content-Type", "application/json")
                .b()
            return chain.a(request)
          }
        })

      }.b()

      val retrofit = u.b_2()
          .g(client)
          .c(url)
          .b(h.z.a.a.f())
          .e()
      return retrofit.b(ServerInterface::class.java)
    }

    // Builds an HTTP client with 30-second timeouts, logging bodies in dev mode.
    fun getRequestHeader(isDev: Boolean): a0 {
      var builder = a0.a()

      // The logging interceptor is added only when isDev is true.
      if (isDev) {
        val logInterceptor = e.j0.a()
        logInterceptor.b(e.j0.a.a_2.BODY)
        builder = builder.a(logInterceptor)
      }

      return builder
          .H(30, TimeUnit.SECONDS)
          .c(30, TimeUnit.SECONDS)
          .b()
    }
  }

}
