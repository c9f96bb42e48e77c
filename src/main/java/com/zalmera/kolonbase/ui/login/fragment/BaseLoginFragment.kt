/*
 * Runs a login screen inside SimpleLgoinCheckActivity. initialize wires the views and listeners,
 * and the login button sends the trimmed ID and password through KolonApiWrapper.simpleLogin. On
 * success the fragment stores the credentials in KolonSSO and starts a permission check on the
 * view model; observer then either ends the activity with an alert or finishes it with
 * RESULT_CERT_SUCCESS. Network failures go through the view model's networkException, and other
 * failures go to showFailTextview. Several handlers cast activity to SimpleLgoinCheckActivity, so
 * the fragment must be attached to that activity.
 */
package com.zalmera.kolonbase.ui.login.fragment

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Process
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.api.response.KLApiNetworkNotConnectedException
import com.zalmera.kolonbase.api.response.KLApiNetworkUnknownHostException
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.ActivityCommonLoginBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.common.base.OnBackPressedListener
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.error.ErrorRenderer
import com.zalmera.kolonbase.ui.login.CommonLoginViewModel
import com.zalmera.kolonbase.ui.login.SimpleLgoinCheckActivity
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper
import com.scottyab.rootbeer.RootBeer
import java.util.concurrent.atomic.AtomicBoolean

