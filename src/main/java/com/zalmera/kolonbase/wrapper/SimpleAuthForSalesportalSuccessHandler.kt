/*
 * Handles the user-data response of a simple authentication call. When a user is present, it is
 * stored through KolonCore.setUserLoginInfo along with the given password, wrapped in a
 * LoginTokenResponse that holds no real token. Only after that is success called with the same
 * user. A null payload is logged and reported to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.UserData

import timber.log.Timber

/**
 * 회원정보 확인 관련 성공/실패 처리
 *
 * @param password 로그인 정보 저장용 비밀번호
 * @param success 성공시 처리할 이벤트 핸들러
 * @param failed 실패시 처리할 이벤트 핸들러
 */
class SimpleAuthForSalesportalSuccessHandler(
    private val password :String,
    private val success: (LoginResult: UserData) -> Unit,
    private val failed: (e: KLApiException) -> Unit
) : (IkenBase<UserData>) -> Unit {

    override fun invoke(user: IkenBase<UserData>) {
        when{
            user.data != null -> {
                // The token fields are empty strings and expires_in is -1 because this response
                // supplies only user data, not a token.
                KolonCore.setUserLoginInfo(
                    LoginTokenResponse(
                        access_token = "",
                        token_type = "",
                        refresh_token = "",
                        expires_in = -1L,
                        scope = "",
                        user = user.data!!,
                        jti = ""
                    ),
                    password)

                // Runs after the login info has been stored, so the callback can rely on that
                // saved state.
                success(user.data!!)
            }
            else -> {
                Timber.w("Error1, $user")
                failed(KLApiProcessUnknownException("data is null"))
            }
        }
    }
}
