/*
 * Runs a screen that checks a returning user by PIN, biometrics or a retry prompt, and reports the
 * outcome to the caller as an activity result. onCreate reads the "build_type" and "login_type"
 * extras into companion fields. On a first creation it passes the login type to changeFragment,
 * which puts the matching fragment into the simple_login_fragment container. Back presses are
 * ignored, so the screen closes through the public finishing methods.
 */
package com.zalmera.kolonbase.ui.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Process
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.ActivitySimpleLoginBinding
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.ui.error.ErrorRenderer
import com.zalmera.kolonbase.ui.login.fragment.BaseLoginFragment
import com.zalmera.kolonbase.ui.login.fragment.BiometricFragment
import com.zalmera.kolonbase.ui.login.fragment.PinCodeFragment
import com.zalmera.kolonbase.ui.login.fragment.SimpleLoginCheckFragment

class SimpleLgoinCheckActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySimpleLoginBinding
    /**
     * Built on first access. ViewModelProvider keeps one CommonLoginViewModel for this activity
     * across configuration changes, and the factory runs only when none exists yet. The cast to T
     * is unchecked.
     */
    val viewModel: CommonLoginViewModel by lazy {
        ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    return CommonLoginViewModel() as T
                }
            }).get(CommonLoginViewModel::class.java)
    }
    private var mFragment: Fragment? = null

    companion object {
        const val TAG = "SimpleLgoinCheckActivity"

        /**
         * These are static, so all instances share them. onCreate resets the two biometric flags
         * but overwrites mBuildType and mLoginType only when the matching extra is present;
         * otherwise they keep the value from an earlier launch.
         */
        var mBuildType = ""
        var mLoginType = ""
        var mIsSupportedBio = false
        var mIsNotSupportAndNext = false
        var mFailCount = 0

        /**
         * Type codes for changeFragment; only FRAGMENT_TYPE_RETRY also uses the isFail argument.
         */
        val FRAGMENT_TYPE_PIN = 0 // 핀번호 체크인증 Fragment
        val FRAGMENT_TYPE_BIO = 1 // 생체인증 Fragment
        val FRAGMENT_TYPE_DEFAULT = 2 // 기본 진입 Fragment
        val FRAGMENT_TYPE_RETRY = 3 // 인증 실패시 재시도 Fragment
        val FRAGMENT_TYPE_ONLY_LOGIN = 4 // 로그인 창 전용 Fragment

        /**
         * Internal codes for setResultAndFinish, which maps them to Android result codes.
         */
        val RESULT_CERT_SUCCESS = 1
        val RESULT_FINISH = 2
        val RESULT_GO_LOGIN = 0
    }

    private fun observer() {
    }

    override fun onBackPressed() {
        //아무 행동 하지 않는다.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is forced unless the device counts as a tablet and gAppId is 168. An
        // IllegalStateException from the request is swallowed so creation continues.
        if(!CoreConfig.getInstance().isTablet(applicationContext) || KolonCore.gAppId != 168) {
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (ise: IllegalStateException) { }
        }
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_simple_login)
        // Lets LiveData in the layout's binding expressions update with this activity's lifecycle.
        binding.lifecycleOwner = this

        mIsSupportedBio = false
        mIsNotSupportAndNext = false
        KolonSSO.getInstance().saveCommonLoginInfo() //commonLogin 등록
        observer()

        if (intent.hasExtra("build_type")) {
            // If the extra exists but holds null, toString gives the text "null", which matches no
            // login type.
            mBuildType = intent.getStringExtra("build_type").toString()
        }

        if (intent.hasExtra("login_type")) {
            mLoginType = intent.getStringExtra("login_type").toString()
        }

        // An empty or unmatched login type shows no fragment. A re-created activity keeps the
        // fragment that the framework restores.
        if (savedInstanceState == null && mLoginType.isNotEmpty()) {
            if (mLoginType.equals("PIN", true)) {
                changeFragment(FRAGMENT_TYPE_PIN, false)
            } else if (mLoginType.equals("BIO", true)) {
                changeFragment(FRAGMENT_TYPE_BIO, false)
            } else if (mLoginType.equals("DEFAULT", true)) {
                changeFragment(FRAGMENT_TYPE_DEFAULT, false)
            }
        }
    }

    /**
     * fragment 변경
     */
    fun changeFragment(type : Int, isFail: Boolean) {
        // Clearing first means a type with no branch below leaves mFragment null, so no
        // transaction runs and the current fragment stays. For example, type 3 with isFail true
        // shows SimpleLoginCheckFragment.getInstance(true).
        mFragment = null

        if (type == FRAGMENT_TYPE_PIN) {
            mFragment = PinCodeFragment()
        } else if (type == FRAGMENT_TYPE_BIO) {
            mFragment = BiometricFragment()
        } else if (type == FRAGMENT_TYPE_RETRY) {
            mFragment = SimpleLoginCheckFragment.getInstance(isFail)
        } else if (type == FRAGMENT_TYPE_ONLY_LOGIN) {
            mFragment = BaseLoginFragment()
        }

        if (mFragment != null) {
            val tr = supportFragmentManager.beginTransaction()
            // replace removes any fragment the container holds. commit schedules the change rather
            // than running it at once.
            tr.replace(R.id.simple_login_fragment, mFragment!!)
            tr.commit()
        }
    }

    /**
     * alert 창을 띄우고 창이 사라지면 activity를 종료 한다.
     * @param strRes 화면에 표시하기 위한 문자열 Resource ID(int)
     */
    fun alertAndFinishActivity(strRes: Int) {
        // Runs after the dialog closes and sets result code 1 with no data, without going through
        // setResultAndFinish.
        ErrorRenderer.showErrorDialogByActivity(this, {
            setResult(RESULT_CERT_SUCCESS)
            finish()
        }, message = getString(strRes), touchable = false)
    }

    /**
     * 결과 코드와 함께 Activity를 종료 한다.
     * @resultCode Activity의 result code
     */
    fun setResultAndFinish(resultCode: Int) {

        // For example, 0 returns RESULT_CANCELED with "is_go_base_login" true, and 1 returns
        // RESULT_OK. Any other code, such as RESULT_FINISH (2), returns RESULT_FIRST_USER with
        // "isFinish" true.
        if (resultCode == RESULT_GO_LOGIN) {  // 로그인 화면 전환
            val in_data = Intent()
            in_data.putExtra("is_go_base_login", true)
            setResult(RESULT_CANCELED, in_data)
        } else if (resultCode == RESULT_CERT_SUCCESS) {
            setResult(Activity.RESULT_OK)
        } else {
            var resultIntent = Intent()
            resultIntent.putExtra("isFinish", true)
            setResult(Activity.RESULT_FIRST_USER, resultIntent)
        }
        finish()
    }

    private fun killApp(killSafely: Boolean) {
        // With true, pending finalizers run and then System.exit(0) ends the process. With false,
        // the process is killed at once by its own pid.
        if (killSafely) {
            /*
           * Notify the system to finalize and collect all objects of the app
           * on exit so that the activity manager can fully kill the process.
           */
            System.runFinalization()

            // force the app down
            System.exit(0)
        } else {
            Process.killProcess(Process.myPid())
        }
    }
}
