/*
 * Collects a user number and a login name and submits them for temporary certification through
 * CommonLoginViewModel. onCreate registers the view-model observers, then wires the two text
 * fields so that every edit re-checks whether the send button is enabled. A send tap passes the
 * stored "common_user_id" and both trimmed fields to validTempCert. The results come back through
 * observer(): it shows progress, a success dialog that returns RESULT_OK and finishes, a failure
 * dialog, or a network error dialog. Back presses are ignored, so the screen closes only through
 * the close icon or the success dialog.
 */
package com.zalmera.kolonbase.ui.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.ActivityTempAuthBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import com.zalmera.kolonbase.ui.error.ErrorRenderer

import java.util.concurrent.atomic.AtomicBoolean

class TempAuthRequestActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTempAuthBinding



    /**
     * The factory always builds a CommonLoginViewModel with no arguments. ViewModelProvider reuses
     * an existing instance from this activity's store, so the factory runs only when no instance
     * is stored yet.
     */
    val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return CommonLoginViewModel() as T
            }
        })[CommonLoginViewModel::class.java]
    }


    /**
     * Filled from the "build_type" extra in onCreate, and stays empty when that extra is absent.
     */
    private var mBuildType: String = ""
    private var mYear: Int = 1980
    private var mMonth: Int = 0
    private var mDay: Int = 1


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Portrait is locked unless the device is a tablet and gAppId is 168. This is the exact
        // opposite of the condition at the side-layout block below. An IllegalStateException from
        // the orientation request is swallowed so the screen still opens.
        if (!CoreConfig.instance.isTablet(applicationContext) || KolonCore.gAppId != 168)
            try { // 화면 가로전환 끈다
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e: IllegalStateException) {
            }

        // This must run before setContentView on the next step, because a window feature cannot be
        // requested once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_temp_auth)
        binding.lifecycleOwner = this

        // Registered right after binding is assigned, because every observer callback touches
        // binding views.
        observer()


        // 인텐트 받기
        val intent: Intent = intent
        if (intent.hasExtra("build_type"))
            mBuildType = intent.getStringExtra("build_type").toString()


        if (CoreConfig.instance.isTablet(applicationContext) && KolonCore.gAppId == 168) {
            val leftLayout: LinearLayout = findViewById(R.id.ll_tempauth_left_layout)
            leftLayout.visibility = View.VISIBLE

            val rightLayout: LinearLayout = findViewById(R.id.ll_tempauth_right_layout)
            rightLayout.visibility = View.VISIBLE

        }



        val seUserNum: TextView = findViewById(R.id.tv_user_pk_num)
        // API 24 and above use the flag-taking fromHtml; older versions fall back to the
        // single-argument form. The string resource is rendered as HTML in both cases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seUserNum.setText(Html.fromHtml(getString(R.string.user_pk_num), HtmlCompat.FROM_HTML_MODE_LEGACY))
        } else {
            seUserNum.setText(Html.fromHtml(getString(R.string.user_pk_num)))
        }

        val passNum: TextView = findViewById(R.id.tv_user_login_name)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            passNum.setText(Html.fromHtml(getString(R.string.user_login_name), HtmlCompat.FROM_HTML_MODE_LEGACY))
        } else {
            passNum.setText(Html.fromHtml(getString(R.string.user_login_name)))
        }

        val et_user_pk_num: EditText = findViewById(R.id.et_user_pk_num)
        // Both watchers call checkButtonEnabled on each change, so the send button follows the
        // current contents of both fields.
        et_user_pk_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkButtonEnabled()
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })

        val et_user_login_name: EditText = findViewById(R.id.et_user_login_name)
        et_user_login_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkButtonEnabled()
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })

        val sendUserSend: TextView = findViewById(R.id.tv_auth_user_send)
        // The first tap flips the flag to false and goes through. Further taps are dropped until
        // the posted reset sets it back to true 300 ms later. For example, two taps 100 ms apart
        // submit only once.
        val repeatCtlSendUserSend = AtomicBoolean(true)
        sendUserSend.setOnClickListener {
            // 300ms 내 중복 클릭 방지
            if (repeatCtlSendUserSend.getAndSet(false)) {
                it.postDelayed({
                    repeatCtlSendUserSend.set(true)
                }, 300L)

                // The stored "common_user_id" (defaulting to "" when missing) is sent along with
                // both fields. The fields are trimmed in the same way checkButtonEnabled trims
                // them.
                val tv: TextView = it as TextView

                // 임시등록 처리
                viewModel.validTempCert(
                    KolonSSO.instance
                    .getValue("common_user_id", ""),
                    binding.etUserPkNum.text.toString().trim(),
                    binding.etUserLoginName.text.toString().trim()
                )

            }
        }

        val cancelBtn: AppCompatImageView = findViewById(R.id.iv_close)
        val repeatCtlCancelBtn = AtomicBoolean(true)
        cancelBtn.setOnClickListener {
            // 300ms 내 중복 클릭 방지
            if (repeatCtlCancelBtn.getAndSet(false)) {
                it.postDelayed({
                    repeatCtlCancelBtn.set(true)
                }, 300L)

                val iv: AppCompatImageView = it as AppCompatImageView

                // A confirmation dialog appears only when either field has non-blank text; its OK
                // button finishes the activity. If both fields are blank, the screen finishes
                // immediately.
                if (binding.etUserLoginName.text.trim().isNotEmpty() ||
                    binding.etUserPkNum.text.trim().isNotEmpty()) {


                    var dialogData = CommonTitleDialogData(
                        dialogBodyMessage = getString(R.string.user_temp_screen_close_msg),
                        dialogBtnRightText = getString(R.string.dialog_ok),
                        dialogBtnLeftText = getString(R.string.dialog_cancel),
                        rightBtnClick = {
                            finish()
                        },
                    )

                    var dialog = CommonNoTitleDialogFragment.getInstance(dialogData, false)
                    dialog.show(supportFragmentManager, "close_alert")

                } else {
                    finish()
                }

            }
        }

    }


    /**
     * The full scroll to the bottom runs 300 ms after being posted on the scroll view.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun scrollToBottom(){
        binding.tempauthScrollView.postDelayed({
            binding.tempauthScrollView.fullScroll(View.FOCUS_DOWN)
        }, 300L)
    }

    /**
     * Returns without calling super, so the back key never closes this screen.
     */
    override fun onBackPressed() {

        return

    }

    @SuppressLint("SetTextI18n")
    private fun checkButtonEnabled() {
            // Enabled only when both trimmed fields are non-empty. For example, "  " in either
            // field keeps the button disabled.
            binding.tvAuthUserSend.isEnabled =
                binding.etUserPkNum.text.trim().isNotEmpty() && binding.etUserLoginName.text.trim().isNotEmpty()

    }

    /**
     * When true, finalization runs and then the VM exits with status 0. When false, the current
     * process is killed by its own pid.
     */
    private fun killApp(killSafely: Boolean) {
        if(killSafely) {
            System.runFinalization()
            System.exit(0)
        }
        else {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    private fun observer() {
        // Maps the progress flag to VISIBLE or GONE on pbLoading.
        viewModel.showProgressBar.observer(this, {
            binding.pbLoading.visibility = if (it) View.VISIBLE else View.GONE
        })

        // This dialog is made non-cancelable, so its OK button is the only way forward. OK returns
        // RESULT_OK with "is_setting_view" set to false and then finishes.
        viewModel.successTempCert.observer(this, {

            var dialogData = CommonTitleDialogData(
                dialogBodyMessage = getString(R.string.common_login_temp_cert_success),
                dialogBtnRightText = getString(R.string.dialog_ok),
                rightBtnClick = {
                    val intent = Intent()
                    intent.putExtra("is_setting_view" , false)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                },
            )

            var dialog = CommonNoTitleDialogFragment.getInstance(dialogData)
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, "close_alert")
        })

        // The OK action is empty, so the activity stays open and the user can correct the fields
        // and send again.
        viewModel.failTempCert.observer(this, {

            var dialogData = CommonTitleDialogData(
                dialogBodyMessage = getString(R.string.common_login_temp_cert_fail),
                dialogBtnRightText = getString(R.string.dialog_ok),
                rightBtnClick = {

                },
            )

            var dialog = CommonNoTitleDialogFragment.getInstance(dialogData)
            dialog.show(supportFragmentManager, "close_alert")
        })

        // The network error dialog is posted through runOnUiThread, and its callback does nothing.
        viewModel.networkException.observer(this,{
            this.runOnUiThread {
                ErrorRenderer.showNetworkErrorDialogNoTouchByActivity(this, { })
            }
        })
    }


}