class BaseLoginFragment : BaseFragment<ActivityCommonLoginBinding>(R.layout.activity_common_login, false),
    OnBackPressedListener {

    override fun initialize() {
        // This replaces the wrapper created by the field initializer, so each initialize call gets
        // a fresh KolonApiWrapper.
        mKolonApi = KolonApiWrapper()

        // The account-change link is shown only when the app id is not 45 and the user is not
        // flagged as an M365 email user.
        if (KolonCore.gAppId != 45 && !CoreConfig.instance.isM365EmailUser) {
            (requireView().findViewById(R.id.tv_simple_login_account_change) as TextView).visibility = View.VISIBLE
        } else {
            (requireView().findViewById(R.id.tv_simple_login_account_change) as TextView).visibility = View.GONE
        }

        if (KolonCore.gAppId == 150) {
            (requireView().findViewById(R.id.tv_simple_login_kolontalk_alert) as TextView).visibility =
                View.VISIBLE
        } else {
            (requireView().findViewById(R.id.tv_simple_login_kolontalk_alert) as TextView).visibility = View.GONE
        }

        // This branch only makes the two side layouts visible; nothing here hides them, so
        // otherwise their visibility comes from the layout.
        if(CoreConfig.instance.isTablet(this.requireContext()) && KolonCore.gAppId == 168) {
            (requireView().findViewById(R.id.ll_commonlogin_left_layout) as LinearLayout).visibility = View.VISIBLE
            (requireView().findViewById(R.id.ll_commonlogin_right_layout) as LinearLayout).visibility = View.VISIBLE
        }


        // 중복 클릭 방지: 한 번 눌리면 300ms 동안 다시 눌리지 않음
        val otherIdLoginTv = requireView().findViewById<TextView>(R.id.tv_simple_login_account_change)
        // Each button has its own AtomicBoolean. getAndSet(false) lets only the first tap through,
        // and the delayed post re-arms it after 300 ms.
        val otherIdLoginCanClick = AtomicBoolean(true)
        otherIdLoginTv.setOnClickListener { v ->
            if (otherIdLoginCanClick.getAndSet(false)) {
                v.postDelayed({ otherIdLoginCanClick.set(true) }, 300L)
                // The flag is set before setResultAndFinish so it is already in place when the
                // activity returns RESULT_GO_LOGIN.
                CoreConfig.mIsOtherIdLogin = true
                (activity as SimpleLgoinCheckActivity).setResultAndFinish(SimpleLgoinCheckActivity.RESULT_GO_LOGIN)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_title_layout).visibility = View.VISIBLE
        val backIv = requireView().findViewById<AppCompatImageView>(R.id.iv_title_back)
        val backCanClick = AtomicBoolean(true)
        backIv.setOnClickListener { v ->
            if (backCanClick.getAndSet(false)) {
                v.postDelayed({ backCanClick.set(true) }, 300L)
                (activity as SimpleLgoinCheckActivity).changeFragment(SimpleLgoinCheckActivity.FRAGMENT_TYPE_RETRY, false)
            }
        }


        try {
            // The !! throws when no icon is configured. That lands in the same catch as a decoding
            // problem, which only logs a warning and leaves the logo view untouched.
            val imgBytes: ByteArray = CoreConfig.instance.commonLoginIcon!!
            // decodeByteArray returns null for bytes that cannot be decoded as an image, hence the
            // null check below.
            val bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size)
            if (bmp != null) {
                val dr = BitmapDrawable(resources, bmp)

                if (context != null) {
                    Glide.with(context!!).load(dr).into(requireView().findViewById<AppCompatImageView>(R.id.iv_app_logo))
                }
            }
        } catch (ignore: Exception) {
            Log.w("BaseCommonLoginActivity", "app_icon image size limit over")
        }

        // SSO에 저장된 ID가 있으면 id 입력필드에 채우고 수정 불가로 설정
        val KlID = KolonSSO.instance.getValue("ID", "")
        // An empty ID from SSO is treated like no ID, so the field stays editable.
        if (KlID!= null && KlID.isNotEmpty()) {
            binding.etCommonId.setText(KlID)
            binding.etCommonId.isEnabled = false
        }

        requireView().findViewById<EditText>(R.id.et_common_id).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The clear icon shows only while the field has text. Deleting the last character
                // hides it, and checkEnableLoginBtn then disables the login button.
                requireView().findViewById<ImageView>(R.id.iv_common_clear_id).visibility =
                    if (editable != null && !editable.isEmpty()) View.VISIBLE else View.GONE
                checkEnableLoginBtn()
            }
        })
        requireView().findViewById<EditText>(R.id.et_common_password).onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    // scrollToBottom is delayed, so the scroll happens 500 ms after the password
                    // field gains focus.
                    scrollToBottom()
                }
            }
        requireView().findViewById<EditText>(R.id.et_common_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The clear and show-password icons share one visibility, so emptying the password
                // also hides the show toggle.
                var visible = if (editable != null && !editable.isEmpty()) View.VISIBLE else View.GONE
                requireView().findViewById<ImageView>(R.id.iv_common_clear_password).visibility = visible
                requireView().findViewById<ImageView>(R.id.iv_common_show_password).visibility = visible
                checkEnableLoginBtn()
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_common_show_password).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showPassWdIcon()
            }
        })
        val loginBt = requireView().findViewById<TextView>(R.id.bt_common_login)
        val loginCanClick = AtomicBoolean(true)
        loginBt.setOnClickListener { v ->
            if (loginCanClick.getAndSet(false)) {
                v.postDelayed({ loginCanClick.set(true) }, 300L)
                // Both values are trimmed, so leading or trailing spaces are neither sent nor
                // saved to SSO.
                val id = (requireView().findViewById(R.id.et_common_id) as EditText).text
                    .toString().trim()
                val pw = (requireView().findViewById(R.id.et_common_password) as EditText).text
                    .toString().trim()

                // The success callback saves the credentials under common_user_id and
                // common_user_pw. It stores the birth date, which is empty when the response or
                // its birthDt is null, and then starts the permission check whose outcome arrives
                // in observer.
                mKolonApi.simpleLogin(id, pw, "N", { response ->
                    KolonSSO.instance.putValue("common_user_id", id)
                    KolonSSO.instance.putValue("common_user_pw", pw)
                    CoreConfig.instance.commonLoginBd = response?.birthDt ?: ""
                    viewModel.checkAppPermission()
                }, { ex ->
                    if (ex is KLApiNetworkNotConnectedException || ex is KLApiNetworkUnknownHostException) {
                        // postValue can be called from any thread, matching the runOnUiThread used
                        // in the other branch; the networkException observer then shows the
                        // dialog.
                        viewModel.networkException.postValue(Unit)
                    } else {
                        (activity as SimpleLgoinCheckActivity).runOnUiThread {
                            // A null exception message becomes an empty string, which
                            // showFailTextview treats as the plain failure text.
                            showFailTextview(ex?.message ?: "")
                        }
                    }
                })
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_common_clear_id).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                (requireView().findViewById(R.id.et_common_id) as EditText).setText("")
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_common_clear_password).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                (requireView().findViewById(R.id.et_common_password) as EditText).setText("")
            }
        })
    }

    /**
     * The button is enabled only when both trimmed fields are non-empty. An ID made only of spaces
     * keeps it disabled.
     */
    private fun checkEnableLoginBtn() {
        binding.btCommonLogin.isEnabled =
            binding.etCommonId.text.toString().trim().isNotEmpty() && binding.etCommonPassword.text.toString()
                .trim().isNotEmpty()
    }


    override fun onBackPressed(): Boolean {
        // This always returns false; the fragment adds no back handling of its own.
        return false
    }

    private fun killApp(killSafely: Boolean) {
        if (killSafely) {
            System.runFinalization()
            System.exit(0)
        } else {
            Process.killProcess(Process.myPid())
        }
    }
    private var mFailCount = 0
    /**
     * Parses messages of the form count|warn|max. For example, "3|3|5" shows the failure text plus
     * " (3/5)" and, since count equals warn, the warning dialog with 3 and 5. "5|3|5" shows "
     * (5/5)" and the lock dialog with 5. Text that is not three integers falls back to the bare
     * failure text.
     */
    fun showFailTextview(msg: String?) {
        // "fail count|warning count|max count" 형식일때 대응
        if (msg.isNullOrEmpty()) {
            binding.tvCommonLoginFail.text = getString(R.string.common_login_fail)
            binding.tvCommonLoginFail.visibility = View.VISIBLE
        } else {
            try {
                val msgArr = msg!!.split("|").toTypedArray()
                // Fewer than three parts throws an index error and a non-numeric part throws
                // NumberFormatException; both are caught below.
                val count = msgArr[0].toInt()
                val warnCount = msgArr[1].toInt()
                val maxCount = msgArr[2].toInt()
                val errrorlogin =
                    " (" + msgArr[0] + "/" + msgArr[2] + ")"
                binding.tvCommonLoginFail.text =
                    String.format("%s%s", getString(R.string.common_login_fail), errrorlogin)
                binding.tvCommonLoginFail.visibility = View.VISIBLE
                // The warning check comes first, so when count equals warn and is also at or above
                // max, only the warning dialog appears.
                if (count == warnCount) {
                    val errorMsg = getString(R.string.common_login_fail_warring_msg)
                    ErrorRenderer.showProcessErrorDialogByFragment(
                        this,
                        {  },
                        message = java.lang.String.format(errorMsg, msgArr[0], msgArr[2])
                    )
                } else if (count >= maxCount) {
                    val errorMsg = getString(R.string.common_login_fail_lock_msg)
                    ErrorRenderer.showProcessErrorDialogByFragment(
                        this,
                        {  },
                        message = java.lang.String.format(errorMsg, msgArr[2])
                    )
                }
            } catch (e: Exception) {
                binding.tvCommonLoginFail.text = getString(R.string.common_login_fail)
                binding.tvCommonLoginFail.visibility = View.VISIBLE
            }
        }
    }
    private var mKolonApi: KolonApiWrapper = KolonApiWrapper()
    private var mBuildType: String? = ""

    private fun showPassWdIcon() {
        // The icon's activated state records whether the password is currently shown in plain
        // text.
        if (binding.ivCommonShowPassword.isActivated) {
            binding.ivCommonShowPassword.setActivated(false)
            binding.etCommonPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            binding.etCommonPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            binding.ivCommonShowPassword.setActivated(true)
        }
        // Puts the cursor back at the end of the text after the transformation method changes.
        binding.etCommonPassword.setSelection(binding.etCommonPassword.text.length)
    }

    /**
     * The ViewModel is created lazily on first access. The factory returns a new
     * CommonLoginViewModel whatever class is requested, and ViewModelProvider keeps that instance
     * in this fragment's store.
     */
    val viewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory { override fun <T : ViewModel> create(aClass: Class<T>): T = CommonLoginViewModel() as T
        }).get(CommonLoginViewModel::class.java)
    }

    override fun observer() {
        observer(viewModel.successPermissionCheck, this) { permissionCheckResult ->
            if (CoreConfig.instance.isBlockScreenShot != permissionCheckResult.scrnshtPrevnt) {
                CoreConfig.instance.isBlockScreenShot = permissionCheckResult.scrnshtPrevnt ?: false
            }

            // Only an explicit false blocks access, and a null accessApp passes. The rooted-device
            // check runs only when hckMng is exactly true.
            if (permissionCheckResult.accessApp == false) {
                (activity as SimpleLgoinCheckActivity).alertAndFinishActivity(R.string.dialog_permission_error)
            } else if (permissionCheckResult.hckMng == true && RootBeer(context).isRooted) {
                (activity as SimpleLgoinCheckActivity).alertAndFinishActivity(R.string.apk_update_device_rooted)
            } else {
                startNextStep()
            }
        }
        // A failed permission check still moves on to the next step, the same as an allowed one.
        observer(viewModel.failPermissionCheck, this) {
            startNextStep()
        }
        observer(viewModel.networkException, this) {
            (activity as SimpleLgoinCheckActivity).runOnUiThread {
                ErrorRenderer.showNetworkErrorDialogByFragment(this, {  })
            }
        }
    }

    /**
     * Finishing with RESULT_CERT_SUCCESS is the only success exit, reached from both
     * permission-check outcomes.
     */
    private fun startNextStep() {
        (activity as SimpleLgoinCheckActivity).setResultAndFinish(SimpleLgoinCheckActivity.RESULT_CERT_SUCCESS)
    }

    fun scrollToBottom() {
        // After 500 ms this scrolls to a fixed y of 200 pixels, not to the measured end of the
        // content.
        binding.scrollView.postDelayed({
            binding.scrollView.smoothScrollTo(0, 200)
        }, 500)
    }
}
