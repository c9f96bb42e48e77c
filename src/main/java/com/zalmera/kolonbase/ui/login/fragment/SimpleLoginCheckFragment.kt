/*
 * Shows the retry or setup screen for simple login (PIN or biometric) inside
 * SimpleLgoinCheckActivity. It reads static state on that activity (mLoginType, mIsSupportedBio,
 * mIsNotSupportAndNext) to choose the status text, the buttons and the settings links that appear.
 * It can also run a 60-second lockout that disables the retry button. Clicks go back to the
 * activity's changeFragment, so the host must be a SimpleLgoinCheckActivity, or the casts throw
 * ClassCastException.
 */
package com.zalmera.kolonbase.ui.login.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.View
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentSimpleLoginRetryBinding
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.common.base.OnBackPressedListener
import com.zalmera.kolonbase.ui.login.SimpleLgoinCheckActivity
import java.util.concurrent.TimeUnit

class SimpleLoginCheckFragment : BaseFragment<FragmentSimpleLoginRetryBinding>(R.layout.fragment_simple_login_retry,false), OnBackPressedListener {
    companion object {
        fun getInstance(isFail:Boolean): SimpleLoginCheckFragment {
            val fragment = SimpleLoginCheckFragment()
            // True makes initialize start the 60-second lockout. It is kept in the arguments, so a
            // fragment that the framework re-creates starts it again.
            fragment.arguments = Bundle().apply { putBoolean("isFail", isFail) }
            return fragment
        }
    }

    /**
     * Holds the lockout timer started by countDownTimer; each call overwrites the reference with a
     * new timer.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Reads the flag written by getInstance and falls back to false when the fragment has no
     * arguments, so a plain constructor call never starts the lockout.
     */
    private val mIsFailCountMax get() = arguments?.getBoolean("isFail") ?: false

    /**
     * Biometrics are unsupported but the user chose to go on: the retry button shows but stays
     * disabled, and the login-setting link and tip replace the biometric-setting link. In this
     * file only the timer's onFinish sets the button enabled again.
     */
    private fun setNotSupportBioAndLoginView() {
        binding.tvSimpleLoginStatus.text = getString(R.string.simple_login_bio)
        binding.btnSimpleBioOk.visibility = View.GONE
        binding.btnSimpleLoginOk.visibility = View.VISIBLE
        binding.btnSimpleLoginOk.isEnabled = false

        binding.tvSimpleBioSetting.visibility = View.GONE
        binding.tvSimpleLoginSetting.visibility = View.VISIBLE

        binding.clSimpleLoginSettingTip.visibility = View.VISIBLE
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. Each tick writes the remaining whole seconds into the
     * formatted message: millisUntilFinished 59400 becomes 59 because toSeconds truncates.
     */
    fun countDownTimer() {
        binding.btnSimpleLoginOk.isEnabled = false
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // getString throws when the fragment is no longer attached, so an error here drops
                // only this tick's update.
                try {
                    var message = getString(R.string.base_login_sixty_second_after_retry)
                    message = String.format(message, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))
                    binding.tvSimpleLoginStatus2.text = message
                } catch (e:Exception){

                }
            }

