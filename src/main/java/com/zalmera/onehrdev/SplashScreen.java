/*
 * Runs the startup login flow. It checks runtime permissions, runs a notice check, then starts a
 * pre-login through KolonApiWrapper using app-link, auto-login or stored credentials. This
 * activity is the pre-login listener, and each outcome leads to checkBaseLogin. checkBaseLogin
 * stores its isOk argument in mIsLoginCompleted and then opens one of two screens: the base login
 * activity, or the PIN/BIO check activity. Results from those activities come back through two
 * launchers that are registered as field initializers. They may loop back into login, open the
 * main activity, or finish. The steps share state through the KolonSSO singleton values and the
 * provider values written by setPreference.
 */
package com.zalmera.onehrdev;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.host.AppHost;

import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.api.response.KLApiNetworkNotConnectedException;
import com.zalmera.kolonbase.api.response.KLApiNetworkUnknownHostException;
import com.zalmera.kolonbase.api.vo.PermissionCheckResult;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.config.CoreConfig;
import com.zalmera.kolonbase.sso.KolonSSO;
import com.zalmera.kolonbase.sso.SSOLoginInfo;
import com.zalmera.kolonbase.ui.error.ErrorRenderer;
import com.zalmera.kolonbase.ui.login.BaseCommonLoginActivity;
import com.zalmera.kolonbase.ui.login.SimpleLgoinCheckActivity;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;
import com.zalmera.ssolib.utils.SSOUtils;

