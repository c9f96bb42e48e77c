/*
 * Gives each common code row a click callback that routes back into this view model, then signals
 * the dialog through LiveData. initData and searchData do the same wiring and differ only in
 * whether initSuccess or searchSuccess fires. A clicked row is published on selectCommonCode, and
 * onCloseClick fires eventClose.
 */
package com.zalmera.kolonbase.ui.login.model

import androidx.lifecycle.MutableLiveData

import com.zalmera.kolonbase.ui.common.base.BaseViewModel
import com.zalmera.kolonbase.ui.common.list.SingleLiveEvent

import java.util.ArrayList

class BaseLoginCommonDialogViewModel : BaseViewModel() {

    val initSuccess = MutableLiveData<Unit>()
    val searchSuccess = MutableLiveData<Unit>()
    val selectCommonCode = SingleLiveEvent<BaseLoginCommonCodeDialogData>()
    val eventClose = SingleLiveEvent<Unit>()


    fun initData(array: ArrayList<BaseLoginCommonCodeDialogData>){
        for (item in array) {
            // Rows are changed in place, so after this returns the caller's own list carries the
            // callbacks.
            item.onClickCommonCode = this::onCodeClicked
        }
        initSuccess.postValue(Unit)
    }

    private fun onCodeClicked(item: BaseLoginCommonCodeDialogData) {
        selectCommonCode.value = item
    }

    fun onCloseClick(){
        eventClose.postCall()
    }
    fun searchData(array: ArrayList<BaseLoginCommonCodeDialogData>){
        for (item in array) {
            item.onClickCommonCode = this::onCodeClicked
        }
        searchSuccess.postValue(Unit)
    }
}
