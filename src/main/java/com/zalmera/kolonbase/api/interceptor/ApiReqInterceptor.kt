package com.zalmera.kolonbase.api.interceptor

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.crypto.IfCrypto
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import timber.log.Timber

/**
 *
 * Request 전송전 본문 암호화 처리를 하는 Interceptor
 *
 */
class ApiReqInterceptor : Interceptor {

    companion object {
        const val KEY_METHOD_PARAM = "methodParam"
    }

    /**
     *
     * methodParam 키에 해당하는 데이터 구역만 암호화 하여 처리 하도록 하기 위해서 만들어진 Method
     */
    private fun encryptPartial(orgData: String): String {
        // If methodParam is missing or null, the input string is returned unchanged.
        var enc = orgData
        val gson: Gson = GsonBuilder().serializeNulls().create()

        // JSON 을 Map 으로 변환
        val typeToken = object : TypeToken<Map<String, Any>>() {}.type
        // The whole body must be a JSON object, or Gson cannot build the map.
        val dataMap: MutableMap<String, Any?> = gson.fromJson(orgData, typeToken)

        // methodParam 항목만 따로 떼어냄
        val methodParamValue = dataMap.get(KEY_METHOD_PARAM)
        if (methodParamValue != null) {

            // methodParam 항목을 문자열로 변환
            val jsonStr = gson.toJson(methodParamValue)

            dataMap.remove(methodParamValue)

            // 암호화된 데이터로 치환
            dataMap.put(KEY_METHOD_PARAM, IfCrypto.encrypt(jsonStr))

            Timber.e(dataMap.toString())

            enc = gson.toJson(dataMap)

            Timber.e(enc)
        }

        return enc
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request: Request = chain.request()

        // 현재는 POST 등 RequestBody 가 가능한 메소드 호출시에만 본문 암호화
        var requestBody: RequestBody? = request.body

        // Encryption runs only when the flag is on and Content-Type equals exactly
        // "application/json". A missing header, or a value like "application/json; charset=utf-8",
        // skips it.
        if (KolonCore.gEnableIFEncrypt &&
            request.header("Content-Type").equals("application/json")
        ) {

            try {

                request.body?.let { body ->

                    // RequestBody -> String 수신
                    // 버퍼를 통해 읽기
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    val orgData: String = buffer.readUtf8()

                    // 전체 본문 암호화
                    val enc: String? = IfCrypto.encrypt(orgData)

                    // Close Buffer
                    buffer.close()

                    // 암호화 처리에 문제가 있는 경우는 아무 데이터 추가하지 않는다
                    requestBody = if (enc != null) {
                        enc.toRequestBody()
                    } else {
                        "".toRequestBody()
                    }

                    if (KolonCore.gIsEnableLog) {
                        Timber.d("[HTTP_REQUEST]" +
                                "\n<<<<\n" +
                                "\n--->HEADERS<---\n" + request.headers +
                                "\n--->ORG<---\n" + orgData +
                                "\n\n--->ENC<---\n" + enc +
                                "\n>>>>")
                    }
                }

            } catch (e: Exception) {

                // Errors are only logged. The request still proceeds with whatever requestBody
                // holds at this point.
                Timber.e(e)
            }

        } else {

            if (KolonCore.gIsEnableLog) {
                Timber.d("[HTTP_REQUEST]" +
                        "Encryption disabled!" +
                        "--->HEADERS<---\n" + request.headers + " " + request.url)
            }
        }

        // build a new request
        val newRequest = request.newBuilder()
            .method(request.method, requestBody)
            .build()

        return chain.proceed(newRequest)
    }
}
