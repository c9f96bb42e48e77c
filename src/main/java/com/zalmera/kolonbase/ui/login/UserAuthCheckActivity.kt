/*
 * Runs a two-stage login setup: first phone verification by SMS code, then the choice of a
 * simple-login method (biometric, PIN, or default ID/password with auto-login and save-ID
 * options). onCreate reads the intent extras to pick the starting panel, wires the views to
 * listener objects that receive this activity, and asks the view model for the nation list. The
 * view model's LiveData results come back through observer() and drive screenChange, which
 * switches between the verification panel and the settings panel. radiobuttonChange keeps
 * mCheckSettingValue and the radio buttons in step. setLoginType either starts BiometricActivity
 * or PinCodeLoginActivity, whose results land in activityResultLauncher, or stores the
 * default-login choice and posts it to the view model, whose success or failure observer closes
 * the activity.
 */
package com.zalmera.kolonbase.ui.login

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.biometric.BiometricManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.ActivityUserAuthBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import com.zalmera.kolonbase.util.getCommonDeviceId
import com.zalmera.ssolib.utils.SSOUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Members left public or internal, such as screenChange, radiobuttonChange and setLoginType, can
 * be reached by the listener and observer objects that are built with this activity.
 */
class UserAuthCheckActivity : AppCompatActivity() {

    lateinit var binding: ActivityUserAuthBinding
    /**
     * Set only from the "is_m365_view" extra. When true, the default login always stores
     * auto-login plus ID and password, and the checkbox layout stays hidden.
     */
    private var isM365View = false
    /**
     * True when the activity is opened from settings or when a child result carries
     * "is_setting_view". It changes the settings-panel branch of screenChange, what back press
     * does, and how a cancelled child result is handled.
     */
    var isSettingView = false
    /**
     * Holds the running countdown for step 2. It is cancelled on return to step 1 and in
     * onDestroy.
     */
    var mCountDownTimer: CountDownTimer? = null

    /**
     * Guard so that setLoginType starts at most one biometric or PIN activity. onStart and
     * onResume clear it when this activity comes back to the front.
     */
    private var mDoubleClickCheck = false
    private var mIsBioDataNotSave = false
    /**
     * Created on first access, which is the observer() call in onCreate.
     */
    val viewModel by lazy {
        ViewModelProvider(this, UserAuthCheckActivityViewModelFactory())[CommonLoginViewModel::class.java]
    }

    /**
     * Passed as the last argument to every SSOUtils provider call and forwarded to child
     * activities. It stays empty until the "build_type" extra is read in onCreate.
     */
    var mBuildType = ""

    /**
     * Login-method codes 1 to 4. setLoginType treats TYPE_FACE the same as TYPE_FINGER.
     */
    val TYPE_FINGER = 1
    private val TYPE_FACE = 2
    val TYPE_PIN = 3
    val TYPE_DEFAULT = 4
    /**
     * The login method currently selected. radiobuttonChange, settingViewRadaioBtnSet and
     * screenChange write it; setLoginType and onBackPressed read it.
     */
    var mCheckSettingValue = TYPE_FINGER
    val COMMON_LOGIN_SETTING_REQUEST = 1201

