/*
 * Maps an IkenBase<Boolean> response onto the success or failed callback, logging a warning and
 * building a KLApiProcessUnknownException when data is not true.
 */
package com.zalmera.kolonbase.wrapper

import timber.log.Timber

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException

internal class ApiUpdateFcmInfoResultHandler(private val success : ()->Unit,
                                            private val failed: (KLApiProcessUnknownException) -> Unit) :
    (IkenBase<Boolean>) -> Unit {

    override fun invoke(it: IkenBase<Boolean>) {
        // A null data value also fails, since only an exact true takes the success path.
        if(it.data == true){
            success()
        } else {
            Timber.w("Error1, $it")
            failed(KLApiProcessUnknownException("data is false"))
        }
    }
}