import java.io.ByteArrayOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class SplashScreen extends AppCompatActivity implements KlApiListener.KlPreSimpleLoginListener {

	/**
	 * Static, and this class only ever sets it to true, so once set it stays true for later
	 * instances in the same process.
	 */
	static boolean isDialogStyle = false;
	boolean isStarted = false;
	/**
	 * Set in onCreate from the OFFLINE string resource and passed on to SplashInit when the main
	 * activity is started.
	 */
	boolean isOffLine = false;
	/**
	 * Reads the DIALOG resource case-insensitively; the theme is applied while the static flag is
	 * true, including when an earlier call or onCreate set it.
	 */
	public static void SetDialogStyle(Activity activity) {
		String dialogstyle = activity.getResources().getString(R.string.DIALOG);
		if(dialogstyle.equalsIgnoreCase("true")){
			isDialogStyle = true;
		}

		if(isDialogStyle){
			AppHost.applyTheme(activity, 3);
		}
	}
	boolean isOk = false;
	/**
	 * Request code that onRequestPermissionsResult matches to recognise its own request from
	 * checkPermission.
	 */
	public static final int CODE_PERMISSIONS_REQUEST = 0x258;
	// Android 13 (TIRAMISU) and later never grant the storage write permission, so it is asked for only below it
	final String[] PERMISSIONS = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.INTERNET
	} : new String[] { Manifest.permission.INTERNET };

	
	/**
	 * Re-inflates the splash layout so it is rebuilt for the new configuration when the activity
	 * handles the change itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		setContentView(R.layout.splash);
		
	}

	/**
	 * Created in onCreate and used by doPrePareLogin, onPreLoginCompleted and the base login
	 * launcher, so it must exist before the permission chain reaches login.
	 */
	private KolonApiWrapper kolonApi;

	/**
	 * Written by checkBaseLogin from its isOk argument and cleared on expired or failed logins;
	 * the base login launcher reads it to choose between the auth check and a new simpleLogin.
	 */
	private boolean mIsLoginCompleted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		//오프라인 변수 셋팅
		String offline = getResources().getString(R.string.OFFLINE); //오프라인 여부
		// Only the value "true", in any letter case, turns offline mode on; any other value leaves
		// it false.
		if(offline.equalsIgnoreCase("true")){
			isOffLine = true;
		}

		String dialogstyle = getResources().getString(R.string.DIALOG);
		if(dialogstyle.equalsIgnoreCase("true")){
			isDialogStyle = true;
		}

		//권한 부여
		kolonApi = new KolonApiWrapper();
		// Reset here so a recreated activity does not reuse an earlier completion state before
		// checkBaseLogin sets it again.
		mIsLoginCompleted = false;
		// Starts the chain checkPermission → notice check → doPrePareLogin; it runs after kolonApi
		// is created because that chain calls into kolonApi.
		checkPermission();
	}

	/**
	 * Handles the result of BaseCommonLoginActivity; it is registered as a field initializer
	 * because AndroidX requires registration before the activity is started.
	 */
	private ActivityResultLauncher<Intent> activityResultLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

				if(result.getResultCode() == 9292)
				{
					finish();
				}
				else {
					KolonSSO sso = KolonSSO.Companion.getInstance();
					String uid = sso.getValue("common_user_id", "");
					String upw = sso.getValue("common_user_pw", "");

					// Finishes when there is no stored login type or when isCallBaseLogin is true;
					// otherwise it goes to the auth check if the login had completed, or else it
					// retries simpleLogin with the stored common id and password.
					if (KolonSSO.Companion.getInstance().getCommonLoginType(uid).isEmpty() ||
							isCallBaseLogin(uid)) {
						finish();
					} else {
						if (mIsLoginCompleted) {
							startBaseAuthCheck();
						} else {
							kolonApi.simpleLogin(uid, upw, "Y", new UserDataCallback(this), new LoginErrorCallback(this));
						}
					}
				}
			});

	/**
	 * Public bridges that let the separate callback classes reach the private handlers below; each
	 * one returns null to the Kotlin caller.
	 */
	public Unit handleUserData(UserData data) {
		onUserDataReceived(data);
		return null;
	}

	public Unit handleLoginException(KLApiException exception) {
		onLoginError(exception);
		return null;
	}

	public Unit handlePermissionResult(String loginStatus, PermissionCheckResult result) {
		onPermissionChecked(loginStatus, result);
		return null;
	}

	public Unit handleLoginStatus(String rawStatus) {
		onLoginStatusChecked(rawStatus);
		return null;
	}

	/**
	 * Reached after simpleLogin succeeds. For example, a flag such as "PasswordExpire" removes the
	 * stored common login and reopens base login, while a null flag or one without "Expire" goes
	 * to the auth check.
	 */
	private Unit onUserDataReceived(UserData data) {
		String tfaFlag = data.getTwoFactorAuth();
		if (tfaFlag != null && tfaFlag.contains("Expire")) {
			KolonSSO.Companion.getInstance().removeCommonLoginInfo(data.getUserAccount());
			mIsLoginCompleted = false;
			startBaseLogin(false);
		} else {
			startBaseAuthCheck();
		}
		return null;
	}

	/**
	 * Posts to the UI thread so that the dialog is built on the main thread whichever thread
	 * reports the error; the dialog is skipped when the activity is finishing.
	 */
	private Unit onLoginError(KLApiException exception) {
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
				builder.setMessage(getString(R.string.txt_login_alert_fail));
				// Not cancelable, so only the confirm button continues, and it clears the
				// completion flag and reopens base login.
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						mIsLoginCompleted = false;
						startBaseLogin(false);
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		return null;
	}

	private Unit onPermissionChecked(String loginStatus, PermissionCheckResult result) {
		// getAccessApp is a Boolean, so a null result counts as allowed and only an explicit false
		// shows the finishing dialog.
		if (result.getAccessApp() != null && !result.getAccessApp()) {
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					alertFinishDialog("앱 사용 권한이 없습니다.\n\n권한 요청 후 다시 시도해보세요.");
				}
			});
		} else {
			String tfaValue = loginStatus;
			// A status containing "Expire" passes isOk false, which always ends in base login; any
			// other status passes true, which allows the auth check.
			if (tfaValue != null && tfaValue.contains("Expire")) {
				checkBaseLogin(false, false);
			} else {
				checkBaseLogin(true, false);
			}
		}
		return null;
	}

	/**
	 * Same split on "Expire" as onPermissionChecked but without an app-access result;
	 * PreLoginCompletedAction calls this with the two-factor flag.
	 */
	private Unit onLoginStatusChecked(String rawStatus) {
		if (rawStatus != null && rawStatus.contains("Expire")) {
			checkBaseLogin(false, false);
		} else {
			checkBaseLogin(true, false);
		}
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == CODE_PERMISSIONS_REQUEST) {
			boolean allowAll = true;

			// Loops over PERMISSIONS and indexes grantResults; an empty grantResults, as after an
			// interrupted request, leaves allowAll true.
			for (int i = 0; i < PERMISSIONS.length; i++) {
				if (grantResults.length > 0 && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					allowAll = false;
				}
			}

			if (allowAll) {
				// After a 500 ms delay, runs the same notice check as checkPermission; both the
				// success and the failure callback continue to doPrePareLogin, so a notice failure
				// never stops login.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						final KolonApiWrapper wrapper = new KolonApiWrapper();

						wrapper.checkAzureNotice(KolonSSO.Companion.getInstance().getValue("ID", ""), "", "", String.valueOf(134), "",
								SplashScreen.this, getSupportFragmentManager(), new Function0<Unit>() {
									@Override
									public Unit invoke() {
										doPrePareLogin();
										return null;
									}
								}, new Function1<KLApiException, Unit>() {
									@Override
									public Unit invoke(KLApiException e) {
										doPrePareLogin();
										return null;
									}
								});
					}
				}, 500);
			} else {
				// Any denied permission ends the app from this dialog's confirm button.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("권한 허용이 거부되어 앱이 종료됩니다.");
				builder.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.show();
			}

		}

	}

	/**
	 * Requests all of PERMISSIONS at once if any one is missing; the answer arrives in
	 * onRequestPermissionsResult, otherwise the notice check starts directly.
	 */
	private void checkPermission() {
		boolean permission = false;

		for (String per : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
				permission = true;
			}
		}

		if (permission) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, CODE_PERMISSIONS_REQUEST);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					final KolonApiWrapper wrapper = new KolonApiWrapper();

					wrapper.checkAzureNotice(KolonSSO.Companion.getInstance().getValue("ID", ""), "", "", String.valueOf(134), "",
							SplashScreen.this, getSupportFragmentManager(), new Function0<Unit>() {
								@Override
								public Unit invoke() {
									doPrePareLogin();
									return null;
								}
							}, new Function1<KLApiException, Unit>() {
								@Override
								public Unit invoke(KLApiException e) {
									doPrePareLogin();
									return null;
								}
							});
				}
			}, 500);

		}
	}

	/**
	 * Decision table: no login type, or isCallBaseLogin true, leads to base login; otherwise isOk
	 * true leads to the auth check and false leads to base login. For example, type "PIN" with
	 * isOk true and a false id check opens the PIN check. isNetworkError only reaches the base
	 * login intent.
	 */
	private void checkBaseLogin(boolean isOk, boolean isNetworkError){
		KolonSSO kolonSSO = KolonSSO.Companion.getInstance();
		String uid = kolonSSO.getValue("common_user_id", "");
		String loginType = kolonSSO.getCommonLoginType(uid);
		// Stored before branching so the base login launcher later sees the same completion state.
		mIsLoginCompleted = isOk;
		if(
				loginType.isEmpty() //로그인 결과값이 없거나
						|| isCallBaseLogin(uid) //기본 로그인 설정이면
		) {
			startBaseLogin(isNetworkError);
		}
		else if(mIsLoginCompleted) {
			startBaseAuthCheck();
		}
		else{
			startBaseLogin(isNetworkError);
		}
	}

	/**
	 * Chooses the pre-login credentials: the lorsanix_go_login intent extra skips straight to base
	 * login, an APPLINK value of "Y" uses PARAM, and otherwise AUTOLOGIN decides whether the
	 * stored password is sent. Outcomes return through this activity's listener methods.
	 */
	private void doPrePareLogin(){
		if(getIntent() != null && getIntent().hasExtra("lorsanix_go_login")
				&& getIntent().getBooleanExtra("lorsanix_go_login", false)) {
			startBaseLogin(false);
		} else {
			//회원가입 아이디 비밀번호로 공통로그인
			KolonSSO kolonSSO = KolonSSO.Companion.getInstance();
			String id = kolonSSO.getValue("ID", "");
			String pw = kolonSSO.getValue("PW", "");

			if("Y".equalsIgnoreCase(SSOUtils.getKolonProviderValue(getBaseContext(),"APPLINK","N", "dev"))){
				String param = SSOUtils.getKolonProviderValue(getBaseContext(), "PARAM", "", "dev");
				try {
					// When PARAM is empty or has no "^", no login call is made in this branch.
					if (param.length() > 0 && param.contains("^")) {
						// split takes a regex, hence the escaped caret. "a&eq;1^p&sq;w" gives uid
						// "a=1" and upw "p^w", while "abc^" loses its trailing empty piece, so
						// index 1 throws and the catch opens base login.
						String[] spParams = param.split("\\^");
						String uid = spParams[0].replace("&eq;","=").replace("&pi;", "|").replace("&sq;","^").replace("&ps;","%");
						String upw = spParams[1].replace("&eq;","=").replace("&pi;", "|").replace("&sq;","^").replace("&ps;","%");
						// Both values are cleared before the login call, so the link parameters
						// are used only once.
						SSOUtils.putKolonProviderValue(getBaseContext(), "APPLINK", "N", "dev");
						SSOUtils.putKolonProviderValue(getBaseContext(), "PARAM", "", "dev");

						kolonApi.preparePreSimpleLogin(this, getSupportFragmentManager(), getWindow().getDecorView().getRootView(), MainApplication.APP_VERSION, "com.zalmera.onehrdev",
								uid, upw, true, false, this);
					}


				} catch (Exception e) {
					e.printStackTrace();
					startBaseLogin(false);
				}
			}else {
				String autologin = SSOUtils.getKolonProviderValue(getBaseContext(), "AUTOLOGIN", "N", "dev");

				if ("Y".equalsIgnoreCase(autologin)) {
					// With auto-login the stored password is sent and the auto flag is true;
					// otherwise only the id is sent, with an empty password and the flag false.
					kolonApi.preparePreSimpleLogin(this, getSupportFragmentManager(), getWindow().getDecorView().getRootView(), MainApplication.APP_VERSION, "com.zalmera.onehrdev", id, pw, true, false, this);
				} else {
					kolonApi.preparePreSimpleLogin(this, getSupportFragmentManager(), getWindow().getDecorView().getRootView(), MainApplication.APP_VERSION, "com.zalmera.onehrdev", id, "", false, false, this);
				}
			}
		}
	}

	/**
	 * Reads the stored common id, password and login type; PIN and BIO open
	 * SimpleLgoinCheckActivity with that type, DEFAULT goes straight to the main activity, and any
	 * other type opens the check activity without a login_type extra.
	 */
	private void startBaseAuthCheck(){
		KolonSSO kolonSSO = KolonSSO.Companion.getInstance();
		String uid = kolonSSO.getValue("common_user_id", "");
		String upw = kolonSSO.getValue("common_user_pw", "");
		String loginType = kolonSSO.getCommonLoginType(uid);

		KolonSSO.Companion.getInstance().saveCommonLoginInfo(); //로그인 정보 저장

		Intent intent = new Intent(SplashScreen.this, SimpleLgoinCheckActivity.class);
		if("PIN".equalsIgnoreCase(loginType) || "BIO".equalsIgnoreCase(loginType)) { //핀, 바이오 인증이면 default preference 설정
			// PIN and BIO also turn on AUTOLOGIN and SAVEID through setPreference with isDefault
			// false.
			setPreference(uid, upw, false);
		}
		if("PIN".equalsIgnoreCase(loginType))
			intent.putExtra("login_type", "PIN");
		else if("BIO".equalsIgnoreCase(loginType))
			intent.putExtra("login_type","BIO");
		else if("DEFAULT".equalsIgnoreCase(loginType)){
			setPreference(uid, upw, true);
			startMainActivity();
			return;
		}
		intent.putExtra("build_type", "dev");
		activityAuthLauncher.launch(intent);
	}

	/**
	 * Sends the app icon to the base login screen as PNG bytes, where the quality argument has no
	 * effect because PNG is lossless; network_error is added only when true, and the result
	 * returns to activityResultLauncher.
	 */
	private void startBaseLogin(boolean isNetworkError){
		Intent intent = new Intent(SplashScreen.this, BaseCommonLoginActivity.class);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_onehr);
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] byteArray = bStream.toByteArray();
		intent.putExtra("app_icon", byteArray);
		intent.putExtra("build_type", "dev");
		if(isNetworkError) intent.putExtra("network_error", true);
		activityResultLauncher.launch(intent);
	}

	private void startMainActivity(){
		SplashInit.CheckAppConfiguration(this, LorsaNixActivity.class, false, false, false, isOffLine);
	}

	/**
	 * Trims and unescapes the tokens (for example "x&ps;y" becomes "x%y"), then writes the same
	 * pair under both ID/PW and common_user_id/common_user_pw; only a non-default call also sets
	 * AUTOLOGIN and SAVEID to "Y".
	 */
	private void setPreference(String uid, String upw, boolean isDefault){
		if(!isDefault) {
			SSOUtils.putKolonProviderValue(getBaseContext(), "AUTOLOGIN", "Y", "dev");
			SSOUtils.putKolonProviderValue(getBaseContext(), "SAVEID", "Y", "dev");
		}
		uid = uid.trim().replace("&eq;","=").replace("&pi;", "|").replace("&sq;","^").replace("&ps;","%");
		upw = upw.trim().replace("&eq;","=").replace("&pi;", "|").replace("&sq;","^").replace("&ps;","%");
		SSOUtils.putKolonProviderValue(getBaseContext(), "ID", uid, "dev");
		SSOUtils.putKolonProviderValue(getBaseContext(), "PW", upw, "dev");
		SSOUtils.putKolonProviderValue(getBaseContext(), "common_user_id", uid, "dev");
		SSOUtils.putKolonProviderValue(getBaseContext(), "common_user_pw", upw, "dev");
	}
	/**
	 * RESULT_FIRST_USER finishes, and RESULT_CANCELED with data and a true is_go_base_login
	 * reopens base login. A cancel without that extra does nothing, and any other code, such as
	 * RESULT_OK, opens the main activity.
	 */
	private ActivityResultLauncher<Intent> activityAuthLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
				if(result.getResultCode() == Activity.RESULT_FIRST_USER)
				{
					finish();
				}
				else if(result.getResultCode() == Activity.RESULT_CANCELED && result.getData() != null) {
					if(result.getData().hasExtra("is_go_base_login")
							&& result.getData().getBooleanExtra("is_go_base_login", false))
					{
						mIsLoginCompleted = false;
						startBaseLogin(false);
					}
				} else {
					startMainActivity();
				}
			});

	/**
	 * The account comes from the server's UserData but the password from the stored PW value. The
	 * birth date is kept in CoreConfig, and the two-factor flag is passed to both permission-check
	 * callbacks, which decide between base login and the auth check.
	 */
	@Override public void onPreLoginCompleted(UserData userData) {
		KolonSSO kolonSSO = KolonSSO.Companion.getInstance();
		String userId = userData.getUserAccount();
		String userPwd = kolonSSO.getValue("PW", "");

		CoreConfig coreConfig = CoreConfig.createInstance(getBaseContext());
		coreConfig.setCommonLoginBd(userData.getBirthDt());

		setPreference(userId, userPwd, true);

		String tfaFlag = userData.getTwoFactorAuth();

		if (tfaFlag != null && tfaFlag.contains("Expire")) {
			KolonSSO.Companion.getInstance().removeCommonLoginInfo(userId);
		}

		kolonApi.simpleCheckAppPermission(userId, String.valueOf(134), new PermissionCallback(this, tfaFlag),
				new PreLoginCompletedAction(this, tfaFlag));
	}

	/**
	 * checkBaseLogin and the base login launcher treat true as a request to go to base login.
	 */
	public Boolean isCallBaseLogin(String storedId) {
		return KolonSSO.Companion.getInstance().checkLoginUserId(storedId);
	}

	@Override
	public void onPreLoginError(KLApiException exception) {
		// Only the not-connected and unknown-host exceptions get the network dialog; every other
		// exception gets the validation dialog, whose confirm button calls checkBaseLogin(false,
		// false).
		runOnUiThread((!(exception instanceof KLApiNetworkNotConnectedException)
				&& !(exception instanceof KLApiNetworkUnknownHostException))
				? new Runnable() {
			@Override
			public final void run() {
				alertValidationDialog(getString(R.string.txt_login_alert_fail));
			}
		} : new NetworkErrorTask());
	}

	// Shows the network error dialog; its callback falls back to the base login with the network error flag
	class NetworkErrorTask implements Runnable {
		@Override
		public final void run() {
			// Wraps this task in RetryLoginAction so the dialog's callback can reach invokeRetry.
			ErrorRenderer.showNetworkErrorDialogNoTouchByActivity(
					SplashScreen.this,
					new RetryLoginAction(this),
					"KLApiNetwork_dialog"
			);
		}

		private Unit retryBaseLogin() {
			// Because isOk is false, every branch of checkBaseLogin ends in startBaseLogin, and
			// mIsLoginCompleted is cleared.
			checkBaseLogin(false, true);
			return null;
		}

		public Unit invokeRetry() {
			retryBaseLogin();

			return null;
		}
	}

	/**
	 * The login info is not used; isOk false means both this and onPreLoginSkip always end in base
	 * login.
	 */
	@Override public void onPreLoginGoLogin(SSOLoginInfo loginInfo) {
		checkBaseLogin(false, false);
	}

	@Override public void onPreLoginSkip() {
		checkBaseLogin(false, false);
	}

	@Override public void onBusinessImageReceived(Bitmap bizImage) {

	}

	/**
	 * Skipped while finishing; the dialog is not cancelable, so its confirm button is the only way
	 * out, and it finishes the activity.
	 */
	private void alertFinishDialog(String alertText){
		if(isFinishing()) return;
		AlertDialog.Builder builderErr = new AlertDialog.Builder(SplashScreen.this);
		builderErr.setMessage(alertText);
		builderErr.setPositiveButton(getString(R.string.txt_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();

					}
				});
		builderErr.setCancelable(false);
		builderErr.show();
	}

	/**
	 * Confirm calls checkBaseLogin(false, false), which ends in base login.
	 */
	private void alertValidationDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage(msg);
		ab.setPositiveButton(getString(com.zalmera.onehrdev.R.string.txt_confirm), new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				checkBaseLogin(false, false);
				dialog.dismiss();
			}
		});
		ab.setCancelable(false);
		ab.show();
	}

}
