/*
 * Runs a six-digit PIN check inside SimpleLgoinCheckActivity. Each number key's TextView and its
 * ConstraintLayout send clicks to onClick. onClick lights the pressed key and one random decoy key
 * for 300 ms, then appends the digit to mPasswdValue. refreshPassValueView redraws the six dots
 * from the list size and, at six digits, calls checkInputValueOrFinish, which compares the joined
 * digits with the PIN the SSO singleton holds for the saved ID. A match ends the activity with a
 * success result; a miss clears the input and either shows a three-second shaking error or, on the
 * tenth miss, opens the retry fragment.
 */
package com.zalmera.kolonbase.ui.login.fragment

import android.content.res.Configuration
import android.content.res.Resources
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.ikenapp2.common.extension.setActivate
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.ActivityPincodeLoginBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.login.CommonLoginViewModel
import com.zalmera.kolonbase.ui.login.SimpleLgoinCheckActivity
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements View.OnClickListener so that the twenty number-key views share one handler, onClick,
 * which tells them apart by view id.
 */
class PinCodeFragment() : BaseFragment<ActivityPincodeLoginBinding>(R.layout.activity_pincode_login, false),
    View.OnClickListener {

    /**
     * Built on first use and scoped to this fragment. The factory runs only when the
     * ViewModelProvider has no stored CommonLoginViewModel, and it ignores the requested class, so
     * the cast is valid only for the get call below.
     */
    val viewModel : CommonLoginViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return CommonLoginViewModel() as T
            }
        }).get(CommonLoginViewModel::class.java)
    }

    companion object {
        /**
         * Number of digits in a complete PIN. Both the input cap in addPasswd and the trigger for
         * the check in refreshPassValueView follow from this size.
         */
        private const val TOTEL_PASSWD_LENGTH = 6
    }

    /**
     * Counts wrong six-digit attempts for the life of this fragment instance. A correct PIN does
     * not reset it, and reaching 10 sends the user to the retry fragment.
     */
    private var mFailCount = 0
    /**
     * Entered digits as one-character strings, in the order typed, capped at TOTEL_PASSWD_LENGTH
     * entries.
     */
    private var mPasswdValue: ArrayList<String> = ArrayList()
    private var mIsOnlyCheck = false
    /**
     * Set only by countDownTimer after a failed attempt. It is cancelled on success, on the tenth
     * failure and before each restart, so at most one timer that this field tracks is running.
     */
    private var mCountDownTimer: CountDownTimer? = null
    var iv = byteArrayOf(0x01, 0x02, 0x03, 0x04 , 0x05, 0x06, 0x07, 0x08, 0x09, 0x10, 0x11, 0x12, 0x13,0x14,0x15,0x16)


    /**
     * Sets up the whole screen: tablet layout, texts, cancel button, clear and delete keys and the
     * ten digit keys. It then asks the SSO singleton to save its common login info.
     */
    override fun initialize() {
        observer()
        mPasswdValue = ArrayList()

        // Only on tablets when KolonCore.gAppId equals 168 are the side keypads shown and the
        // bottom keypad toggled by orientation; everywhere else the layout keeps its XML
        // visibility.
        if (CoreConfig.getInstance().isTablet(requireContext()) && KolonCore.gAppId == 168) {
            // The orientation is read from the system Resources configuration, not from this
            // fragment's resources.
            val res = Resources.getSystem()
            val config = res.configuration
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requireView().findViewById<LinearLayout>(R.id.ll_pin_num_bottom_layout).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_pin_num_bottom_layout).visibility = View.VISIBLE
            }

            requireView().findViewById<LinearLayout>(R.id.ll_pin_num_left_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_pin_num_right_layout).visibility = View.VISIBLE
        }

        // The back arrow is hidden, so the cancel text below is the way to leave this screen.
        requireView().findViewById<AppCompatImageView>(R.id.iv_title_back).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_pincode_input_info).text = getString(R.string.pincode_login_tip_3)
        requireView().findViewById<TextView>(R.id.tv_simple_login_cancel).isVisible = true
        // Cancel is guarded by OnSingleClickListener so that a double tap does not change the
        // fragment twice.
        requireView().findViewById<TextView>(R.id.tv_simple_login_cancel)
            .setOnClickListener(OnSingleClickListener())

        requireView().findViewById<TextView>(R.id.tv_numberkey_clear).setOnClickListener { clearPasswd() }
        requireView().findViewById<ImageView>(R.id.tv_numberkey_del).setOnClickListener { deletePasswd() }

        // Both the digit TextView and its surrounding ConstraintLayout are registered, so a tap on
        // either one reaches the same branch in onClick.
        requireView().findViewById<TextView>(R.id.tv_numberkey_0).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_0).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_1).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_2).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_3).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_4).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_5).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_6).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_6).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_numberkey_7).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_8).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_8).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_numberkey_9).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_numberkey_9).setOnClickListener(this)

        KolonSSO.getInstance().saveCommonLoginInfo()
        
    }

    /**
     * Keeps the tablet layout in step after rotation. Only the bottom keypad changes here; the
     * side keypads stay as initialize left them. An undefined orientation matches no branch and
     * changes nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (CoreConfig.getInstance().isTablet(requireContext()) && KolonCore.gAppId == 168)
            when (newConfig.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    binding.llPinNumBottomLayout.visibility = View.VISIBLE
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    binding.llPinNumBottomLayout.visibility = View.GONE
                }
            }
    }

    /**
     * Empty, although initialize calls it before any view setup.
     */
    override fun observer() {}

    /**
     * Each branch runs the same three steps: it lights the key, lights a decoy through
     * randomClickEvent, then adds the digit. Because addPasswd may run the check and finish the
     * activity, the 300 ms reset is posted last.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_numberkey_0, R.id.cl_numberkey_0 -> {
                binding.tvNumberkey0.isActivated = true
                randomClickEvent(0)
                addPasswd("0")
                // A fresh main-looper Handler per press clears the highlight after 300 ms, so
                // quick presses on different keys overlap without cancelling each other.
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey0.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_1, R.id.cl_numberkey_1 -> {
                binding.tvNumberkey1.isActivated = true
                randomClickEvent(1)
                addPasswd("1")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey1.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_2, R.id.cl_numberkey_2 -> {
                binding.tvNumberkey2.isActivated = true
                randomClickEvent(2)
                addPasswd("2")
                Handler(Looper.getMainLooper()).postDelayed({

                    binding.tvNumberkey2.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_3, R.id.cl_numberkey_3 -> {
                binding.tvNumberkey3.isActivated = true
                randomClickEvent(3)
                addPasswd("3")
                Handler(Looper.getMainLooper()).postDelayed({

                    binding.tvNumberkey3.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_4, R.id.cl_numberkey_4 -> {
                binding.tvNumberkey4.isActivated = true
                randomClickEvent(4)
                addPasswd("4")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey4.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_5, R.id.cl_numberkey_5 -> {
                binding.tvNumberkey5.isActivated = true
                randomClickEvent(5)
                addPasswd("5")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey5.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_6, R.id.cl_numberkey_6 -> {
                binding.tvNumberkey6.isActivated = true
                randomClickEvent(6)
                addPasswd("6")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey6.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_7, R.id.cl_numberkey_7 -> {
                binding.tvNumberkey7.isActivated = true
                randomClickEvent(7)
                addPasswd("7")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey7.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_8, R.id.cl_numberkey_8 -> {
                binding.tvNumberkey8.isActivated = true
                randomClickEvent(8)
                addPasswd("8")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey8.isActivated = false
                }, 300)
            }
            R.id.tv_numberkey_9, R.id.cl_numberkey_9 -> {
                binding.tvNumberkey9.isActivated = true
                randomClickEvent(9)
                addPasswd("9")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.tvNumberkey9.isActivated = false
                }, 300)
            }
        }
    }

    /**
     * Appends one digit and always redraws the dots, even when the digit is dropped.
     */
    private fun addPasswd(value: String) {
        // The isEmpty test adds nothing to the size test; in effect a digit is stored only while
        // fewer than six are held. With six already held, the seventh press is ignored, but the
        // redraw below runs the check again.
        if (mPasswdValue.isEmpty() || mPasswdValue.size  < TOTEL_PASSWD_LENGTH) {
            mPasswdValue.add(value)
        }
        refreshPassValueView()
    }

    private fun checkInputValueOrFinish() {

        // The expected PIN is looked up with the stored "ID" value, which defaults to an empty
        // string when no ID is saved.
        val correctCode = KolonSSO.getInstance().getCommonLoginPincode(
            KolonSSO.getInstance().getValue(
                "ID", ""
            ))
        // Joins the digits in entry order; for example, presses 1,2,3,4,5,6 give "123456".
        var inputCode = ""
        for (i in mPasswdValue){
            inputCode += i
        }

        // Compares ignoring case. For a digit-only PIN this is the same as plain equality.
        if (correctCode.equals(inputCode,true)) {
            // 인증 로그
            viewModel.LogSecureLoginAct(KolonSSO.getInstance().getValue("ID", ""),"pinCodeCert", "핀번호 인증", "OK", "Success")
            // Stops any pending error-text reset before the activity finishes.
            mCountDownTimer?.cancel()
            (activity as SimpleLgoinCheckActivity)
                .setResultAndFinish(SimpleLgoinCheckActivity.RESULT_CERT_SUCCESS)
        } else {
            // Clearing first resets the six dots to empty. Later presses then start a new attempt,
            // not a seventh digit.
            clearPasswd()
            mFailCount += 1
            // The message starts with the running count, so the third miss logs "3" followed by
            // the fixed suffix.
            val failMessage = "$mFailCount" + "회 인증 실패"
            viewModel.LogSecureLoginAct(KolonSSO.getInstance().getValue("ID", ""),"pinCodeCert", "핀번호 인증", "NG", failMessage)
            // The tenth miss, and any later one, hands off to the retry fragment with true as the
            // second argument. The cancel button passes false.
            if (mFailCount >= 10) {
                mCountDownTimer?.cancel()
                (activity as SimpleLgoinCheckActivity)
                    .changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY, true)
            } else {
                binding.tvPincodeInputInfo.text = getString(R.string.pincode_code_fail)
                val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_shake) // 흔들림되는 애니메이션 가져오기.
                binding.tvPincodeInputInfo.startAnimation(shake) // 텍스트뷰에 흔들림 애니메이션 반영.
                // Cancelling first means that a second miss inside three seconds restarts the full
                // three-second wait. The earlier timer cannot restore the tip text early.
                mCountDownTimer?.cancel()
                countDownTimer()
            }
        }
    }
    /**
     * Empties the current list and then swaps in a new one. The redraw turns all six dots off.
     */
    private fun clearPasswd() {
        mPasswdValue.clear()
        mPasswdValue = ArrayList()
        refreshPassValueView()
    }

    /**
     * Does nothing on an empty list, so the dots are redrawn only when a digit was actually
     * removed.
     */
    private fun deletePasswd() {
        if (mPasswdValue.isNotEmpty()) {
            // Drops the most recent digit; for example, [1,2,3] becomes [1,2].
            mPasswdValue.removeLast()
            refreshPassValueView()
        }
    }

    /**
     * Highlights a decoy key for 300 ms together with the pressed one. Random().nextInt(10) draws
     * from 0 to 9, and a draw equal to the pressed key is drawn again.
     */
    private fun randomClickEvent(realClick: Int) {
        // A new Random is created on every draw. The value can be any of 0..9, including the
        // pressed key.
        val num = Random().nextInt(10)
        if (realClick == num) {
            // Draws again by recursion until the value differs from the pressed key. Each draw
            // matches with probability 1/10, so about 1.1 draws are expected.
            randomClickEvent(realClick)
        } else {
            when(num){
                0 -> {
                    binding.tvNumberkey0.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey0.isActivated = false
                    }, 300)
                }
                1 -> {
                    binding.tvNumberkey1.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey1.isActivated = false
                    }, 300)
                }
                2 -> {
                    binding.tvNumberkey2.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey2.isActivated = false
                    }, 300)
                }
                3 -> {
                    binding.tvNumberkey3.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey3.isActivated = false
                    }, 300)
                }
                4 -> {
                    binding.tvNumberkey4.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey4.isActivated = false
                    }, 300)
                }
                5 -> {
                    binding.tvNumberkey5.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey5.isActivated = false
                    }, 300)
                }
                6 -> {
                    binding.tvNumberkey6.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey6.isActivated = false
                    }, 300)
                }
                7 -> {
                    binding.tvNumberkey7.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey7.isActivated = false
                    }, 300)
                }
                8 -> {
                    binding.tvNumberkey8.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey8.isActivated = false
                    }, 300)
                }
                9 -> {
                    binding.tvNumberkey9.isActivated = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.tvNumberkey9.isActivated = false
                    }, 300)
                }
            }
        }
    }

    /**
     * Dot i is lit exactly when at least i digits are held. For example, size 3 lights dots 1–3
     * and turns off 4–6. No branch covers a size above six, and addPasswd never produces one.
     */
    private fun refreshPassValueView() {

        when (mPasswdValue.size) {
            0 -> {
                setActivate(binding.ivPasswd1, false)
                setActivate(binding.ivPasswd2, false)
                setActivate(binding.ivPasswd3, false)
                setActivate(binding.ivPasswd4, false)
                setActivate(binding.ivPasswd5, false)
                setActivate(binding.ivPasswd6, false)
            }
            1 -> {
                setActivate(binding.ivPasswd1, true)
                setActivate(binding.ivPasswd2, false)
                setActivate(binding.ivPasswd3, false)
                setActivate(binding.ivPasswd4, false)
                setActivate(binding.ivPasswd5, false)
                setActivate(binding.ivPasswd6, false)
            }
            2 -> {
                setActivate(binding.ivPasswd1, true)
                setActivate(binding.ivPasswd2, true)
                setActivate(binding.ivPasswd3, false)
                setActivate(binding.ivPasswd4, false)
                setActivate(binding.ivPasswd5, false)
                setActivate(binding.ivPasswd6, false)
            }
            3 -> {
                setActivate(binding.ivPasswd1, true)
                setActivate(binding.ivPasswd2, true)
                setActivate(binding.ivPasswd3, true)
                setActivate(binding.ivPasswd4, false)
                setActivate(binding.ivPasswd5, false)
                setActivate(binding.ivPasswd6, false)
            }
            4 -> {
                setActivate(binding.ivPasswd1, true)
                setActivate(binding.ivPasswd2, true)
                setActivate(binding.ivPasswd3, true)
                setActivate(binding.ivPasswd4, true)
                setActivate(binding.ivPasswd5, false)
                setActivate(binding.ivPasswd6, false)
            }
            5 -> {
                setActivate(binding.ivPasswd1, true)
                setActivate(binding.ivPasswd2, true)
                setActivate(binding.ivPasswd3, true)
                setActivate(binding.ivPasswd4, true)
                setActivate(binding.ivPasswd5, true)
                setActivate(binding.ivPasswd6, false)
            }
            6 -> {
                setActivate(binding.ivPasswd1, true)
                setActivate(binding.ivPasswd2, true)
                setActivate(binding.ivPasswd3, true)
                setActivate(binding.ivPasswd4, true)
                setActivate(binding.ivPasswd5, true)
                setActivate(binding.ivPasswd6, true)
                // Reaching six digits is the only trigger for the PIN check. It runs after all six
                // dots are lit, so the full indicator is drawn before the check clears it or the
                // activity finishes.
                checkInputValueOrFinish()
            }
        }

    }

    // Ignores repeated clicks on the cancel button for 300 ms
    inner class OnSingleClickListener : View.OnClickListener {

        /**
         * Starts true so that the first click passes. The flag is false during the 300 ms window
         * after each accepted click.
         */
        private var running = AtomicBoolean(true)

        override fun onClick(view: View) {
            // getAndSet(false) accepts a click and closes the gate in one step. Only the click
            // that sees true goes on to change the fragment.
            if (running.getAndSet(false)) {
                // The gate reopens through the clicked view's message queue, 300 ms after the
                // accepted click.
                view.postDelayed({
                    running.set(true)
                }, 300)

                (activity as SimpleLgoinCheckActivity)
                    .changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY, false)
            }
        }
    }
    /**
     * Shows the failure text for three seconds and then restores the normal input tip. The
     * one-second ticks are unused.
     */
    fun countDownTimer() {
        // Runs for 3000 ms with 1000 ms ticks. Only onFinish does any work, after about three
        // seconds.
        mCountDownTimer = object: CountDownTimer(3000, 1000) {
            override fun onTick (millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // getString needs an attached fragment. If the fragment has been detached, or its
                // view destroyed, before the timer ends, the exception is caught and the text is
                // left as it was.
                try {
                    binding.tvPincodeInputInfo.text = getString(R.string.pincode_login_tip_3)
                } catch (e: Exception) {
                }
            }
        }.start()
    }
}