    /**
     * Becomes false only when the biometric check reports no hardware or unavailable hardware. The
     * non-settings panel then falls back to PIN.
     */
    private var mIsBioEnable = true

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity starts, as the Activity Result API requires.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // An "isFinish" extra decides the outcome by itself. True saves the login info and
            // closes; false keeps the screen open.
            if (result.data != null && result.data!!.hasExtra("isFinish")) {
                if (!result.data!!.getBooleanExtra("isFinish", false)) return@registerForActivityResult
                saveLoginUserInfo()
            } else {
                // A result with no data, or with no "is_setting_view" extra, is ignored and the
                // activity stays open.
                if (result.data == null) return@registerForActivityResult

                if (!result.data!!.hasExtra("is_setting_view")) return@registerForActivityResult

                isSettingView = result.data!!.getBooleanExtra("is_setting_view", false)
                val userId = SSOUtils.getKolonProviderValue(baseContext,"common_user_id","", mBuildType)
                // If the stored user ID has not expired, the settings panel is shown and the
                // activity stays open. Otherwise the expiry is marked complete, and the
                // credentials are copied into the ID and PW provider keys before closing.
                val isExpire:Boolean = KolonSSO.instance.checkExpireLoginUserId(userId)

                if (isExpire.not()) {
                    screenChange(false, false)
                    return@registerForActivityResult
                }
                val expireUserId = SSOUtils.getKolonProviderValue(baseContext,"common_user_id","", mBuildType)
                KolonSSO.instance.expireUserAuthComplete(expireUserId)

                // The ID and PW values are taken from KolonSSO getValue, not from the provider
                // read just above.
                SSOUtils.putKolonProviderValue(baseContext,"ID",KolonSSO.instance.getValue("common_user_id", ""), mBuildType)
                SSOUtils.putKolonProviderValue(baseContext,"PW",KolonSSO.instance.getValue("common_user_pw", ""), mBuildType)
            }
            // Both the isFinish-true path and the expired-user path reach this point and close
            // with RESULT_OK.
            setResult(RESULT_OK)
            finish()
        } else if (isSettingView){
            settingViewRadaioBtnSet()
            radiobuttonChange(mCheckSettingValue)
        }
    }

    /**
     * The raw length must be at least 6 and the trimmed text must not be blank. For example,
     * "12345" leaves the button disabled and "123456" enables it. " 12345" also enables it,
     * because the length check uses the untrimmed text.
     */
    private fun checkAuthButtonEnabled() {
        binding.tvAuthNumCheck.isEnabled = binding.etUserAuthNum.text.toString().trim().isNotEmpty() && binding.etUserAuthNum.text.length >= 6
    }

    /**
     * The phone field needs at least 9 raw characters and must not be blank. The country-code text
     * must also be non-blank, and that text is filled in by the nation-list observer.
     */
    private fun checkButtonEnabled() {
        binding.tvAuthNumSend.isEnabled =
            (binding.etUserPhoneNum.text.toString().trim().isNotEmpty() && binding.etUserPhoneNum.text.length >= 9)
            && binding.tvCountryCode.text.toString().trim().isNotEmpty()
    }


    @Suppress("SameParameterValue")
    private fun killApp(killSafely: Boolean) {
        if (killSafely) {
            /*
             * Run the finalizers of all remaining objects when the app exits.
             */
            System.runFinalization()
            System.exit(0)
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Registers this activity as the lifecycle owner of each view-model result stream. Most
     * streams come in success and failure pairs.
     */
    private fun observer() {
        viewModel.showProgressBar.observer(this) {
            binding.pbLoading.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.networkException.observer(this, NetworkErrorObserver(this))
        viewModel.successNationCode.observer(this) {
            // Picks the first nation whose nationNumber is "82". If there is none, the text and
            // tag stay unchanged, but the view is still enabled below.
            it.firstOrNull { it.nationNumber.equals("82", true) }?.let {
                if (Locale.getDefault().language.equals("ko", true)
                    || 45 != KolonCore.gAppId && 102 != KolonCore.gAppId && 150 != KolonCore.gAppId) {
                    binding.tvCountryCode.text =
                        "+${it.nationNumber ?: ""}(${it.nationNm ?: ""})"
                } else {
                    binding.tvCountryCode.text =
                        "+${it.nationNumber ?: ""}(${it.nationNmEn ?: ""})"
                }

                // screenChange later finds the nation by this tag to print its dial number.
                binding.tvCountryCode.tag = it.nationCd
            }

            binding.tvCountryCode.isEnabled = true
            checkButtonEnabled()
        }
        viewModel.failNationCode.observer(this, IgnoreUnitObserver)
        // A successful code request opens step 2, and that starts the countdown.
        viewModel.successReqCertNum.observer(this) {
            screenChange(false, true)
        }
        viewModel.failReqCertNum.observer(this) {
            // Resets the view model's request timestamp, then shows a one-button dialog whose OK
            // does nothing.
            viewModel.mSmsReqTimeStamp = ""
            val title = getString(R.string.common_login_phonenumber_missmatch)
            val positive = getString(R.string.dialog_ok)

            CommonNoTitleDialogFragment.getInstance(
                CommonTitleDialogData(
                    title = title,
                    buttonPositive = positive,
                    buttonNegative = "",
                    positiveCallback = NoOpAction
                )
            )
                .show(supportFragmentManager, "time_out")
        }
        viewModel.successValidCertNum.observer(this, CloseAlertObserver(this))
        viewModel.failValidCertNum.observer(this, CertMismatchObserver(this))
        // Success and failure both close with RESULT_OK, so the caller gets the same result either
        // way.
        viewModel.successSettingValue.observer(this){
            setResult(RESULT_OK)
            finish()
        }
        viewModel.failSettingValue.observer(this){
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Clears all three radio buttons and hides the checkbox layout, then checks the one for the
     * given type. TYPE_FACE, or any unknown value, is stored but leaves all three unchecked.
     */
    internal fun radiobuttonChange(type: Int){
        binding.rbFingerCheck.isChecked = false
        binding.rbPinCheck.isChecked = false
        binding.rbDefaultCheck.isChecked = false
        binding.llDefaultLoginCheckboxLayout.visibility = View.GONE

        mCheckSettingValue = type

        if (type == TYPE_FINGER) {
            binding.rbFingerCheck.isChecked = true
        } else if (type == TYPE_PIN) {
            binding.rbPinCheck.isChecked = true
        } else if (type == TYPE_DEFAULT) {
            binding.rbDefaultCheck.isChecked = true
            // The auto-login and save-ID checkboxes appear only for the default method and only
            // when neither M365 condition holds, because that path forces auto-login anyway.
            if (!isM365View && !CoreConfig.instance.isM365EmailUser()) {
                binding.llDefaultLoginCheckboxLayout.visibility = View.VISIBLE
            } else {
                binding.llDefaultLoginCheckboxLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the stored PIN and login type for the provider's common_user_id and writes them back
     * through insertOrUpdateLoginInfo.
     */
    private fun saveLoginUserInfo() {
        val userId = SSOUtils.getKolonProviderValue(baseContext,"common_user_id","", mBuildType)
        val loginPinCode = KolonSSO.instance.getCommonLoginPincode(userId)
        val loginType = KolonSSO.instance.getCommonLoginType(userId)

        KolonSSO.instance.insertOrUpdateLoginInfo(userId, loginType, loginPinCode)
    }

    /**
     * isFirst chooses the verification panel; isStep1 matters only when isFirst is true. (true,
     * true) shows phone entry, (false, true) shows code entry and starts the timer, and (false,
     * false) shows the settings panel.
     */
    internal fun screenChange(isStep1 : Boolean, isFirst : Boolean){
        if (isFirst){
            binding.tvUserAuthType1.isEnabled = true
            binding.tvUserAuthType2.isEnabled = false

            binding.clUserAuth.visibility = View.VISIBLE
            binding.clUserLoginSetting.visibility = View.GONE
            binding.ivBack.visibility = View.VISIBLE

            if (!isStep1){
                binding.clUserAuthStep1.visibility = View.GONE
                binding.clUserAuthStep2.visibility = View.VISIBLE

                val result = viewModel.nationResultList.firstOrNull { it.nationCd == binding.tvCountryCode.tag }

                // Example: with tag nationCd matching "82" and phone 1012345678, the title is "+82
                // 1012345678". With no matching nation it becomes "+ 1012345678".
                binding.tvTitle.text = "+${result?.nationNumber ?: ""} ${binding.etUserPhoneNum.text}"

                // Starts a new 5-minute countdown each time step 2 is entered.
                countDownTimer()
            }else{
                binding.clUserAuthStep1.visibility = View.VISIBLE
                binding.clUserAuthStep2.visibility = View.GONE

                binding.etUserAuthNum.setText("")
                // Going back to step 1 clears the code, stops the countdown, and checks the send
                // button again 200 ms later on the main looper.
                mCountDownTimer?.cancel()
                binding.tvTitle.text = getString(R.string.user_auth_type1)
                Handler(Looper.getMainLooper()).postDelayed({ checkButtonEnabled() }, 200)
            }
        }else{
            // The settings view hides the step indicator and tips, then loads the saved login
            // type.
            if (isSettingView){
                binding.ivBack.visibility = View.VISIBLE
                binding.tvTitle.text = getString(R.string.simple_login_title)
                binding.tvAuthNextStep.visibility = View.GONE
                binding.clLoginStepLayout.visibility = View.GONE
                binding.tvUserLoginSettingTip.visibility = View.GONE
                binding.ivSettingTopLine.visibility = View.GONE
                binding.tvSimpleLoginSettingInfo.visibility = View.VISIBLE
                settingViewRadaioBtnSet()
            }else{
                binding.ivBack.visibility = View.GONE
                binding.tvSimpleLoginSettingInfo.visibility = View.GONE
                binding.tvAuthNextStep.visibility = View.VISIBLE
                binding.clLoginStepLayout.visibility = View.VISIBLE
                binding.tvUserLoginSettingTip.visibility = View.VISIBLE
                binding.ivSettingTopLine.visibility = View.VISIBLE
                binding.tvTitle.text = getString(R.string.user_auth_type2)

                // Outside the settings view the selection always starts at TYPE_FINGER, so when
                // mIsBioEnable is false it always becomes TYPE_PIN.
                mCheckSettingValue = TYPE_FINGER

                if (!mIsBioEnable) {
                    if (mCheckSettingValue == TYPE_FINGER || mCheckSettingValue == TYPE_FACE) {
                        mCheckSettingValue = TYPE_PIN
                        radiobuttonChange(mCheckSettingValue)
                    }
                }
            }

            binding.tvUserAuthType1.isEnabled = false
            binding.tvUserAuthType2.isEnabled = true

            binding.clUserLoginSetting.visibility = View.VISIBLE
            binding.clUserAuth.visibility = View.GONE

            // Applies the chosen value to the radio buttons for both branches.
            radiobuttonChange(mCheckSettingValue)
        }
    }

    /**
     * Only biometric and PIN set the guard and start a child activity. Default stores its choice
     * and returns early, and the activity then closes through the successSettingValue or
     * failSettingValue observer.
     */
    fun setLoginType(checkSettingClick:Boolean = false){
        if (mDoubleClickCheck) return

        val intent: Intent

        if (mCheckSettingValue == TYPE_FINGER || mCheckSettingValue == TYPE_FACE) {
            mDoubleClickCheck = true

            intent = Intent(this, BiometricActivity::class.java)
        } else if (mCheckSettingValue == TYPE_PIN) {
            mDoubleClickCheck = true
            intent = Intent(this, PinCodeLoginActivity::class.java)
        } else if(mCheckSettingValue == TYPE_DEFAULT){
            val commonUserId = KolonSSO.instance.getValue("common_user_id", "")
            val commonUserPw = KolonSSO.instance.getValue("common_user_pw", "")

            KolonSSO.instance.insertOrUpdateLoginInfo(
                commonUserId,
                "DEFAULT",
                ""
            )

            // param has three pipe-separated fields: "NONE", then auto-login Y/N, then save-ID
            // Y/N, matching the provider values written alongside it. A checked auto-login wins
            // over save-ID, so both checked gives "NONE|Y|Y". With neither checked, the ID is
            // still stored but PW is cleared, giving "NONE|N|N".
            val param = if (isM365View || CoreConfig.instance.isM365EmailUser()){
                SSOUtils.putKolonProviderValue(baseContext,"AUTOLOGIN","Y", mBuildType)
                SSOUtils.putKolonProviderValue(baseContext,"SAVEID","Y", mBuildType)
                SSOUtils.putKolonProviderValue(baseContext,"ID",commonUserId, mBuildType)
                SSOUtils.putKolonProviderValue(baseContext,"PW",commonUserPw, mBuildType)
                SSOUtils.putKolonProviderValue(baseContext,"common_autologin_yn","Y", mBuildType)

                "NONE|Y|Y"
            }else{
                if (binding.cbAutoSave.isChecked){
                    SSOUtils.putKolonProviderValue(baseContext,"AUTOLOGIN","Y", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"SAVEID","Y", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"ID",commonUserId, mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"PW",commonUserPw, mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"common_autologin_yn","Y", mBuildType)

                    "NONE|Y|Y"
                }else if (binding.cbIdSave.isChecked){
                    SSOUtils.putKolonProviderValue(baseContext,"AUTOLOGIN","N", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"SAVEID","Y", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"ID",commonUserId, mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"PW","", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"common_autologin_yn","N", mBuildType)

                    "NONE|N|Y"
                }else{
                    SSOUtils.putKolonProviderValue(baseContext,"AUTOLOGIN","N", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"SAVEID","N", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"ID",commonUserId, mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"PW","", mBuildType)
                    SSOUtils.putKolonProviderValue(baseContext,"common_autologin_yn","N", mBuildType)

                    "NONE|N|N"
                }
            }

            // checkSettingClick selects which view-model save call is used. Either way the
            // function returns before the intent code below.
            return if (checkSettingClick){
                viewModel.SaveSettingValueNotResultResponse(
                    userId = KolonSSO.instance.getValue("common_user_id", ""),
                    twoFactorAuth = param,
                    deviceId = this.getCommonDeviceId()
                )
            }else{
                viewModel.SaveSettingValue(
                    userId = KolonSSO.instance.getValue("common_user_id", ""),
                    twoFactorAuth = param,
                    deviceId = this.getCommonDeviceId()
                )
            }
        } else {
            return
        }

        // The build type is forwarded so the child activity reads and writes the same provider
        // values.
        intent.putExtra("build_type", mBuildType)
        activityResultLauncher.launch(intent)
    }

    /**
     * Looks up the stored type for the "ID" value. BIO maps to finger, PIN to PIN, and DEFAULT to
     * default plus restored checkboxes; anything else, including an empty value, maps to finger.
     * The radio buttons change only when radiobuttonChange runs afterwards.
     */
    private fun settingViewRadaioBtnSet(){
        val loginType = KolonSSO.instance.getCommonLoginType(KolonSSO.instance.getValue("ID", ""))

        mCheckSettingValue = if (loginType.equals("BIO", true)){
            TYPE_FINGER
        }else if(loginType.equals("PIN", true)) {
            TYPE_PIN
        }else if (loginType.equals("DEFAULT", true)){
            val autoLogin = KolonSSO.instance.getValue("AUTOLOGIN", "N")
            val idSave = KolonSSO.instance.getValue("SAVEID", "N")

            // An auto-login value of "Y" checks both boxes, even when SAVEID is "N".
            if ("Y".equals(autoLogin, true)){
                binding.cbAutoSave.isChecked = true
                binding.cbIdSave.isChecked = true
            }else if("Y".equals(idSave, true)){
                binding.cbAutoSave.isChecked = false
                binding.cbIdSave.isChecked = true
            }else{
                binding.cbAutoSave.isChecked = false
                binding.cbIdSave.isChecked = false
            }

            TYPE_DEFAULT
        }else{
            TYPE_FINGER
        }
    }

    /**
     * Asks BiometricManager about BIOMETRIC_WEAK. Any status not listed leaves the flags as they
     * were, and mIsBioEnable starts as true. The finger option's enabled state then follows
     * mIsBioEnable.
     */
    fun authenticateToEncrypt() {
        val bioManager = BiometricManager.from(this)

        when (bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                mIsBioEnable = true
                mIsBioDataNotSave = true
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                mIsBioEnable = false
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                mIsBioEnable = false
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                mIsBioEnable = true
                mIsBioDataNotSave = false
            }
        }

        binding.clFingerCheck.isEnabled = mIsBioEnable
    }

    /**
     * 1000 * 60 is the Int 60000; times 5L it becomes the Long 300000 ms, ticking every 1000 ms,
     * which is 300 ticks.
     */
    fun countDownTimer(){
        mCountDownTimer = AuthCountDownTimer(
            this,
            1000 * 60 * 5.toLong(),
            1000
        ).start()
    }

    /**
     * Acts only in the settings view. A default selection is saved through setLoginType, which
     * closes the activity via the observers; any other selection closes at once. Outside the
     * settings view, back press does nothing.
     */
    override fun onBackPressed() {
        if (isSettingView){
           if (mCheckSettingValue == TYPE_DEFAULT){
               setLoginType()
            }else {
               finish()
           }
       }
   }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //세로방향 고정
        if (!CoreConfig.instance.isTablet(applicationContext) || KolonCore.gAppId != 168) {
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e: IllegalStateException) {
            }
        }
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_auth)
        // Lets the layout's bindings observe LiveData with this activity's lifecycle.
        binding.lifecycleOwner = this

        // Must run before screenChange so that mIsBioEnable is known before the PIN fallback
        // check.
        authenticateToEncrypt()
        observer()
        // Extras are checked in order: is_setting_view first, then is_m365_view; otherwise
        // commonLoginDevMode decides between phone entry and the settings panel.
        if (intent.hasExtra("is_setting_view")) {
            isSettingView = intent.getBooleanExtra("is_setting_view", false)
            screenChange(false, false)
        } else if (intent.hasExtra("is_m365_view")) {
            isM365View = intent.getBooleanExtra("is_m365_view", false)
            screenChange(false, false)
        } else {
            if (!CoreConfig.instance.commonLoginDevMode) {
                screenChange(true, true)
            } else {
                screenChange(false, false)
            }
        }

        // Read after the first screenChange, so that call runs with mBuildType still empty.
        if (intent.hasExtra("build_type")){
            mBuildType = intent.getStringExtra("build_type").toString()
        }

        viewModel.getSmsNationList()

        if (CoreConfig.instance.isTablet(applicationContext) && KolonCore.gAppId == 168) {
            val leftLayout = findViewById<LinearLayout>(R.id.ll_user_auth_left_layout)
            leftLayout.visibility = View.VISIBLE
            val rightLayout = findViewById<LinearLayout>(R.id.ll_user_auth_right_layout)
            rightLayout.visibility = View.VISIBLE
        }

        // Account type "C" swaps the notice text and hides the temporary-auth request row.
        if ("C".equals(CoreConfig.instance.getLoginCommonAccountType(), true)) {
            val tvSub = findViewById<TextView>(R.id.tv_user_auth_send_notice)
            tvSub.text = getString(R.string.user_auth_send_notice_commtype)
            val llTempAuth = findViewById<LinearLayout>(R.id.ll_user_temp_auth_request)
            llTempAuth.visibility = View.GONE
        } else {
            val tvSub = findViewById<TextView>(R.id.tv_user_auth_send_notice)
            tvSub.text = getString(R.string.user_auth_send_notice)
            val llTempAuth = findViewById<LinearLayout>(R.id.ll_user_temp_auth_request)
            llTempAuth.visibility = View.VISIBLE
        }

        // Uses FROM_HTML_MODE_LEGACY on API 24 and above, and the deprecated one-argument form
        // below that.
        findViewById<TextView>(R.id.tv_phone_num).text =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(
                    getString(R.string.user_auth_phone_num),
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(getString(R.string.user_auth_phone_num))
            }

        findViewById<TextView>(R.id.tv_user_auth_num).text =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(
                    getString(R.string.user_auth_num),
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(getString(R.string.user_auth_num))
            }

        // Each edit re-evaluates the matching button on every text change.
        val etPhoneNum = findViewById<EditText>(R.id.et_user_phone_num)
        etPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkButtonEnabled()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        val etAuthNum = findViewById<EditText>(R.id.et_user_auth_num)
        etAuthNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkAuthButtonEnabled()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        // Each listener gets its own AtomicBoolean, the value 300, and this activity, so one
        // listener's flag never affects another.
        findViewById<TextView>(R.id.tv_country_code).setOnClickListener(
            CountryCodeClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )


        findViewById<TextView>(R.id.tv_auth_num_send).setOnClickListener(
            RequestCertNumClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<TextView>(R.id.tv_auth_num_check).setOnClickListener(
            ValidCertNumClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(
            BackClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<LinearLayout>(R.id.ll_user_temp_auth_request).setOnClickListener(
            TempAuthRequestClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<ConstraintLayout>(R.id.cl_finger_check).setOnClickListener(
            FingerAuthClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<ConstraintLayout>(R.id.cl_pin_check).setOnClickListener(
            PinAuthClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<ConstraintLayout>(R.id.cl_default_check).setOnClickListener(
            RadioButtonClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<LinearLayout>(R.id.ll_auto_login).setOnClickListener(
            AutoSaveClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<LinearLayout>(R.id.ll_id_save).setOnClickListener(
            IdSaveClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )

        findViewById<TextView>(R.id.tv_auth_next_step).setOnClickListener(
            LoginTypeClickListener(
                AtomicBoolean(true),
                300,
                this
            )
        )
    }

    /**
     * Clears the guard each time the activity returns to the front, so setLoginType works again
     * after a child activity closes.
     */
    override fun onResume() {
        super.onResume()
        mDoubleClickCheck = false
    }

    override fun onStart() {
        super.onStart()
        mDoubleClickCheck = false
    }

    /**
     * Stops the countdown before the activity is torn down, and drops the reference.
     */
    override fun onDestroy() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }


}
