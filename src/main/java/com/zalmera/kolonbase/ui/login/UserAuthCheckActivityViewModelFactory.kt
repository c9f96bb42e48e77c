/*
 * Gives every ViewModel request a new CommonLoginViewModel, regardless of the class asked for.
 */
package com.zalmera.kolonbase.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserAuthCheckActivityViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(aClass: Class<T>): T {
        return CommonLoginViewModel() as T
    }

}
