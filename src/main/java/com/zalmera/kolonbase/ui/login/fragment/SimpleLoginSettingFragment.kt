/*
 * Shows a screen where the user picks how they log in: biometric, PIN code or default login with
 * optional auto-login and ID saving. It reuses the user-auth layout with the step and navigation
 * parts hidden. initialize checks biometric support, preselects the option stored for the current
 * ID, and wires click listeners that ignore repeat taps. Biometric and PIN choices open
 * BiometricActivity or PinCodeLoginActivity through an activity-result launcher. An OK result with
 * isFinish=true rewrites the stored login info, and any other result restores the stored
 * selection. The default choice writes its flags to the provider store and sends a setting string
 * to the view model right away.
 */
package com.zalmera.kolonbase.ui.login.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.ActivityUserAuthBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.common.base.OnBackPressedListener
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.login.BiometricActivity
import com.zalmera.kolonbase.ui.login.CommonLoginViewModel
import com.zalmera.kolonbase.ui.login.PinCodeLoginActivity
import com.zalmera.kolonbase.util.getCommonDeviceId
import com.zalmera.ssolib.utils.SSOUtils
import java.util.concurrent.atomic.AtomicBoolean

class SimpleLoginSettingFragment(): BaseFragment<ActivityUserAuthBinding>(R.layout.activity_user_auth, false), OnBackPressedListener {
    /**
     * Set when a biometric or PIN screen is launched, so setLoginType returns early until onStart
     * or onResume clears it after the user comes back.
     */
    private var mDoubleClickCheck = false
    /**
     * Drives whether the finger row is enabled. It starts true and only changes when
     * authenticateToEncrypt gets one of the results it handles.
     */
    private var mIsBioEnable = true
    private var mIsBioDataNotSave = false


    /**
     * Option codes compared by radiobuttonChange and setLoginType. setLoginType sends TYPE_FACE to
     * the same biometric screen as TYPE_FINGER.
     */
    val TYPE_FINGER = 1
    private val TYPE_FACE = 2
    val TYPE_PIN = 3
    val TYPE_DEFAULT = 4

    companion object {
        /**
         * Sets mBuildType after construction. That value is passed to every SSOUtils provider call
         * and sent as the build_type extra.
         */
        fun getInstance(buildType:String): SimpleLoginSettingFragment = SimpleLoginSettingFragment().apply {
            mBuildType = buildType
        }
    }

    // Value
    var mCheckSettingValue = TYPE_FINGER
    private var mBuildType = ""

