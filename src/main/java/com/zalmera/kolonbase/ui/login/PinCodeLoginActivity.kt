/*
 * Runs a two-stage six-digit PIN setup screen: the user enters a PIN, then enters it again to
 * confirm. Digits flow from onClick through addPasswd into one of two lists, chosen by
 * mFirstInput. refreshPassValueView lights the dots and calls checkInputValueOrFinish once six
 * digits are held. The first stage rejects a PIN equal to the birthday digits fetched in onCreate;
 * the second compares both lists, AES-encrypts the match and hands it to the view model. LiveData
 * handlers registered in observer then store the login values and close with RESULT_OK, or show a
 * network error and finish.
 */
package com.zalmera.kolonbase.ui.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Base64
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.ikenapp2.common.extension.setActivate
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.ActivityPincodeLoginBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.common.extension.observer as observeLiveData
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import com.zalmera.kolonbase.ui.error.ErrorRenderer
import com.zalmera.kolonbase.util.getCommonDeviceId
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper
import com.zalmera.ssolib.utils.SSOUtils
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Implements View.OnClickListener so all twenty digit views, a TextView and a ConstraintLayout per
 * key, share one onClick.
 */
class PinCodeLoginActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPincodeLoginBinding
    /**
     * The factory returns CommonLoginViewModel for any requested class; the unchecked cast holds
     * because the provider is asked only for that class. The model is created on first use, which
     * is the observer() call in onCreate.
     */
    val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CommonLoginViewModel() as T
            }
        })[CommonLoginViewModel::class.java]
    }
    /**
     * Used only by getUserBirthDay to fetch the birth date.
     */
    private val mKolonApi = KolonApiWrapper()
    /**
     * Kept so that a new mismatch or a save result can cancel a pending hint restore.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Sixteen-byte initialization vector shared by encByKey and decByKey. AES/CBC needs exactly
     * one 16-byte block, and decryption must use the same bytes as encryption.
     */
    var iv: ByteArray = byteArrayOf(0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8, 0x9, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16)
    /**
     * Passed to every SSOUtils.putKolonProviderValue call; it stays empty when the build_type
     * extra is absent.
     */
    private var mBuildType = ""
    /**
     * Digits of the first entry, one single-character string per key, at most six.
     */
    private var mPasswdValue = ArrayList<String>()
    /**
     * Digits of the confirmation entry, compared position by position with mPasswdValue.
     */
    private var mPasswdCheckValue = ArrayList<String>()
    /**
     * checkInputValueOrFinish sets this to false once a PIN passes the birthday check, and nothing
     * sets it back. From then on, add, clear and delete act on the confirmation list.
     */
    private var mFirstInput = true

    /**
     * Applies only to tablets with app id 168, the one case where onCreate leaves rotation free.
     * It hides the bottom keypad layout in landscape and shows it in portrait; other orientations
     * leave it unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (CoreConfig.instance.isTablet(applicationContext) && KolonCore.gAppId == 168) {
            when (newConfig.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    binding.llPinNumBottomLayout.visibility = View.VISIBLE
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    binding.llPinNumBottomLayout.visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks portrait unless this is a tablet with app id 168. An IllegalStateException from
        // the request is swallowed so creation continues.
        if (!CoreConfig.instance.isTablet(applicationContext) || KolonCore.gAppId != 168) {
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e: IllegalStateException) {
            }
        }

        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pincode_login)
        binding.lifecycleOwner = this
        // Registers the save handlers before any save can start, then fetches the birth date that
        // the first-stage check compares against.
        observer()
        getUserBirthDay()

        // Intent Value
        if (intent.hasExtra("build_type")) {
            // If the extra exists but is not a string, getStringExtra yields null and toString
            // stores the text "null".
            mBuildType = intent.getStringExtra("build_type").toString()
        }

        mPasswdValue = ArrayList()
        mPasswdCheckValue = ArrayList()

        val ivTitleBack = findViewById<AppCompatImageView>(R.id.iv_title_back)
        ivTitleBack.visibility = View.VISIBLE
        if (CoreConfig.instance.isTablet(applicationContext) && KolonCore.gAppId == 168) {
            // Starting visibility of the bottom layout is read from the system Resources
            // configuration, not the activity's. The left and right layouts are always shown in
            // this mode.
            val r = Resources.getSystem()
            val configuration = r.configuration
            // PIN NUM Bottom Layout
            val llPinNumBottomLayout = findViewById<LinearLayout>(R.id.ll_pin_num_bottom_layout)
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llPinNumBottomLayout.visibility = View.GONE
            } else {
                llPinNumBottomLayout.visibility = View.VISIBLE
            }
            // PIN NUM Left Layout
            val llPinNumLeftLayout = findViewById<LinearLayout>(R.id.ll_pin_num_left_layout)
            llPinNumLeftLayout.visibility = View.VISIBLE
            // PIN NUM Right Layout
            val llPinNumRightLayout = findViewById<LinearLayout>(R.id.ll_pin_num_right_layout)
            llPinNumRightLayout.visibility = View.VISIBLE
        }

        // Debounces the back arrow: the first tap flips the flag to false and finishes, taps
        // within the next 300 ms are ignored, and the posted runnable re-arms the flag.
        val atomicBoolean = AtomicBoolean(true)
        findViewById<AppCompatImageView>(R.id.iv_title_back).setOnClickListener {
            if (atomicBoolean.getAndSet(false)) {
                it.postDelayed({
                    atomicBoolean.set(true)
                }, 300)
                setResult(RESULT_CANCELED)
                finish()
            }
        }

        // Clear and delete act on whichever list mFirstInput selects.
        findViewById<TextView>(R.id.tv_numberkey_clear).setOnClickListener {
            clearPasswd()
        }
        findViewById<ImageView>(R.id.tv_numberkey_del).setOnClickListener {
            deletePasswd()
        }

        // Number Key
        findViewById<TextView>(R.id.tv_numberkey_0).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_0).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_1).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_2).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_3).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_3).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_4).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_4).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_5).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_5).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_6).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_6).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_7).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_7).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_8).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_8).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_numberkey_9).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_numberkey_9).setOnClickListener(this)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * For each digit, lights the pressed key, lights one other random key via randomClickEvent,
     * appends the digit, then unlights the pressed key after 300 ms. Views outside the list are
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Number Key
            R.id.tv_numberkey_0, R.id.cl_numberkey_0 -> {
                binding.tvNumberkey0.isActivated = true
                randomClickEvent(0)
                addPasswd("0")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey0.isActivated = false }, 300)
            }
            R.id.tv_numberkey_1, R.id.cl_numberkey_1 -> {
                binding.tvNumberkey1.isActivated = true
                randomClickEvent(1)
                addPasswd("1")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey1.isActivated = false }, 300)
            }
            R.id.tv_numberkey_2, R.id.cl_numberkey_2 -> {
                binding.tvNumberkey2.isActivated = true
                randomClickEvent(2)
                addPasswd("2")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey2.isActivated = false }, 300)
            }
            R.id.tv_numberkey_3, R.id.cl_numberkey_3 -> {
                binding.tvNumberkey3.isActivated = true
                randomClickEvent(3)
                addPasswd("3")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey3.isActivated = false }, 300)
            }
            R.id.tv_numberkey_4, R.id.cl_numberkey_4 -> {
                binding.tvNumberkey4.isActivated = true
                randomClickEvent(4)
                addPasswd("4")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey4.isActivated = false }, 300)
            }
            R.id.tv_numberkey_5, R.id.cl_numberkey_5 -> {
                binding.tvNumberkey5.isActivated = true
                randomClickEvent(5)
                addPasswd("5")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey5.isActivated = false }, 300)
            }
            R.id.tv_numberkey_6, R.id.cl_numberkey_6 -> {
                binding.tvNumberkey6.isActivated = true
                randomClickEvent(6)
                addPasswd("6")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey6.isActivated = false }, 300)
            }
            R.id.tv_numberkey_7, R.id.cl_numberkey_7 -> {
                binding.tvNumberkey7.isActivated = true
                randomClickEvent(7)
                addPasswd("7")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey7.isActivated = false }, 300)
            }
            R.id.tv_numberkey_8, R.id.cl_numberkey_8 -> {
                binding.tvNumberkey8.isActivated = true
                randomClickEvent(8)
                addPasswd("8")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey8.isActivated = false }, 300)
            }
            R.id.tv_numberkey_9, R.id.cl_numberkey_9 -> {
                binding.tvNumberkey9.isActivated = true
                randomClickEvent(9)
                addPasswd("9")
                Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey9.isActivated = false }, 300)
            }
            else -> {
            }
        }
    }

    /**
     * Appends only while the active list holds fewer than six digits. In the first stage an extra
     * digit is dropped but refreshPassValueView still runs; in the confirmation stage a full list
     * returns without refreshing.
     */
    private fun addPasswd(value: String) {
        if (mFirstInput) {
            if (mPasswdValue.isEmpty() || mPasswdValue.size < 6) {
                mPasswdValue.add(value)
            }
        } else {
            if (mPasswdCheckValue.isEmpty() || mPasswdCheckValue.size < 6) {
                mPasswdCheckValue.add(value)
            } else {
                return
            }
        }

        refreshPassValueView()
    }

    /**
     * Called by refreshPassValueView when the active list reaches six digits; mFirstInput picks
     * the branch.
     */
    private fun checkInputValueOrFinish() {
        if (mFirstInput) {
            // 생년월일과 같은 PIN은 사용 불가 처리
            val commonLoginBd = CoreConfig.instance.commonLoginBd
            var userInputValue = ""

            for (i in mPasswdValue) {
                userInputValue += i
            }

            // Uses the first three space-separated parts only when there are more than three,
            // stripping dots and parsing each. Fewer parts, including an empty string, give 0, 0,
            // 0, and a non-numeric part makes toInt throw. Example: "85.", "3.", "7.", "x" give
            // 85, 3, 7.
            val brithInfo = commonLoginBd.split(" ")
            val brithInt = if (brithInfo.size > 3) {
                intArrayOf(brithInfo[0].replace(".", "").trim().toInt(), brithInfo[1].replace(".", "").trim().toInt(), brithInfo[2].replace(".", "").trim().toInt())
            } else {
                intArrayOf(0,0,0)
            }

            // Zero-pads each part to two digits, so 85, 3, 7 becomes "850307". A part above 99
            // widens the string past six characters, so it can never equal a six-digit PIN.
            val brithStr = String.format("%02d%02d%02d", brithInt[0], brithInt[1], brithInt[2])

            // brithStr is never shorter than six characters, so the contains test is true only
            // when it is exactly "000000". An unknown birthday therefore skips the check. On a
            // match, the dialog's OK clears the first list and the user stays in stage one.
            if (!"000000".contains(brithStr, true) && userInputValue == brithStr) {
                val dialog = CommonNoTitleDialogFragment.getInstance(
                    CommonTitleDialogData(null, getString(R.string.common_login_pincode_fail), getString(R.string.dialog_ok), null, { clearPasswd() })
                )
                dialog.isCancelable = false
                dialog.show(supportFragmentManager, "close_alert")
            } else {

                // Moves to the confirmation stage and resets all six dots; the first list is kept
                // for the comparison.
                mFirstInput = false
                binding.tvPincodeInputInfo.text = getString(R.string.pincode_login_tip_2)
                binding.ivPasswd1.setActivate(false)
                binding.ivPasswd2.setActivate(false)
                binding.ivPasswd3.setActivate(false)
                binding.ivPasswd4.setActivate(false)
                binding.ivPasswd5.setActivate(false)
                binding.ivPasswd6.setActivate(false)
            }
        } else {
            // Both lists hold six digits here, so a single differing position fails the check.
            var isOK = true
            for (i in mPasswdValue.indices) {
                if (mPasswdValue[i] != mPasswdCheckValue[i]) {
                    isOK = false
                }
            }

            if (isOK) {
                // 최종 비밀번호를 암호화 및 저장
                var passStr = ""
                for (item in mPasswdValue) {
                    passStr += item
                }

                // A six-digit PIN pads to one 16-byte block, which Base64.DEFAULT turns into 24
                // characters plus a trailing newline after the "PIN|" prefix. The save's outcome
                // arrives through the handlers set in observer.
                val pinCodeValue = "PIN|" + encByKey("AES_KEY_PLACEHOLDER_0000", passStr)
                val commonUserId = KolonSSO.instance.getValue("common_user_id", "")
                val commonDeviceId = getCommonDeviceId(this)

                viewModel.SaveSettingValue(commonUserId, pinCodeValue, commonDeviceId)
            } else {
                // mFirstInput is false here, so only the confirmation list is cleared and the user
                // retypes just the second entry. Cancelling before restarting leaves a single
                // pending restore of the hint, 3 s later.
                clearPasswd()
                binding.tvPincodeInputInfo.text = getString(R.string.pincode_code_fail)
                val shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake)
                binding.tvPincodeInputInfo.startAnimation(shake)
                mCountDownTimer?.cancel()
                countDownTimer()
            }
        }
    }

    /**
     * Empties the active list and redraws the dots; with zero digits the redraw never triggers a
     * check.
     */
    private fun clearPasswd() {
        if (mFirstInput) {
            mPasswdValue.clear()
            mPasswdValue = ArrayList<String>()
        } else {
            mPasswdCheckValue.clear()
            mPasswdCheckValue = ArrayList<String>()
        }

        refreshPassValueView()
    }

    /**
     * Removes the last digit of the active list; the empty check keeps removeLast from throwing
     * NoSuchElementException.
     */
    private fun deletePasswd() {
        val passArray = if (mFirstInput) mPasswdValue else mPasswdCheckValue
        if (passArray.isEmpty()) {
            return
        }

        passArray.removeLast()
        refreshPassValueView()
    }

    /**
     * Three-second one-shot timer with no per-tick work. On finish it resets the hint to the
     * confirmation tip and swallows any exception from doing so.
     */
    fun countDownTimer() {
        mCountDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                try {
                    binding.tvPincodeInputInfo.text = getString(R.string.pincode_login_tip_2)
                } catch (e: Exception) {
                }
            }
        }.start()
    }

    /**
     * With true, runs pending finalizers and exits with status 0; with false, kills the current
     * process by its own pid.
     */
    private fun killApp(killSafely: Boolean) {
        if (killSafely) {
            System.runFinalization()
            System.exit(0)
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    private fun observer() {
        // The success and failure handlers do the same steps. Each cancels the hint timer and
        // writes AUTOLOGIN, SAVEID, ID and PW to the provider under mBuildType. It records the
        // plaintext digits as a PIN login for the user, then returns RESULT_OK with isFinish set.
        observeLiveData(viewModel.successSettingValue, this) {
            mCountDownTimer?.cancel()

            var passwdValue = ""
            for (i in mPasswdValue) {
                passwdValue += i
            }

            SSOUtils.putKolonProviderValue(baseContext, "AUTOLOGIN", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(baseContext, "SAVEID", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(baseContext, "ID", KolonSSO.instance.getValue("common_user_id", ""), mBuildType)
            SSOUtils.putKolonProviderValue(baseContext, "PW", KolonSSO.instance.getValue("common_user_pw", ""), mBuildType)

            KolonSSO.instance.insertOrUpdateLoginInfo(KolonSSO.instance.getValue("common_user_id", ""), "PIN", passwdValue)

            val intentPinCode = Intent()
            intentPinCode.putExtra("isFinish", true)
            setResult(Activity.RESULT_OK, intentPinCode)
            finish()
        }

        // Same steps as the success handler, so a failed save still returns RESULT_OK.
        observeLiveData(viewModel.failSettingValue, this) {
            mCountDownTimer?.cancel()

            var passwdValue = ""
            for (i in mPasswdValue) {
                passwdValue += i
            }

            SSOUtils.putKolonProviderValue(baseContext, "AUTOLOGIN", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(baseContext, "SAVEID", "Y", mBuildType)
            SSOUtils.putKolonProviderValue(baseContext, "ID", KolonSSO.instance.getValue("common_user_id", ""), mBuildType)
            SSOUtils.putKolonProviderValue(baseContext, "PW", KolonSSO.instance.getValue("common_user_pw", ""), mBuildType)

            KolonSSO.instance.insertOrUpdateLoginInfo(KolonSSO.instance.getValue("common_user_id", ""), "PIN", passwdValue)

            val intentPinCode = Intent()
            intentPinCode.putExtra("isFinish", true)
            setResult(Activity.RESULT_OK, intentPinCode)
            finish()
        }

        // Shows a network error dialog whose callback finishes without setResult, so the caller
        // receives the default RESULT_CANCELED.
        observeLiveData(viewModel.networkException, this) {
            runOnUiThread {
                ErrorRenderer.showNetworkErrorDialogNoTouchByActivity(this, {
                    finish()
                })
            }
        }
    }

    /**
     * Picks a digit other than realClick by drawing again on a match; each draw repeats with a 1
     * in 10 chance. It lights that key for 300 ms, so each tap highlights two keys.
     */
    private fun randomClickEvent(realClick: Int) {
        val random = Random().nextInt(10)

        if (realClick == random) {
            randomClickEvent(realClick)
        } else {
            when (random) {
                0 -> {
                    binding.tvNumberkey0.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey0.isActivated = false }, 300)
                }
                1 -> {
                    binding.tvNumberkey1.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey1.isActivated = false }, 300)
                }
                2 -> {
                    binding.tvNumberkey2.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey2.isActivated = false }, 300)
                }
                3 -> {
                    binding.tvNumberkey3.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey3.isActivated = false }, 300)
                }
                4 -> {
                    binding.tvNumberkey4.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey4.isActivated = false }, 300)
                }
                5 -> {
                    binding.tvNumberkey5.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey5.isActivated = false }, 300)
                }
                6 -> {
                    binding.tvNumberkey6.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey6.isActivated = false }, 300)
                }
                7 -> {
                    binding.tvNumberkey7.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey7.isActivated = false }, 300)
                }
                8 -> {
                    binding.tvNumberkey8.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey8.isActivated = false }, 300)
                }
                9 -> {
                    binding.tvNumberkey9.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({ binding.tvNumberkey9.isActivated = false }, 300)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Lights dots 1 to count and dims the rest; for example, count 3 lights the first three. A
     * size outside 0..6 returns early, and reaching six hands off to checkInputValueOrFinish.
     */
    private fun refreshPassValueView() {
        val infoArray = if (mFirstInput) mPasswdValue else mPasswdCheckValue
        val count = infoArray.size

        if (count !in 0..6) {
            return
        }

        val passwdViews = listOf(
            binding.ivPasswd1,
            binding.ivPasswd2,
            binding.ivPasswd3,
            binding.ivPasswd4,
            binding.ivPasswd5,
            binding.ivPasswd6
        )

        for (i in passwdViews.indices) {
            passwdViews[i].setActivate(i < count)
        }

        if (count == 6) {
            checkInputValueOrFinish()
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Takes the key as UTF-8 bytes and Base64-decodes the second argument before AES/CBC
     * decryption. AES accepts keys of 16, 24 or 32 bytes; other sizes make init throw
     * InvalidKeyException.
     */
    fun decByKey(key: String, plainText: String?): String {
        return decByKey(key.toByteArray(charset("UTF-8")), Base64.decode(plainText, Base64.DEFAULT))
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decByKey(key: ByteArray?, encText: ByteArray?): String {
        val skeySpec = SecretKeySpec(key, "AES")
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec(iv))

        // A wrong key or iv, or corrupt input, usually surfaces here as BadPaddingException.
        // Kotlin's String(ByteArray) decodes the result as UTF-8.
        val decrypted: ByteArray = cipher.doFinal(encText)
        return String(decrypted)
    }

    /**
     * UTF-8 encodes both arguments, so decByKey with the same key and iv reads the value back.
     */
    fun encByKey(key: String, value: String): String {
        return encByKey(key.toByteArray(charset("UTF-8")), value.toByteArray(charset("UTF-8")))
    }

    fun encByKey(key: ByteArray?, value: ByteArray?): String {
        val skeySpec = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(iv))
        // PKCS5 padding adds 1 to 16 bytes, so the output length is the input length rounded up to
        // the next multiple of 16.
        val encrypted = cipher.doFinal(value)
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    /**
     * Logs in with the stored id and password to read the birth date into
     * CoreConfig.commonLoginBd, using an empty string when birthDt is null. Failures are ignored,
     * so the birthday check uses whatever value was stored last.
     */
    fun getUserBirthDay() {
        val id = KolonSSO.instance.getValue("common_user_id", "")
        val pw = KolonSSO.instance.getValue("common_user_pw", "")
        mKolonApi.simpleLogin(id, pw, "Y", { CoreConfig.instance.commonLoginBd = it?.birthDt ?: "" }, { })
    }
}
