/*
 * Declares the login endpoints: a JSON basic-auth call returning user data, and two form-encoded
 * calls to the same token path, one exchanging username and password and one exchanging a refresh
 * token. Both factories build the proxy from KolonRetrofit, differing only in which builder they
 * use.
 */
package com.zalmera.kolonbase.api.service

import com.zalmera.kolonbase.api.KolonRetrofit
import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.SimpleLoginRequest
import com.zalmera.kolonbase.api.vo.UserData
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import kotlinx.coroutines.Deferred

interface LoginService {
    @POST("basiclogin/auth") fun authSimple(@Body requestParam: SimpleLoginRequest) : Deferred<IkenBase<UserData>>

    /**
     * grant_type, scope, client_id and client_secret default to fixed values, so callers normally
     * pass only the three user fields.
     */
    @FormUrlEncoded
    @POST("basiclogin/tokenResponse")
    fun getToken2(@Field("username") username: String,
                  @Field("password") password: String,
                  @Field("autoLoginYn") autoLoginYn: String,
                  @Field("grant_type") grant_type: String = "password",
                  @Field("scope") scope: String = "read",
                  @Field("client_id") client_id: String = "default",
                  @Field("client_secret") client_secret: String = "secret") : Deferred<IkenBase<LoginTokenResponse>>

    /**
     * Posts to the same path as getToken2 but sends refresh_token and the refresh_token grant type
     * instead of autoLoginYn and the password-grant defaults.
     */
    @FormUrlEncoded
    @POST("basiclogin/tokenResponse")
    fun refreshToken2(@Field("username") username: String,
                  @Field("password") password: String,
                      @Field("refresh_token") refreshToken: String,
                      @Field("grant_type") grant_type: String = "refresh_token") : Deferred<IkenBase<LoginTokenResponse>>

    companion object {
        fun service(): LoginService {
            return KolonRetrofit.getRetrofit(true).create(LoginService::class.java)
        }

        fun serviceAuthSimple(): LoginService {
            return KolonRetrofit.getRetrofitAuthSimple().create(LoginService::class.java)
        }
    }
}
