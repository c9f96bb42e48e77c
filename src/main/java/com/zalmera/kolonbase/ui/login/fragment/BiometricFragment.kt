/*
 * Runs the biometric step of a login inside SimpleLgoinCheckActivity. initialize builds a
 * BiometricPrompt and its PromptInfo, checks enrollment through BiometricManager, then shows the
 * system prompt. Results come back through the AuthenticationCallback. Success logs an OK record
 * via CommonLoginViewModel and finishes the activity with RESULT_CERT_SUCCESS. Errors and repeated
 * failures set SimpleLgoinCheckActivity.mIsSupportedBio, switch the host to another fragment, or
 * show a dialog. The prompt and info must exist before goAuthenticate runs, and every `activity as
 * SimpleLgoinCheckActivity` cast throws if the fragment sits in any other host.
 */
package com.zalmera.kolonbase.ui.login.fragment

import android.os.Build
import android.util.Log
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.ActivityBiometricBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.common.base.OnBackPressedListener
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import com.zalmera.kolonbase.ui.login.CommonLoginViewModel
import com.zalmera.kolonbase.ui.login.SimpleLgoinCheckActivity
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class BiometricFragment : BaseFragment<ActivityBiometricBinding>(R.layout.activity_biometric, false), OnBackPressedListener {
    /**
     * The next three fields are filled by setBiometricPrompt and setPromptInfo, and stay null
     * until initialize runs.
     */
    private var executor: Executor? = null
    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    /**
     * Counts failed attempts; it is reset to 0 only in initialize, not after an error or a retry
     * tap.
     */
    var mFailCount = 0

    private fun setBiometricPrompt(): BiometricPrompt {
        // The main executor runs the callbacks on the UI thread, so they can safely change
        // fragments and show dialogs.
        val mExecutor = ContextCompat.getMainExecutor(requireContext())
        executor = mExecutor
        val callback: BiometricPrompt.AuthenticationCallback = object :
            BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Log.d("111111", "errorCode = : $errorCode //////////errString = $errString")

                // The "Cancel" text compared here is the same label given to setNegativeButtonText
                // in setPromptInfo.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_CANCELED || errString.equals("Cancel")) {
                    // These branches pass false to changeFragment, while both lockout branches
                    // pass true.
                    SimpleLgoinCheckActivity.mIsSupportedBio = true
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY,false)
                }
                else if ( errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                    // 취소 버튼 눌러서 해제 함
                    val printDialog = CommonNoTitleDialogFragment.getInstance(
                        CommonTitleDialogData(null,getString(R.string.biometric_auth_cancel_finish),getString(R.string.dialog_ok),getString(R.string.dialog_cancel), {
                            (activity as SimpleLgoinCheckActivity).setResultAndFinish(SimpleLgoinCheckActivity.RESULT_FINISH)
                        }, {
                            // The dialog's first action finishes with RESULT_FINISH; this second
                            // action re-runs the enrollment check and shows the prompt again.
                            authenticateToEncrypt()
                        }, null)
                    )
                    // With cancel disabled, the dialog can only be left through one of its
                    // buttons.
                    printDialog.isCancelable = false
                    // Uses childFragmentManager, so the dialog belongs to this fragment's
                    // lifecycle.
                    printDialog.show(childFragmentManager, tag)
                }
                else if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                }
                else if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    SimpleLgoinCheckActivity.mIsSupportedBio = true
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY, true)
                }
                else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    SimpleLgoinCheckActivity.mIsSupportedBio = true
                    // A permanent lockout shows the platform's error text, and its OK button moves
                    // to the retry fragment.
                    val printDialog = CommonNoTitleDialogFragment.getInstance(
                        CommonTitleDialogData(null,errString.toString(),getString(R.string.dialog_ok),null, {
                            (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY,true)
                        }, null, null),false
                    )
                    printDialog.isCancelable = false
                    printDialog.show(childFragmentManager, tag)
                }
                else {
                    // Any error code not matched above shows its message, and OK ends the activity
                    // with RESULT_FINISH.
                    val printDialog = CommonNoTitleDialogFragment.getInstance(
                        CommonTitleDialogData(null,errString.toString(),getString(R.string.dialog_ok),null, {
                            (activity as SimpleLgoinCheckActivity).setResultAndFinish(SimpleLgoinCheckActivity.RESULT_FINISH)
                        }, null, null),false
                    )
                    printDialog.isCancelable = false
                    printDialog.show(childFragmentManager, tag)
                }

            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                // Called for each rejected attempt while the prompt stays open; e.g. the third
                // rejection logs "3회 인증 실패".
                mFailCount++
                viewModel.LogSecureLoginAct(KolonSSO.instance.getValue("ID", ""), "FINGER OR FACE", "생체 인증", "NG", mFailCount.toString()+"회 인증 실패")

                // Because the test is >= and the count is not reset here, the tenth failure and
                // every failure after it call changeFragment.
                if (mFailCount >= 10) {
                    SimpleLgoinCheckActivity.mIsSupportedBio = true
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY,true)

                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                sendLoginType()
            }
        }

        // The !! cannot fail, because executor was assigned at the start of this method.
        biometricPrompt = BiometricPrompt(this, executor!!, callback)
        return biometricPrompt as BiometricPrompt
    }

    private fun setPromptInfo(): BiometricPrompt.PromptInfo {
        var builder: BiometricPrompt.PromptInfo.Builder? = null
        // On API 30+ the builder accepts strong or weak biometrics and requires an explicit
        // confirm tap after a passive match. Below API 30 no authenticator set is given and
        // confirmation is off.
        if (Build.VERSION.SDK_INT >= 30) {
            // 기기가 android11 경우 분기
            builder = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.simple_login_bio)) //로그인 화면상단 텍스트(타이틀영역)
                .setNegativeButtonText("Cancel") //로그인 화면상단 왼쪽버튼텍스트(버튼영역)
                .setConfirmationRequired(true)
                .setAllowedAuthenticators(BIOMETRIC_STRONG or BIOMETRIC_WEAK)
        } else {
            // 기기가 android11 미만 경우 분기
            builder = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.simple_login_bio)) //로그인 화면상단 텍스트(타이틀영역)
                .setNegativeButtonText("Cancel") //로그인 화면상단 왼쪽버튼텍스트(버튼영역)
                .setConfirmationRequired(false)
        }

        // builder is assigned in both branches, so the cast below succeeds.
        promptInfo = builder?.build()
        return promptInfo as BiometricPrompt.PromptInfo
    }

    //인증 실행
    fun authenticateToEncrypt(){
        // Asks BiometricManager whether strong or weak biometrics can be used, and only shows the
        // prompt for the cases listed below.
        Log.d("BiometricFragment", "authenticateToEncrypt() ")
        //사용자 Bio 등록정보 가져오기
        val biometricManager =  BiometricManager.from(requireActivity())
        //사용자 Bio 등록여부에 따른 예외처리
        val canAuthenticate = biometricManager.canAuthenticate( BIOMETRIC_STRONG or BIOMETRIC_WEAK);
        // The when has no else, so any other status does nothing, leaving the screen and its retry
        // button as they are.
        when(canAuthenticate){
            BiometricManager.BIOMETRIC_SUCCESS -> {
                (binding as ActivityBiometricBinding).tvSimpleLoginStatus2.setText( getString(R.string.user_bio_cert_tip))
                //다음스탭 Excute함수실행 진행
                goAuthenticate()
            }
            // Missing or unavailable hardware still shows the prompt, so the outcome is reported
            // through onAuthenticationError.
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
            -> {
                goAuthenticate()
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                (binding as ActivityBiometricBinding).tvSimpleLoginStatus2.setText( getString(R.string.user_bio_cert_add_info2))
                // No enrolled biometrics marks bio as unsupported before moving to the retry
                // fragment.
                SimpleLgoinCheckActivity.mIsSupportedBio = false
                (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY,false)
            }
        }
    }

    //인증 실행
    fun goAuthenticate(){
        // Does nothing if either object is null. Both are set in initialize before its first call.
        if (promptInfo != null && biometricPrompt != null)
            biometricPrompt!!.authenticate(promptInfo!!);

    }

    /**
     * Built lazily and scoped to this fragment. The factory ignores aClass and always returns a
     * new CommonLoginViewModel, so the unchecked cast holds only for that class.
     */
    val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return CommonLoginViewModel() as T
            }
        })[CommonLoginViewModel::class.java]
    }



    override fun initialize() {
        observer()
        mFailCount = 0

        KolonSSO.instance.saveCommonLoginInfo()

        // The prompt and info must be built before authenticateToEncrypt, or its goAuthenticate
        // call would do nothing.
        biometricPrompt = setBiometricPrompt()
        promptInfo = setPromptInfo()

        // The label setup below runs after this call, so it replaces any tvSimpleLoginStatus2 text
        // set inside it.
        authenticateToEncrypt()


        (binding as ActivityBiometricBinding).clBiometricBg.visibility = View.VISIBLE
        (binding as ActivityBiometricBinding).tvSimpleLoginStatus.setText(getString(R.string.simple_login_bio))
        (binding as ActivityBiometricBinding).tvSimpleLoginStatus2.setText( getString(R.string.user_bio_cert_tip))
        (binding as ActivityBiometricBinding).btnSimpleLoginOk.setText(getString(R.string.base_login_check_retry))

        (binding as ActivityBiometricBinding).btnSimpleLoginOk.run {
            // Debounces retry taps: the first tap flips this to false, and taps within the next
            // 300 ms are ignored until the delayed reset.
            val canClick = AtomicBoolean(true)
            setOnClickListener { view ->
                if (canClick.getAndSet(false)) {
                    view.postDelayed({ canClick.set(true) }, 300) // 0.3초

                    goAuthenticate()
                }
            }
        }

        (binding as ActivityBiometricBinding).tvSimpleLoginSetting.setOnClickListener {
            (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_ONLY_LOGIN,false)
        }


    }

    override fun observer() {

    }

    /**
     * Logs an OK record under the stored "ID" value (empty string if absent), then finishes with
     * RESULT_CERT_SUCCESS.
     */
    fun sendLoginType(){
        viewModel.LogSecureLoginAct(KolonSSO.instance.getValue("ID", ""), "FINGER OR FACE", "생체 인증", "OK", "Success")
        (activity as SimpleLgoinCheckActivity).setResultAndFinish(SimpleLgoinCheckActivity.RESULT_CERT_SUCCESS)
    }

    /**
     * Returns false on every back press and changes no state here.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
