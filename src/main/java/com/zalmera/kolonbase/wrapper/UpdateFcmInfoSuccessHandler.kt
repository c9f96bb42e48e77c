package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException

import i.a.a

class UpdateFcmInfoSuccessHandler(
    private val success: () -> Unit,
    private val failed: (e: KLApiProcessUnknownException) -> Unit
) : (result: IkenBase<Boolean>) -> Unit {

    override fun invoke(result: IkenBase<Boolean>) {
        when {
            // Only an explicit true succeeds. A false or null payload goes to failed and is
            // reported as "data is null".
            result.data == true -> {
                a.a(result.toString())
                success()
            }
            else -> {
                a.b("Error1, $result")
                failed(KLApiProcessUnknownException("data is null"))
            }
        }
    }
}