            // Restores the same second status line that initialize sets when there is no lockout,
            // then enables retry; any other login type clears the line.
            override fun onFinish() {
                try {
                    if(SimpleLgoinCheckActivity.mLoginType.equals("PIN", true)) {
                        binding.tvSimpleLoginStatus2.text = getString(R.string.pincode_login_tip_4)
                    } else if(SimpleLgoinCheckActivity.mLoginType.equals("BIO", true)) {
                        binding.tvSimpleLoginStatus2.text =
                            if (SimpleLgoinCheckActivity.mIsSupportedBio) getString(R.string.user_bio_cert_tip) else getString(R.string.user_bio_cert_add_info2)
                    } else {
                        binding.tvSimpleLoginStatus2.text = ""
                    }
                    binding.btnSimpleLoginOk.isEnabled = true
                } catch (e:Exception){

                }
            }
        }.start()
    }

    /**
     * Opens the system screen for enrolling a credential, chosen by API level. Each result
     * callback ignores the result and reopens the BIO fragment, whether the user enrolled or
     * backed out.
     */
    fun goBiometricSettings(){
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                //30 R 11
                val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, 255)
                }
                startActivityForResult(enrollIntent){
                        result, data ->

                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_BIO, false)
                }
            }

            // API 28 and 29 use the fingerprint enrollment action.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                //28 P 9
                val enrollIntent = Intent(Settings.ACTION_FINGERPRINT_ENROLL)
                startActivityForResult(enrollIntent){
                        result, data ->
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_BIO, false)
                }
            }

            else -> {
                // Below API 28 only the general security settings screen is opened.
                val enrollIntent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                startActivityForResult(enrollIntent){
                        result, data ->
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_BIO, false)
                }
            }
        }
    }

    /**
     * Runs in three stages: the views are set by login type, then the second status line is set or
     * the lockout starts, then the listeners are attached. For PIN only the status label changes,
     * and every other view keeps its layout default.
     */
    override fun initialize() {
        if(SimpleLgoinCheckActivity.mLoginType.equals("PIN", true)) {
            binding.tvSimpleLoginStatus.text = "PIN"
        } else if(SimpleLgoinCheckActivity.mLoginType.equals("BIO", true)) {
            // Supported biometrics show the same arrangement as setNotSupportBioAndLoginView,
            // except the retry button is not disabled here.
            if(SimpleLgoinCheckActivity.mIsSupportedBio) {
                binding.tvSimpleLoginStatus.text = getString(R.string.simple_login_bio)
                binding.btnSimpleBioOk.visibility = View.GONE
                binding.btnSimpleLoginOk.visibility = View.VISIBLE
                binding.tvSimpleBioSetting.visibility = View.GONE
                binding.tvSimpleLoginSetting.visibility = View.VISIBLE
                binding.clSimpleLoginSettingTip.visibility = View.VISIBLE
            } else {
                if(SimpleLgoinCheckActivity.mIsNotSupportAndNext) {
                    //생체인증 못 하지만 그래도 사용할래
                    //생체인증 사용 X + 생체설정 화면 X
                    setNotSupportBioAndLoginView()
                } else {
                    //생체인증이 지원되지 않음 + 다시하기 + 이제 그만
                    //생체인증 사용 O + 생체설정 화면 O
                    binding.tvSimpleLoginStatus.text = getString(R.string.user_bio_cert_not_save)
                    binding.btnSimpleBioOk.visibility = View.VISIBLE
                    binding.btnSimpleLoginOk.visibility = View.GONE
                    binding.tvSimpleBioSetting.visibility = View.VISIBLE
                    binding.tvSimpleLoginSetting.visibility = View.GONE
                    binding.clSimpleLoginSettingTip.visibility = View.GONE
                }
            }
        }

        // During lockout the second status line stays unset until the timer's first tick.
        if(mIsFailCountMax) {
            countDownTimer()
        } else {
            if(SimpleLgoinCheckActivity.mLoginType.equals("PIN", true)) {
                binding.tvSimpleLoginStatus2.text = getString(R.string.pincode_login_tip_4)
            } else if(SimpleLgoinCheckActivity.mLoginType.equals("BIO", true)) {
                binding.tvSimpleLoginStatus2.text =
                    if (SimpleLgoinCheckActivity.mIsSupportedBio) getString(R.string.user_bio_cert_tip) else getString(R.string.user_bio_cert_add_info2)
            }
        }

        // Sends the user to the fragment that matches mLoginType. A null, empty or unrecognised
        // type leaves the screen as it is.
        binding.btnSimpleLoginOk.setOnClickListener {
            if(SimpleLgoinCheckActivity.mLoginType != null
                && SimpleLgoinCheckActivity.mLoginType!!.isNotEmpty()) {
                if(SimpleLgoinCheckActivity.mLoginType.equals("PIN", true)) {
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_PIN, false)
                } else if(SimpleLgoinCheckActivity.mLoginType.equals("BIO", true)) {
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_BIO, false)
                } else if(SimpleLgoinCheckActivity.mLoginType.equals("DEFAULT", true)) {
                    (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_DEFAULT, false)
                }
            }
        }

        // The login-setting link always goes to the ONLY_LOGIN fragment, whatever the login type.
        binding.tvSimpleLoginSetting.setOnClickListener {
            (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_ONLY_LOGIN, false)
        }

        binding.tvSimpleBioSetting.setOnClickListener {
            goBiometricSettings()
        }

        // Sets the shared flag before redrawing, so a later initialize takes the
        // mIsNotSupportAndNext branch and shows this same view.
        binding.btnSimpleBioOk.setOnClickListener {
            SimpleLgoinCheckActivity.mIsNotSupportAndNext = true
            setNotSupportBioAndLoginView()
        }
    }

    override fun observer() {

    }
    override fun onBackPressed(): Boolean {
        return false
    }
}
