/*
 * Turns failing HTTP status codes into KLApiException thrown from the OkHttp chain, and, when
 * KolonCore.gEnableIFEncrypt is on, replaces a successful JSON response body with its
 * IfCrypto-decrypted text. intercept checks the status with checkApiError first, then reads the
 * whole body through getResponseData, decrypts it, and rebuilds the response around the result.
 * decryptPartial and decryptData handle a different payload shape, where only the "data" field and
 * the "child" object's "data" field hold encrypted strings. Those fields are decrypted in place
 * and the map is serialized again. The private testDataEncoding flag changes how decryptPartial
 * treats both fields.
 */
package com.zalmera.kolonbase.api.interceptor

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.error.ApiError
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.KLApiUnknownException
import com.zalmera.kolonbase.crypto.IfCrypto
import timber.log.Timber
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class ApiResInterceptor : Interceptor {
    @Throws(KLApiException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Error checking runs before any decryption, so a failed response is closed and thrown with
        // its body unread and no Response reaches the caller.
        val response = chain.proceed(request).also { checkApiError(it)?.run {
            // The exception means no response is returned to the caller, so closing here is the
            // only thing that releases the connection.
            it.close()
            throw this
        } }

        if(KolonCore.gEnableIFEncrypt && response.isSuccessful) {
            // The match is exact, so a missing header (read as "unknown") or a value such as
            // "application/json; charset=utf-8" skips decryption and falls through to the plain
            // return.
            val cType = response.header("Content-Type","unknown")
            if(cType == "application/json") {
                val responseBody = response.body
                // An empty Content-Type header falls back to JSON as well
                val contentType = response.header("Content-Type").takeUnless { TextUtils.isEmpty(it) } ?: "application/json"
                if(responseBody != null) {
                    var decMessage:String = ""


                    // This consumes the original body stream, which is why a new body is built
                    // below instead of reusing the old one.
                    val responseData = getResponseData(responseBody)

                    if(!TextUtils.isEmpty(responseData)) {
                        val tmp = IfCrypto.decrypt(responseData)

                        // A null result from decrypt leaves decMessage empty, and the body line
                        // below then falls back to the raw text.
                        decMessage = tmp ?: ""

                        if(KolonCore.gIsEnableLog) {
                            Timber.i("[HTTP_RESPONSE]\n<<<<\n\n--->HEADERS<---\n${response.headers}\n--->ORG<---\n$responseData\n\n--->DEC<---\n$decMessage\n>>>>")
                        }
                    }

                    // If decryption yields nothing, the server text is passed through unchanged
                    // but wrapped in a fresh body, because the original was already read.
                    val body = (if(TextUtils.isEmpty(decMessage)) responseData else decMessage).toResponseBody(contentType.toMediaType())

                    // newBuilder keeps the status code, headers and request and swaps only the
                    // body.
                    return response.newBuilder().body(body).build()
                }
                return response
            }
        }

        // This log is also reached when encryption is on but the response failed or its
        // Content-Type did not match.
        if(KolonCore.gIsEnableLog) {
            Timber.i("[HTTP_RESPONSE]Decryption disabled!")
        }

        return response
    }

    /**
     * Returns null for codes ApiError treats as success. Otherwise ApiError picks a request or
     * server exception carrying the URL and the request's toString as params, and any other code
     * becomes KLApiUnknownException.
     */
    private fun checkApiError(response: Response) : KLApiException? {
        val httpCode = response.code
        if (ApiError.isHttpSuccess(httpCode = httpCode)) return null

        return when {
            ApiError.isHttpRequestError(httpCode = httpCode) ->
                ApiError.toRequestException(httpCode = httpCode, reqUrl = response.request.url.toString(), params = response.request.toString())

            ApiError.isHttpServerError(httpCode = httpCode) ->
                ApiError.toServerException(httpCode = httpCode, reqUrl = response.request.url.toString(), params = response.request.toString())

            else ->
                KLApiUnknownException(message = "httpCode=${httpCode}, request=${response.request}")
        }
    }

    /**
     * The input must parse as a JSON object. The result is that object re-serialized with its
     * "data" and "child.data" values replaced by their decrypted form.
     */
    private fun decryptPartial(orgData: String) : String {
        val gson = GsonBuilder().serializeNulls().create()
        val type = PartialResponseType().type

        val map: MutableMap<String, Any?> = gson.fromJson(orgData, type)

        // When testDataEncoding is true, "data" is first serialized and encrypted with IfCrypto,
        // so the step below receives an encrypted string.
        if(testDataEncoding) {
            // Test encoding
            val tmpData = map?.get(KEY_DATA)
            if (tmpData != null) {
                val tmpMap = gson.toJson(tmpData)

                map.remove(KEY_DATA)
                map[KEY_DATA] = IfCrypto.encrypt(tmpMap)
            }
        }

        // "data" must be a JSON string or absent, because any other JSON type fails this cast.
        val data = map?.get(KEY_DATA) as String?
        if(data != null) {

            // toJson turns the string into a quoted JSON literal, so abc becomes "abc" with its
            // quotes, and decryptData receives that literal.
            val targetData = gson.toJson(data)

            val decryptedData = decryptData(gson, targetData)

            if(decryptedData!= null) {
                map.remove(KEY_DATA)
                map[KEY_DATA] = decryptedData
            }
        }

        // "child" must be a JSON object or absent for this cast to succeed.
        val child = map?.get(KEY_CHILD) as MutableMap<String, Any?>?

        if(child != null) {
            if(testDataEncoding) {
                // Test encoding
                val tmpChild = child?.get(KEY_DATA)
                if (tmpChild != null) {
                    val tmpMap = gson.toJson(tmpChild)

                    child.remove(KEY_DATA)
                    child[KEY_DATA] = IfCrypto.encrypt(tmpMap)
                }
            }

            val childData = child?.get(KEY_DATA) as String?
            if(childData != null) {

                val targetData = gson.toJson(childData)

                val decryptedData = decryptData(gson, targetData)

                if(decryptedData!= null) {
                    child.remove(KEY_DATA)
                    child[KEY_DATA] = decryptedData
                }
            }
        }

        // serializeNulls keeps fields whose value is null in the output instead of dropping them.
        val decMessage = gson.toJson(map)


        if(KolonCore.gIsEnableLog) {
            Timber.i("[HTTP_RESPONSE][PARTIAL][DECRYPT]$decMessage")
        }

        return decMessage

    }

    /**
     * Parses the decrypted text as arbitrary JSON, which gives Gson's maps, lists, doubles or
     * strings. If decrypt returns null, the parse yields null and null is returned, so the caller
     * keeps the encrypted value. Decrypted text that is not valid JSON makes fromJson throw.
     */
    private fun decryptData(gson: Gson, dataJson: String) : Any? {
        if(KolonCore.gIsEnableLog)
            Timber.i("[HTTP_RESPONSE][PARTIAL][ENC_DTA]${dataJson}")

        val tmpData = IfCrypto.decrypt(dataJson)

        val tmp = gson.fromJson<Any?>(tmpData, DecryptDataType().type)

        return tmp ?: tmpData
    }

    @Throws(IOException::class)
    private fun getResponseData(responseBody: okhttp3.ResponseBody): String {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        val ips: InputStream = responseBody.byteStream()

        val br = BufferedReader(InputStreamReader(ips, Charsets.UTF_8))
        val sb = StringBuilder()

        br.use {
            while (true) {
                // readLine strips line terminators, so a multi-line body is joined with no
                // separators, which leaves JSON structure intact.
                val line = br.readLine() ?: break
                sb.append(line)
            }
        }

        ips.close()

        return sb.toString()
    }

    /**
     * Anonymous TypeToken subclasses let Gson capture the generic target types at runtime.
     */
    private open class DecryptDataType: TypeToken<Any>()
    private class PartialResponseType: TypeToken<MutableMap<String,Any?>>()

    companion object {
        const val KEY_DATA: String = "data"
        const val KEY_CHILD: String = "child"

        const val TEST_DATA = "{\n" +
                "                'zResultCd': 'S',\n" +
                "                'zResultMsg': 'Success',\n" +
                "                'data': [\n" +
                "                    {\n" +
                "                        'seq': '1',\n" +
                "                        'procId': 'TA00003539',\n" +
                "                        'process': 'TA',\n" +
                "                        'phase': '처리',\n" +
                "                        'status': '처리중',\n" +
                "                        'title': '같이해요',\n" +
                "                        'customer': '홍길동',\n" +
                "                        'customerCompany': '가나다상사',\n" +
                "                        'customerDepart': '건설\\/모터스운영팀',\n" +
                "                        'regDate': '2021-03-19 10:04:54'\n" +
                "                    },\n" +
                "                    {\n" +
                "                        'seq': '2',\n" +
                "                        'procId': 'SR00182378',\n" +
                "                        'process': 'SR',\n" +
                "                        'phase': '요청진행',\n" +
                "                        'status': '처리중',\n" +
                "                        'title': '모바일 전자결재 멀티 계정 사용자 미결건수 개선 요청',\n" +
                "                        'customer': '김철수',\n" +
                "                        'customerCompany': '가나다상사',\n" +
                "                        'customerDepart': 'Mobile융합팀',\n" +
                "                        'regDate': '2018-01-02 18:18:57'\n" +
                "                    }\n" +
                "                ]\n" +
                "            }"
    }

    private var testDataEncoding = false
}