    /**
     * Built on first use with a factory that returns a new CommonLoginViewModel. Because the
     * provider is scoped to this fragment, later calls get the same instance while the fragment
     * lives.
     */
    val viewModel by lazy {
        ViewModelProvider(this, object: ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(aClass: Class<T>): T = CommonLoginViewModel() as T
        }).get(CommonLoginViewModel::class.java)
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it reaches the created state as the Activity Result API requires.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                    object : ActivityResultCallback<androidx.activity.result.ActivityResult> {
                        override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
                            // An OK result only saves when the isFinish extra is present and true;
                            // OK without it changes nothing.
                            if (result?.resultCode == Activity.RESULT_OK) {
                                if(result.data != null){
                                    if((result.data)!!.hasExtra("isFinish") == true  && (result.data)!!.getBooleanExtra("isFinish",false) == true){
                                        saveLoginUserInfo()
                                    }
                                }
                            } else {
                                // On cancel or any non-OK result, the stored type is reloaded and
                                // the radios are redrawn, so the option the user just tapped is
                                // undone.
                                settingViewRadaioBtnSet()
                                radiobuttonChange(mCheckSettingValue)
                            }
                        }
                    })

    /**
     * Clears all three radios and hides the default-login checkbox panel, then checks only the one
     * matching type. A type matching none of them, such as TYPE_FACE, leaves all unchecked but is
     * still stored in mCheckSettingValue.
     */
    fun radiobuttonChange(type :Int) {
        binding.rbFingerCheck.isChecked = false
        binding.rbPinCheck.isChecked = false
        binding.rbDefaultCheck.isChecked = false
        binding.llDefaultLoginCheckboxLayout.visibility = View.GONE
        mCheckSettingValue = type

        if(type == TYPE_FINGER) {
            binding.rbFingerCheck.isChecked = true
        }else if (type == TYPE_PIN) {
            binding.rbPinCheck.isChecked = true
        } else if (type == TYPE_DEFAULT) {
            binding.rbDefaultCheck.isChecked = true
            binding.llDefaultLoginCheckboxLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the ID from the provider store for mBuildType, then looks up that ID's saved PIN and
     * login type and writes them back through insertOrUpdateLoginInfo.
     */
    private fun saveLoginUserInfo() {
        var userID = SSOUtils.getKolonProviderValue(context, "ID", "", mBuildType)

        var savedPinCode = KolonSSO.instance.getCommonLoginPincode(userID)
        var saveLoginType = KolonSSO.instance.getCommonLoginType(userID)

        KolonSSO.instance.insertOrUpdateLoginInfo(userID, saveLoginType, savedPinCode)
    }


    /**
     * Only the biometric and PIN branches reach the launcher below. The default branch saves
     * everything in place and returns. Any other value does nothing.
     */
    fun setLoginType(){
        if(mDoubleClickCheck) return
        var intent: Intent

        if(mCheckSettingValue == TYPE_FINGER || mCheckSettingValue == TYPE_FACE){
            mDoubleClickCheck = true
            intent = Intent(context, BiometricActivity::class.java)
        }else if(mCheckSettingValue == TYPE_PIN) {
            mDoubleClickCheck = true
            intent = Intent(context, PinCodeLoginActivity::class.java)
        }else if(mCheckSettingValue == TYPE_DEFAULT) {
            var userId = KolonSSO.instance.getValue("ID", "")
            var userPw = KolonSSO.instance.getValue("PW", "")
            // Records DEFAULT as the login type with an empty PIN before the provider flags are
            // written.
            KolonSSO.instance.insertOrUpdateLoginInfo(userId, "DEFAULT", "")

            // Three fields joined by "|": a fixed NONE, then the auto-login flag, then the ID-save
            // flag. For example, auto-login off with ID save on gives "NONE|N|Y".
            val userLoginSettingValue:String
            // Auto-login also turns on ID saving and stores both ID and password.
            if(binding.cbAutoSave.isChecked) {
                SSOUtils.putKolonProviderValue(context, "AUTOLOGIN", "Y", mBuildType)
                SSOUtils.putKolonProviderValue(context, "SAVEID", "Y", mBuildType)
                SSOUtils.putKolonProviderValue(context, "ID", userId, mBuildType)
                SSOUtils.putKolonProviderValue(context, "PW", userPw, mBuildType)
                SSOUtils.putKolonProviderValue(context, "common_autologin_yn", "Y", mBuildType)
                userLoginSettingValue = "NONE|Y|Y"
            } else {
                SSOUtils.putKolonProviderValue(context, "common_autologin_yn", "N", mBuildType)

                // Saving only the ID clears the stored password.
                if(binding.cbIdSave.isChecked) {//아이디 저장 그리고 자동 로그인 해제
                    SSOUtils.putKolonProviderValue(context, "AUTOLOGIN", "N", mBuildType)
                    SSOUtils.putKolonProviderValue(context, "SAVEID", "Y", mBuildType)
                    SSOUtils.putKolonProviderValue(context, "ID", userId, mBuildType)
                    SSOUtils.putKolonProviderValue(context, "PW", "", mBuildType)
                    userLoginSettingValue = "NONE|N|Y"
                } else {//모두 해제
                    SSOUtils.putKolonProviderValue(context, "AUTOLOGIN", "N", mBuildType)
                    SSOUtils.putKolonProviderValue(context, "SAVEID", "N", mBuildType)
                    SSOUtils.putKolonProviderValue(context, "ID", userId, mBuildType)
                    SSOUtils.putKolonProviderValue(context, "PW", "", mBuildType)
                    userLoginSettingValue = "NONE|N|N"
                }
            }

            // Sent with the device ID. The response arrives through the LiveData registered in
            // observer.
            viewModel.SaveSettingValueNotResultResponse(userId, userLoginSettingValue, getCommonDeviceId(requireContext()))
            return
        } else {
            return
        }

        // Reached only from the biometric and PIN branches, which are the only ones that assign
        // intent.
        intent.putExtra("build_type", mBuildType)
        activityResultLauncher.launch(intent)
    }

    /**
     * Maps the stored type case-insensitively: BIO to finger, PIN to PIN, DEFAULT to default. Any
     * other value falls back to TYPE_FINGER. It only sets mCheckSettingValue and the checkboxes,
     * so callers follow it with radiobuttonChange.
     */
    private fun settingViewRadaioBtnSet() {
        var userId = KolonSSO.instance.getValue("ID", "")
        val loginType = KolonSSO.instance.getCommonLoginType(userId)

        var checkType = TYPE_FINGER

        if (loginType.equals("BIO", true)) {
            checkType = TYPE_FINGER
        } else if (loginType.equals("PIN", true)) {
            checkType = TYPE_PIN
        } else if (loginType.equals("DEFAULT", true)) {
            checkType = TYPE_DEFAULT
            var autoLogin = KolonSSO.instance.getValue("AUTOLOGIN", "N")
            var saveID = KolonSSO.instance.getValue("SAVEID", "N")

            // AUTOLOGIN=Y checks both boxes. Otherwise SAVEID=Y checks only ID save. Otherwise
            // both are cleared.
            if ("Y".equals(autoLogin, true)){
                binding.cbAutoSave.isChecked = true
                binding.cbIdSave.isChecked = true
            } else if ("Y".equals(saveID,true)) {
                binding.cbAutoSave.isChecked = false
                binding.cbIdSave.isChecked = true
            } else {
                binding.cbAutoSave.isChecked = false
                binding.cbIdSave.isChecked = false
            }
        }

        mCheckSettingValue = checkType
    }

    // 안드로이드폰 생체인증 가능한지 판단.
    fun authenticateToEncrypt() {
        // Queries BIOMETRIC_WEAK support. Unavailable or missing hardware disables the finger row.
        // An enrolled or not-yet-enrolled sensor leaves it enabled.
        val biometricManager = BiometricManager.from(requireActivity())
        when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            //성공
            BiometricManager.BIOMETRIC_SUCCESS -> {
                mIsBioEnable = true
                mIsBioDataNotSave = true
            }
            // 하드웨어 비활성화
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                mIsBioEnable = false
            }
            //하드웨어 활성화 상태이나 사용자 등록이 되어 있지 않은 상태.
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                mIsBioEnable = true
                mIsBioDataNotSave = false
            }
            //지원되지 않는 하드웨어
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                mIsBioEnable = false
            }
        }
        binding.clFingerCheck.isEnabled = mIsBioEnable
    }


    /**
     * Order matters here. Biometric support is checked first, the stored type is loaded next, and
     * only then does radiobuttonChange draw the selection.
     */
    override fun initialize() {
        observer()
        authenticateToEncrypt()
        settingViewRadaioBtnSet()

        binding.tvTitle.setText("")
        binding.ivBack.visibility = View.GONE

        binding.tvAuthNextStep.visibility = View.GONE
        binding.clLoginStepLayout.visibility = View.GONE
        binding.tvUserLoginSettingTip.visibility = View.GONE
        binding.ivSettingTopLine.visibility = View.GONE
        binding.tvSimpleLoginSettingInfo.visibility = View.VISIBLE

        binding.tvUserAuthType1.isEnabled = false
        binding.tvUserAuthType2.isEnabled = true

        binding.clUserLoginSetting.visibility = View.VISIBLE
        binding.clUserAuth.visibility = View.GONE

        radiobuttonChange(mCheckSettingValue)

        // Each listener ignores further clicks until 300 ms have passed
        val fingerCanClick = AtomicBoolean(true)
        binding.clFingerCheck.setOnClickListener { view ->
            if (fingerCanClick.getAndSet(false)) {
                view.postDelayed({ fingerCanClick.set(true) }, 300L)
                // Selecting biometric redraws the radios and launches the biometric screen at
                // once. The PIN row below does the same for the PIN screen.
                radiobuttonChange(TYPE_FINGER)
                setLoginType()
            }
        }

        val pinCanClick = AtomicBoolean(true)
        binding.clPinCheck.setOnClickListener { view ->
            if (pinCanClick.getAndSet(false)) {
                view.postDelayed({ pinCanClick.set(true) }, 300L)
                radiobuttonChange(TYPE_PIN)
                setLoginType()
            }
        }

        val defaultCanClick = AtomicBoolean(true)
        binding.clDefaultCheck.setOnClickListener { view ->
            if (defaultCanClick.getAndSet(false)) {
                view.postDelayed({ defaultCanClick.set(true) }, 300L)
                radiobuttonChange(TYPE_DEFAULT)
                if(mCheckSettingValue == TYPE_DEFAULT)
                    setLoginType()
            }
        }

        val autoLoginCanClick = AtomicBoolean(true)
        binding.llAutoLogin.setOnClickListener { view ->
            if (autoLoginCanClick.getAndSet(false)) {
                view.postDelayed({ autoLoginCanClick.set(true) }, 300L)
                // Turning auto-login on forces ID save on. Turning ID save off below forces
                // auto-login off, so auto-login never stays checked without ID save.
                binding.cbAutoSave.isChecked = !binding.cbAutoSave.isChecked
                if (binding.cbAutoSave.isChecked)
                    binding.cbIdSave.isChecked = true

                // The checkbox change is saved at once only while the default option is selected.
                if(mCheckSettingValue == TYPE_DEFAULT)
                    setLoginType()
            }
        }

        val idSaveCanClick = AtomicBoolean(true)
        binding.llIdSave.setOnClickListener { view ->
            if (idSaveCanClick.getAndSet(false)) {
                view.postDelayed({ idSaveCanClick.set(true) }, 300L)
                binding.cbIdSave.isChecked = !binding.cbIdSave.isChecked
                if (!binding.cbIdSave.isChecked)
                    binding.cbAutoSave.isChecked = false
                if(mCheckSettingValue == TYPE_DEFAULT)
                    setLoginType()
            }
        }
    }

    override fun observer() {
        viewModel.successSettingValue.observer(this@SimpleLoginSettingFragment) {
        }

        viewModel.failSettingValue.observer(this@SimpleLoginSettingFragment) {
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Clearing here and in onStart lets the user choose again after returning from a launched
        // screen.
        mDoubleClickCheck = false
    }

    override fun onStart() {
        super.onStart()
        mDoubleClickCheck = false
    }
}
