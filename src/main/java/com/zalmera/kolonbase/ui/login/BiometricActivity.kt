/*
 * Runs a biometric sign-in screen and reports the outcome to the caller as an activity result.
 * onCreate reads the build_type extra, builds the BiometricPrompt and its PromptInfo, then calls
 * authenticateToEncrypt, which offers enrollment when nothing is enrolled and shows the prompt. A
 * match calls sendLoginType, which asks CommonLoginViewModel to save a "FINGER" setting. The view
 * model's LiveData observers then store login values through KolonSSO and SSOUtils and finish with
 * RESULT_OK. Most errors, ten failed matches and network exceptions finish without RESULT_OK.
 */
package com.zalmera.kolonbase.ui.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Window
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.ActivityBiometricBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import com.zalmera.kolonbase.ui.error.ErrorRenderer
import com.zalmera.kolonbase.util.getCommonDeviceId
import com.zalmera.ssolib.utils.SSOUtils
import java.util.concurrent.Executor

class BiometricActivity : AppCompatActivity() {

    companion object {
        const val TAG = "BiometricActivity"
    }

    private lateinit var binding: ActivityBiometricBinding

    /**
     * The factory ignores the requested class and always builds a CommonLoginViewModel.
     * ViewModelProvider keeps that instance for this activity, so the observers and sendLoginType
     * share one view model.
     */
    val viewModel : CommonLoginViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return CommonLoginViewModel() as T
            }
        }).get(CommonLoginViewModel::class.java)
    }

    private lateinit var executor: Executor
    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    /**
     * Counts failed matches in this session and is compared against 10 in onAuthenticationFailed.
     */
    var mFailCount = 0
    /**
     * Stays an empty string unless the launching intent carries build_type, and is passed as the
     * last argument to every SSOUtils.putKolonProviderValue call.
     */
    private var mBuildType: String = ""

    /**
     * With no super call the back key does nothing, so the screen closes only through the prompt
     * callbacks, dialogs or observers.
     */
    override fun onBackPressed() {
        // 백키동작을 막는다.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is locked unless the device is a tablet and gAppId is 168. The catch lets
        // creation go on if setting the orientation throws IllegalStateException.
        if (!CoreConfig.instance.isTablet(applicationContext) || KolonCore.gAppId != 168) {
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (ignore: java.lang.IllegalStateException) {
            }
        }

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_biometric)

        // A transparent root lets the system biometric dialog appear over whatever is underneath.
        binding.clBiometricParentLayout.setBackgroundColor(ContextCompat.getColor(baseContext, android.R.color.transparent))

        binding.lifecycleOwner = this@BiometricActivity

        // The observers are attached before any authentication starts, so a result from
        // SaveSettingValue cannot arrive unobserved.
        observer()

        if( intent.hasExtra("build_type") ) {
            // If the extra exists but holds null, Kotlin's toString turns it into the text "null"
            // rather than leaving it empty.
            mBuildType = intent.getStringExtra("build_type").toString()
        }

        // 실패횟수 초기화
        mFailCount = 0

        // Both the prompt and promptInfo must be set before authenticateToEncrypt, because
        // goAuthenticate silently does nothing while either is null.
        biometricPrompt = setBiometricPrompt()

        promptInfo = setPromptInfo()

        authenticateToEncrypt()
    }

    private fun setBiometricPrompt(): BiometricPrompt {
        // The main executor runs every callback below on the UI thread, so they can show dialogs
        // and call finish directly.
        executor = ContextCompat.getMainExecutor(this@BiometricActivity)
        biometricPrompt = BiometricPrompt(this@BiometricActivity, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // The text check matches the "Cancel" negative button label set in
                    // setPromptInfo, and these cases quietly return RESULT_CANCELED.
                    if (errorCode == 13 || errorCode == 5 || errString == "Cancel") { //정상종료
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    } else if (errorCode == 10) {
                        // Here OK closes the screen while Cancel shows the prompt again, which is
                        // the reverse of the usual button roles.
                        val dialog = CommonNoTitleDialogFragment.getInstance(
                            CommonTitleDialogData(
                                msg = getString(R.string.biometric_auth_cancel),
                                okText = getString(R.string.dialog_ok),
                                cancelText = getString(R.string.dialog_cancel),
                                okCallback = {
                                    finish()
                                },
                                cancelCallback = {
                                    authenticateToEncrypt()
                                }
                            )
                        )
                        // Making the dialog non-cancelable forces a button choice, since back and
                        // outside taps would otherwise dismiss it with no callback.
                        dialog.isCancelable = false
                        dialog.show(this@BiometricActivity.supportFragmentManager, "alert_bio")
                    } else if(errorCode == 11){
                        //사용자가 사용할수 있는 생체인증이 등록되지 않았습니다.
                        return
                    } else if(errorCode == 7){//시도횟수 오바(지문)
                        // The message comes straight from the system error text, and OK finishes
                        // with RESULT_CANCELED.
                        val dialog = CommonNoTitleDialogFragment.getInstance(
                            CommonTitleDialogData(
                                msg = errString.toString(),
                                okText = getString(R.string.dialog_ok),
                                okCallback = {
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                            ),
                            false
                        )
                        dialog.isCancelable = false
                        dialog.show(this@BiometricActivity.supportFragmentManager, "alert_bio")
                    }else { //에러다이얼로그
                        // Any error code not handled above ends up here, with the same
                        // OK-then-cancel handling as the branch before.
                        val dialog = CommonNoTitleDialogFragment.getInstance(
                            CommonTitleDialogData(
                                msg = errString.toString(),
                                okText = getString(R.string.dialog_ok),
                                okCallback = {
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                            ),
                            false
                        )
                        dialog.isCancelable = false
                        dialog.show(this@BiometricActivity.supportFragmentManager, "alert_bio")
                    }
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // A failed match leaves the prompt open for another try. For example, the
                    // tenth rejected attempt makes the count 10 and finishes without setting a
                    // result.
                    mFailCount++
                    if (mFailCount >= 10) {
                        finish()
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // The activity does not finish here; it waits for the view model's success or
                    // fail LiveData handled in observer().
                    sendLoginType()
                }
            })
        return biometricPrompt as BiometricPrompt // This variable was not initialized immediately
    }

    fun sendLoginType() {
        // The user id falls back to an empty string when KolonSSO has no "common_user_id" stored.
        viewModel.SaveSettingValue(
            KolonSSO.instance.getValue("common_user_id", ""),
            "FINGER",
            getCommonDeviceId(this)
        )
    }

    private fun setPromptInfo(): BiometricPrompt.PromptInfo {
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.simple_login_bio))
            .setNegativeButtonText("Cancel")
            .setConfirmationRequired(false)
            .build()
        return promptInfo as BiometricPrompt.PromptInfo  // This variable was not initialized immediately
    }

    /**
     * With true the process exits through System.exit after running finalization; otherwise the
     * current process is killed by its pid.
     */
    private fun killApp(killSafely: Boolean) {
        if (killSafely) {
            System.runFinalization()
            System.exit(0)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /**
     * The enrollment check uses BIOMETRIC_WEAK, matching the authenticator passed to the enroll
     * intent. goAuthenticate runs whatever the check returns, including while the enrollment
     * dialog is shown.
     */
    open fun authenticateToEncrypt() {
        Log.d(TAG, "authenticateToEncrypt() ")
        val biometricManager = BiometricManager.from(this)

        if (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            var dialog = CommonNoTitleDialogFragment.getInstance(
                CommonTitleDialogData(
                    msg = getString(R.string.user_bio_cert_add_info),
                    okText = getString(R.string.dialog_ok),
                    cancelText = getString(R.string.dialog_cancel),
                    okCallback = {
                        goBiometricSettings()
                    },
                    cancelCallback = {
                        finish()
                    }
                )
            )
            dialog.isCancelable = false
            dialog.show(this.supportFragmentManager, "alert_bio")
        }

        goAuthenticate()
    }

    private fun goAuthenticate() {
        Log.d(TAG, "goAuthenticate - promptInfo : $promptInfo")
        // Nothing happens if either promptInfo or biometricPrompt is still null.
        promptInfo?.let { info ->
            biometricPrompt?.let {
                it.authenticate(info)
            }
        }
    }

    open fun goBiometricSettings() {
        // API 30 and up opens biometric enrollment limited to BIOMETRIC_WEAK, API 28 and 29 open
        // fingerprint enrollment, and older versions fall back to the general security settings.
        val enrollIntent: Intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Build.VERSION_CODES.R : 30
                Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        Authenticators.BIOMETRIC_WEAK
                    )
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //Build.VERSION_CODES.P : 28
                Intent(Settings.ACTION_FINGERPRINT_ENROLL)
            } else {
                Intent(Settings.ACTION_SECURITY_SETTINGS)
            }
        loginLauncher.launch(enrollIntent)
    }

    /**
     * This is registered as a property initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. The result code is ignored.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        //설정 화면에 다녀온후 일단 바이오 인식을 다시 호출 한다.
        Log.d(TAG, "registerForActivityResult - result : $result")

        authenticateToEncrypt()
    }

    private fun observer(){

        // This fires after SaveSettingValue succeeds. It records a "BIO" login for the stored user
        // id, writes the AUTOLOGIN, SAVEID, ID and PW provider values under mBuildType, then
        // returns RESULT_OK with isFinish set to true.
        observer(viewModel.successSettingValue,this@BiometricActivity){

            val intentResultOk = Intent()

            KolonSSO.instance.insertOrUpdateLoginInfo(KolonSSO.instance.getValue("common_user_id", ""), "BIO", "")
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "AUTOLOGIN", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "SAVEID", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "ID", KolonSSO.instance.getValue("common_user_id", ""), mBuildType)
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "PW", KolonSSO.instance.getValue("common_user_pw", ""), mBuildType)

            intentResultOk.putExtra("isFinish", true)

            setResult(RESULT_OK,intentResultOk)
            finish()
        }

        // A failed save takes exactly the same steps as a successful one, so the caller sees
        // RESULT_OK either way.
        observer(viewModel.failSettingValue,this@BiometricActivity){

            val intentResultOk = Intent()

            KolonSSO.instance.insertOrUpdateLoginInfo(KolonSSO.instance.getValue("common_user_id", ""), "BIO", "")
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "AUTOLOGIN", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "SAVEID", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "ID", KolonSSO.instance.getValue("common_user_id", ""), mBuildType)
            SSOUtils.putKolonProviderValue(this@BiometricActivity.baseContext, "PW", KolonSSO.instance.getValue("common_user_pw", ""), mBuildType)

            intentResultOk.putExtra("isFinish", true)

            setResult(RESULT_OK,intentResultOk)
            finish()

        }

        observer(viewModel.networkException,this@BiometricActivity){
            // runOnUiThread keeps the dialog on the main thread, and once the dialog is closed the
            // activity finishes without setting a result.
            runOnUiThread {
                ErrorRenderer.showNetworkErrorDialogNoTouchByActivity(this@BiometricActivity, {
                    finish()
                })
            }
        }

    }



}
