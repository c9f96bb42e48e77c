/*
 * Runs a login screen that takes an ID and password, sends them to KolonApiWrapper.simpleLogin,
 * and on success asks CommonLoginViewModel to check the app's permissions. The view model's
 * results come back through observer(). A permission success can update the screenshot-block
 * setting, reject the user through alertAndFinishActivity, or move on to startNextStep. A
 * permission failure also moves on to startNextStep. startNextStep stores the credentials and
 * login flags through SSOUtils, then either opens UserAuthCheckActivity or returns RESULT_OK, and
 * finishes. onCreate fills in the fields from KolonSSO values, choosing the source by the intent
 * extras. mDoubleClickCheck is shared by the click handler, the callbacks and the lifecycle
 * methods to keep more than one login request from running.
 */
package com.zalmera.kolonbase.ui.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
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
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.common.extension.toastTop
import com.zalmera.kolonbase.ui.error.ErrorRenderer
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper
import com.zalmera.ssolib.utils.SSOUtils
import com.scottyab.rootbeer.RootBeer

import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Single activity that owns the layout binding, the login API wrapper and the view model, and
 * reports its outcome to the caller through setResult codes.
 */
class BaseCommonLoginActivity : AppCompatActivity() {

  private lateinit var binding: ActivityCommonLoginBinding
  /**
   * Lazy so the provider is built on first use, which is observer() inside onCreate; the factory
   * ignores the requested class and always builds a CommonLoginViewModel with no arguments.
   */
  val viewModel: CommonLoginViewModel by lazy {
    ViewModelProvider(
      this,
      object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(aClass: Class<T>): T {
          @Suppress("UNCHECKED_CAST")
          return CommonLoginViewModel() as T
        }
      }
    )
      .get(CommonLoginViewModel::class.java)
  }

  /**
   * Replaced with a fresh instance again in onCreate.
   */
  internal var mKolonApi: KolonApiWrapper = KolonApiWrapper()
  /**
   * Stays empty unless the "build_type" extra is present; it is passed to every SSOUtils read and
   * write and forwarded to UserAuthCheckActivity.
   */
  private var mBuildType: String = ""

  var imageClickCount: Int = 0
  /**
   * Starting at -1 makes the first logo tap always open a new 3-second counting window.
   */
  var lastClickTime: Long = -1
  /**
   * Set when a login request starts; cleared on a failed login, on a network exception, and in
   * onStart and onResume. A successful login leaves it set.
   */
  internal var mDoubleClickCheck: Boolean = false

  /**
   * Enables the button only when both trimmed fields are non-empty, so an all-spaces password such
   * as "   " keeps it disabled.
   */
  private fun checkEnableLoginBtn() {
    binding.btCommonLogin.isEnabled =
      binding.etCommonId.text.toString().trim().isNotEmpty() &&
        binding.etCommonPassword.text.toString().trim().isNotEmpty()
  }

  /**
   * Sends the task to the back, finishes (also removing the task on API 21 and later), then kills
   * its own process and exits, so nothing after these calls runs.
   */
  private fun killAppProcess() {
    moveTaskToBack(true)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finishAndRemoveTask()
    } else {
      finish()
    }
    Process.killProcess(Process.myPid())
    System.exit(0)
  }

  private fun observer() {
    observer(viewModel.successPermissionCheck, this) {
      // A null scrnshtPrevnt is stored as false; the setter is called only when the stored value
      // differs.
      if (CoreConfig.getInstance().isBlockScreenShot != it.scrnshtPrevnt) {
        CoreConfig.getInstance().isBlockScreenShot = it.scrnshtPrevnt ?: false
      }

      // Only an explicit false is rejected; a null accessApp falls through to the root check and
      // the next step.
      if (it.accessApp == false) {
        alertAndFinishActivity(R.string.dialog_permission_error)
      } else {
        // The root check runs only when hckMng is true; return@observer skips startNextStep, so
        // the dialog's callback is what finishes the activity.
        if (it.hckMng == true) {
          val inforSecurity = RootBeer(baseContext)
          if (inforSecurity.isRooted) {
            alertAndFinishActivity(R.string.apk_update_device_rooted)
            return@observer
          }
        }

        startNextStep()
      }
    }

    // A failed permission check does not block login; the flow continues as if it had passed.
    observer(viewModel.failPermissionCheck, this) {
      startNextStep()
    }

    // Re-enables login taps and shows a dialog that cannot be dismissed by touching outside it.
    observer(viewModel.networkException, this) {
      mDoubleClickCheck = false
      runOnUiThread {
        ErrorRenderer.showNetworkErrorDialogNoTouchByActivity(this, { })
      }
    }
  }


  /**
   * Expects "failed|maxFail|maxTry". Example "1|3|5" shows the fail text plus " (1/5)" and nothing
   * else. A null, empty, non-numeric or short message falls back to the plain fail text, either
   * directly or through the catch.
   */
  internal fun showFailTextview(message: String?) {
    if (message == null || message.isEmpty()) {
      binding.tvCommonLoginFail.text = getString(R.string.common_login_fail)
      binding.tvCommonLoginFail.visibility = View.VISIBLE
      return
    }
    try {
      val tokens = message.split("|").toTypedArray()
      val loginFailedCount = tokens[0].toInt()
      val cfgMaxFailTry =tokens[1].toInt()
      val cfgMaxTry =tokens[2].toInt()
      val failCountMsg = " (" + tokens[0] + "/" + tokens[2] + ")"
      // Shadows the parameter; the label combines the generic fail string with the count.
      val message = String.format("%s%s", getString(R.string.common_login_fail), failCountMsg)
      binding.tvCommonLoginFail.text = message
      binding.tvCommonLoginFail.visibility = View.VISIBLE
      // Equality is tested first, so "3|3|5" shows the warning with 3 and 5. "5|3|5" shows the
      // lock message with 5. "5|5|5" shows the warning, not the lock.
      if(loginFailedCount == cfgMaxFailTry){
        val errMsg = String.format(getString(R.string.common_login_fail_warring_msg), tokens[0], tokens[2])
        ErrorRenderer.showErrorDialogByActivity(this, { }, message = errMsg)
      }else if(loginFailedCount >= cfgMaxTry){
        val errMsg = String.format(getString(R.string.common_login_fail_lock_msg), tokens[2])
        ErrorRenderer.showErrorDialogByActivity(this, { }, message = errMsg)
      }else {
        return
      }
    } catch (e: Exception) {
      binding.tvCommonLoginFail.text = getString(R.string.common_login_fail)
      binding.tvCommonLoginFail.visibility = View.VISIBLE
    }

  }


  /**
   * The icon's activated state records whether the password is shown; each call flips it along
   * with the transformation method.
   */
  private fun showPassWdIcon() {
    if (binding.ivCommonShowPassword.isActivated) {
      binding.ivCommonShowPassword.isActivated = false
      binding.etCommonPassword.transformationMethod = PasswordTransformationMethod.getInstance()
    } else {
      binding.etCommonPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
      binding.ivCommonShowPassword.isActivated = true
    }
    // Puts the cursor back at the end of the password after the transformation method changes.
    binding.etCommonPassword.setSelection(binding.etCommonPassword.text.length)
  }

  /**
   * Called only from the permission observers, after a successful simpleLogin. The trimmed ID and
   * password are always written as common_user_id and common_user_pw before branching.
   */
  private fun startNextStep() {
    val userId = binding.etCommonId.text.toString().trim()
    val userPw = binding.etCommonPassword.text.toString().trim()

    SSOUtils.putKolonProviderValue(baseContext, "common_user_id", userId, mBuildType);
    SSOUtils.putKolonProviderValue(baseContext, "common_user_pw", userPw, mBuildType);

    val commonLoginType = KolonSSO.getInstance().getCommonLoginType(userId)
    // If the stored user passes checkLoginUserId, or the ID has no login type,
    // UserAuthCheckActivity is started and no result is set before finish.
    if (isCallBaseLogin() || commonLoginType == null || commonLoginType.isEmpty()) {
      val intent = Intent(this, UserAuthCheckActivity::class.java)
      intent.putExtra("build_type", mBuildType)
      startActivity(intent)
    } else {
      // For BIO or PIN, auto-login and save-ID are forced on. For other types, they are set only
      // when common_autologin_yn reads "Y", and an absent value counts as "Y".
      if ("BIO".equals(commonLoginType, true) || "PIN".equals(commonLoginType, true)) {
        SSOUtils.putKolonProviderValue(baseContext, "AUTOLOGIN", "Y", mBuildType)
        SSOUtils.putKolonProviderValue(baseContext, "SAVEID", "Y", mBuildType)
        SSOUtils.putKolonProviderValue(baseContext, "ID", userId, mBuildType)
        SSOUtils.putKolonProviderValue(baseContext, "PW", userPw, mBuildType)
      } else {
        SSOUtils.putKolonProviderValue(baseContext, "ID", userId, mBuildType)
        SSOUtils.putKolonProviderValue(baseContext, "PW", userPw, mBuildType)
        if ("Y".equals(SSOUtils.getKolonProviderValue(baseContext, "common_autologin_yn", "Y", mBuildType), true)) {
          SSOUtils.putKolonProviderValue(baseContext, "AUTOLOGIN", "Y", mBuildType)
          SSOUtils.putKolonProviderValue(baseContext, "SAVEID", "Y", mBuildType)
        }
      }
      setResult(Activity.RESULT_OK)
    }

    // Runs on every path, so this screen always closes after the next step is chosen.
    finish()
  }

  /**
   * The dialog cannot be dismissed by an outside touch; only its callback sets
   * LOGIN_FINISH_RESULTCODE and finishes.
   */
  fun alertAndFinishActivity(strRes: Int) {
    val errMsg = getString(strRes)
    ErrorRenderer.showErrorDialogByActivity(this, {
      setResult(CoreConfig.LOGIN_FINISH_RESULTCODE)
      finish()
    }, message = errMsg, touchable = false)
  }

  /**
   * Reads the stored common_user_id, defaulting to "", and passes it to KolonSSO.checkLoginUserId.
   */
  fun isCallBaseLogin(): Boolean {
    val userId = KolonSSO.getInstance().getValue("common_user_id", "")
    return KolonSSO.getInstance().checkLoginUserId(userId)
  }

  /**
   * The back key returns LOGIN_BACKEVENT_RESULT when KolonCore.gAppId is 45 and
   * LOGIN_FINISH_RESULTCODE otherwise.
   */
  override fun onBackPressed() {
    if (KolonCore.gAppId == 45) {
      setResult(CoreConfig.LOGIN_BACKEVENT_RESULT)
    } else {
      setResult(CoreConfig.LOGIN_FINISH_RESULTCODE)
    }
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Portrait is locked except on a tablet when gAppId is 168. An IllegalStateException from
    // setting the orientation is swallowed so creation continues.
    if (! ( CoreConfig.getInstance().isTablet(applicationContext) && KolonCore.gAppId == 168)) {
      try {
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
      } catch (e: IllegalStateException) {
      }
    }
    // Must come before the content view is set, which happens at the binding call below.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    // FLAG_SECURE stops screenshots of this screen, whatever the isBlockScreenShot setting.
    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

    binding = DataBindingUtil.setContentView(this, R.layout.activity_common_login)
    binding.lifecycleOwner = this;

    // Observers are registered before any click handler can trigger the view model.
    observer()

    mKolonApi = KolonApiWrapper()
    // The raw bytes are kept in CoreConfig.commonLoginIcon even if decoding returns null, so the
    // "is_back" branch can redraw the logo. Any exception, including a missing array, is only
    // logged.
    if (intent.hasExtra("app_icon")) {
      try {
        val b = intent.getByteArrayExtra("app_icon")!!
        val bitmap = BitmapFactory.decodeByteArray(b, 0, b.size)
        CoreConfig.getInstance().commonLoginIcon = b
        if (bitmap != null) {
          val bitmapDrawable: Drawable = BitmapDrawable(resources, bitmap)
          Glide.with(baseContext)
            .load(bitmapDrawable)
            .into(binding.ivAppLogo);
        }
      } catch (e: Exception) {
        Log.w("BaseCommonLoginActivity", "app_icon image size limit over")
      }
    }

    if (intent.hasExtra("build_type")) {
      mBuildType = intent.getStringExtra("build_type").toString()
    }

    // Shows the two side panels under the same tablet and gAppId 168 condition that skips the
    // portrait lock.
    if (CoreConfig.getInstance().isTablet(applicationContext) && KolonCore.gAppId == 168) {
      val leftLayout = findViewById<LinearLayout>(R.id.ll_commonlogin_left_layout)
      leftLayout.visibility = View.VISIBLE
      val rightLayout = findViewById<LinearLayout>(R.id.ll_commonlogin_right_layout)
      rightLayout.visibility = View.VISIBLE
    }

    if (KolonCore.gAppId == 150) {
      val kolonTalkAlertTv = findViewById<TextView>(R.id.tv_simple_login_kolontalk_alert)
      kolonTalkAlertTv.visibility = View.VISIBLE
    } else {
      val kolonTalkAlertTv =findViewById<TextView>(R.id.tv_simple_login_kolontalk_alert)
      kolonTalkAlertTv.visibility = View.GONE
    }

    // Shows the clear-ID icon only while there is text, and rechecks the button state after every
    // edit, including programmatic setText calls below.
    findViewById<EditText>(R.id.et_common_id).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        val isVisible = (s != null && s.isNotEmpty())
        findViewById<ImageView>(R.id.iv_common_clear_id).visibility = if (isVisible)  View.VISIBLE else View.GONE
        checkEnableLoginBtn()
      }

      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }
    })
    // Scrolls when the password field gains focus, so the field and button can stay visible above
    // the keyboard.
    findViewById<EditText>(R.id.et_common_password).setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
      if (hasFocus) {
        scrollToBottom()
      }
    }
    // Shows or hides both the clear and the show-password icons together, based on whether the
    // password is empty.
    findViewById<EditText>(R.id.et_common_password).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        val isVisible = (s != null && s.isNotEmpty())
        findViewById<ImageView>(R.id.iv_common_clear_password).visibility = if (isVisible)  View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_common_show_password).visibility  = if (isVisible)  View.VISIBLE else View.GONE
        checkEnableLoginBtn()
      }

      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }
    })

    findViewById<ImageView>(R.id.iv_common_show_password).setOnClickListener { showPassWdIcon() }
    val btLogin = findViewById<TextView>(R.id.bt_common_login)
    // Two guards. loginAb drops taps within 300 ms of an accepted one. mDoubleClickCheck then
    // blocks a new request until the current one fails or the activity restarts or resumes.
    val loginAb = AtomicBoolean(true)
    btLogin.setOnClickListener { v: View ->
      if (loginAb.getAndSet(false)) {
        v.postDelayed({ loginAb.set(true) }, 300)

        if (!mDoubleClickCheck) {
          mDoubleClickCheck = true

          val userId = findViewById<EditText>(R.id.et_common_id).text.toString().trim()
          val userPw = findViewById<EditText>(R.id.et_common_password).text.toString().trim()
          // On success, the birth date and account type are stored, with null becoming "". If
          // twoFactorAuth contains "Expire", the stored common login info for the returned account
          // is removed. The permission check then drives the rest of the flow through observer().
          mKolonApi.simpleLogin(
            userId, userPw,
            "N", { userData ->

              CoreConfig.getInstance().commonLoginBd = userData?.birthDt ?: ""
              CoreConfig.getInstance().loginCommonAccountType = userData?.commType ?: ""

              val twoFactorAuth = userData?.twoFactorAuth ?: ""
              if (twoFactorAuth.contains("Expire")) {
                val userId = userData?.userAccount ?: ""
                KolonSSO.getInstance().removeCommonLoginInfo(userId)
              }

              viewModel.checkAppPermission()
            }

          ) { exception ->
            mDoubleClickCheck = false
            // The two network exception types get the network dialog. Any other exception's
            // message goes to showFailTextview, where a null message becomes "" and shows the
            // generic text.
            if (exception is KLApiNetworkNotConnectedException || exception is KLApiNetworkUnknownHostException) {
              runOnUiThread {
                ErrorRenderer.showNetworkErrorDialogNoTouchByActivity(this@BaseCommonLoginActivity, { })
              }
            } else {
              runOnUiThread {
                val fail = exception?.message ?: ""
                showFailTextview(fail)
              }
            }
          }
        }
      }
    }

    findViewById<ImageView>(R.id.iv_common_clear_id).setOnClickListener {
      findViewById<EditText>(R.id.et_common_id).setText("")
    }

    findViewById<ImageView>(R.id.iv_common_clear_password).setOnClickListener {
      findViewById<EditText>(R.id.et_common_password).setText("")
    }

    //Easter egg of developer mode
    findViewById<AppCompatImageView>(R.id.iv_app_logo).setOnClickListener {
      // Counts taps within 3000 ms of the tap that opened the window; later taps do not move that
      // start time. The opening tap plus 15 more within 3 s turns on developer mode. A tap after
      // the window ends opens a new window and resets the count.
      val now = Calendar.getInstance()
      val nowTime = now.timeInMillis
      if (nowTime - lastClickTime < 3000) {
        imageClickCount += 1
        if (imageClickCount >= 15) {
          toastTop(supportFragmentManager, "Success Developer Mode")
          CoreConfig.getInstance().commonLoginDevMode = true
        } else {
          return@setOnClickListener
        }
      } else {
        lastClickTime = nowTime
      }
      // Reached after a tap that opens a new window or after reaching 15 taps; taps that only
      // increment the count return early above.
      imageClickCount = 0
    }

    //Title bar
    findViewById<AppCompatImageView>(R.id.iv_title_back).apply {
      // Uses the same 300 ms throttle as the login button. Unlike onBackPressed, it returns
      // LOGIN_BACKEVENT_RESULT for every gAppId.
      val ab = AtomicBoolean(true)
      this.setOnClickListener { v ->
        if (ab.getAndSet(false)) {
          v.postDelayed({ ab.set(true) }, 300)

          setResult(CoreConfig.LOGIN_BACKEVENT_RESULT)
          finish()
        }
      }
    }

    // For a return to this screen, the logo is redrawn from the stored icon bytes. Both fields are
    // refilled from the common_user_id and common_user_pw values that startNextStep saved.
    if (intent.hasExtra("is_back") && intent.getBooleanExtra("is_back", false)) {
      try {
        val ic = CoreConfig.getInstance().commonLoginIcon
        val bitmap = if (ic != null) BitmapFactory.decodeByteArray(ic, 0, ic.size) else null
        if (bitmap != null) {
          val bitmapDrawable: Drawable = BitmapDrawable(resources, bitmap)
          Glide.with(baseContext)
            .load(bitmapDrawable)
            .into(binding.ivAppLogo);
        }
        val saveUserId = KolonSSO.getInstance().getValue("common_user_id", "")
        val saveUserPw = KolonSSO.getInstance().getValue("common_user_pw", "")
        binding.etCommonId.setText(saveUserId)
        binding.etCommonPassword.setText(saveUserPw)
        checkEnableLoginBtn()
      } catch (e: Exception) {
        Log.w("BaseCommonLoginActivity", "app_icon image size limit over")
      }
    } else if (intent.hasExtra("network_error") && intent.getBooleanExtra("network_error", false)) {
      val saveUserId = KolonSSO.getInstance().getValue("ID", "")
      val loginType = KolonSSO.getInstance().getCommonLoginType(
        KolonSSO.getInstance().getValue("ID", "")
      )
      if ("DEFAULT".equals(loginType, true)) {
        val saveId = KolonSSO.getInstance().getValue("SAVEID", "N")
        val autoLogin = KolonSSO.getInstance().getValue("AUTOLOGIN", "N")

        if ("Y".equals(saveId, true) || "Y".equals(autoLogin, true)) {
          binding.etCommonId.setText(saveUserId)
        } else {
          binding.etCommonId.setText("")
        }
      } else {
        binding.etCommonId.setText(saveUserId)
      }
      binding.etCommonPassword.setText("")
    } else {
      val loginType = KolonSSO.getInstance().getCommonLoginType(
        KolonSSO.getInstance().getValue("ID", "")
      )
      // For DEFAULT, BIO or PIN, the stored ID is shown with an empty password when auto-login or
      // save-ID is on, unless mIsOtherIdLogin is set. If neither flag is on, both fields are
      // cleared. Other login types leave the fields as they are.
      if ("DEFAULT".equals(loginType, true) || "BIO".equals(loginType, true) || "PIN".equals(loginType, true)) {
        val autoLogin = KolonSSO.getInstance().getValue("AUTOLOGIN", "N")
        val saveId = KolonSSO.getInstance().getValue("SAVEID", "N")
        val saveUserId = KolonSSO.getInstance().getValue("ID", "")
        val saveUserPw = KolonSSO.getInstance().getValue("PW", "")
        if ("Y".equals(autoLogin, true)) {
          if (!CoreConfig.mIsOtherIdLogin) {
            binding.etCommonId.setText(saveUserId)
            binding.etCommonPassword.setText("")
          }
        } else if ("Y".equals(saveId, true)) {
          if (!CoreConfig.mIsOtherIdLogin) {
            binding.etCommonId.setText(saveUserId)
            binding.etCommonPassword.setText("")
          }
        } else {
          binding.etCommonId.setText("")
          binding.etCommonPassword.setText("")
        }
      }

      // An explicit user ID replaces the field. The password is cleared only if the new ID differs
      // from the stored "ID" ignoring case, so "abc" and "ABC" count as the same.
      if (intent.hasExtra("intent_extra_user_id")) {
        val userId = intent.getStringExtra("intent_extra_user_id").toString()
        binding.etCommonId.setText(userId)

        if (!KolonSSO.getInstance().getValue("ID", "").equals(userId, true)) {
          binding.etCommonPassword.setText("")
        }
      }

      // Applied last, so an expired stored ID overrides any ID from the intent extra, and the
      // password is cleared.
      if (KolonSSO.getInstance().checkExpireLoginUserId(KolonSSO.getInstance().getValue("ID", ""))) {
        binding.etCommonId.setText(KolonSSO.getInstance().getValue("ID", ""))
        binding.etCommonPassword.setText("")
      }

    }

    // When gAppId is 45, the ID cannot be edited, its clear icon is hidden, and the title bar with
    // its back button is shown.
    if (KolonCore.gAppId == 45) {
      binding.etCommonId.isEnabled = false
      findViewById<ImageView>(R.id.iv_common_clear_id).visibility = View.GONE

      binding.clTitleLayout.visibility = View.VISIBLE
    } else {
      binding.clTitleLayout.visibility = View.GONE

    }

    // Reset after the fill logic has read it, so it affects only this one creation.
    CoreConfig.mIsOtherIdLogin = false
  }

  override fun onResume() {
    super.onResume()
    // Lets the user try again after coming back to the screen, even if a previous request left the
    // guard set.
    mDoubleClickCheck = false
  }

  override fun onStart() {
    super.onStart()
    // Same reset as in onResume, so the guard is also cleared when the activity becomes visible.
    mDoubleClickCheck = false
  }

  /**
   * Waits 500 ms and then scrolls to a fixed y of 200 px rather than measuring the content height.
   */
  fun scrollToBottom() {
    binding.scrollView.postDelayed({
      binding.scrollView.smoothScrollTo(0, 200)
    }, 500)
  }
}
