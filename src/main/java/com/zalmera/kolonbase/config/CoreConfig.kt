/*
 * Keeps app-wide login and UI settings in a private SharedPreferences file named core_config,
 * behind one shared CoreConfig instance. createInstance must run with a Context before getInstance
 * or instance, which otherwise throw from the !! check. Each setter writes through apply(), so
 * later reads see the value at once while the disk write finishes in the background. The Kotlin
 * properties near the end only forward to the get/set functions, and the two expiry methods read a
 * marker kept in the SSO store instead of in these preferences.
 */
package com.zalmera.kolonbase.config

import android.content.Context
import android.content.res.Configuration
import android.util.Base64
import com.zalmera.kolonbase.sso.KolonSSO
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CoreConfig private constructor(context: Context) {
    companion object {
        private const val CONFIG_NAME = "core_config"

        const val PREFERENCES_LAST_LOGIN_ACCOUNT = "PREFERENCES_LAST_LOGIN_ACCOUNT"


        const val PREFERENCES_COMMON_LOGIN_ID = "PREFERENCES_COMMON_LOGIN_ID"
        const val PREFERENCES_COMMON_LOGIN_PW = "PREFERENCES_COMMON_LOGIN_PW"
        const val PREFERENCES_COMMON_LOGIN_TYPE = "PREFERENCES_COMMON_LOGIN_TYPE"
        const val PREFERENCES_COMMON_LOGIN_BD = "PREFERENCES_COMMON_LOGIN_BD"

        const val SECRETKEY = "SECRET_KEY_PLACEHOLDER"
        const val PREFERENCES_RECENT_KEYWORD_LIST = "PREFERENCES_RECENT_KEYWORD_LIST"

        const val PREFERENCES_COMMON_PLAY_STORE_SKIP = "PREFERENCES_COMMON_PLAY_STORE_SKIP"

        const val PREFERENCES_BLOCK_SCREEN_SHOT = "PREFERENCES_BLOCK_SCREEN_SHOT"
        const val PREFERENCES_COMMON_LOGIN_APP_ICON = "PREFERENCES_COMMON_LOGIN_APP_ICON"
        const val PREFERENCES_NEW_FIREBASE_TOKEN = "PREFERENCES_NEW_FIREBASE_TOKEN"
        const val PREFERENCES_COMMON_LOGIN_IS_M365 = "PREFERENCES_COMMON_LOGIN_IS_M365"
        const val PREFERENCES_COMMON_LOGIN_DEVELOPER_MODE = "PREFERENCES_COMMON_LOGIN_DEVELOPER_MODE"

        const val LOGIN_FINISH_RESULTCODE = 9292
        const val LOGIN_BACKEVENT_RESULT = 9293

        var mIsOtherIdLogin = false
        /**
         * Volatile so that a reference published inside the lock is seen by threads that read it
         * without locking in createInstance.
         */
        @Volatile
        private var configObj: CoreConfig? = null

        @JvmStatic
        fun createInstance(context: Context): CoreConfig =
                configObj ?: synchronized(this) {
                    configObj ?: CoreConfig(context).apply {
                        configObj = this
                    }
                }

        fun getInstance(): CoreConfig = synchronized(this){
            configObj!!
        }

        // The config as the library's Kotlin code reads it (CoreConfig.instance)
        @get:JvmName("instance")
        val instance: CoreConfig get() = getInstance()
    }

    private val preference = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)

    /**
     * Missing keys read as an empty string, not null; the other string getters use the same
     * default.
     */
    fun getNewFirebaseToken() : String? {
        return preference.getString(PREFERENCES_NEW_FIREBASE_TOKEN, "")
    }

    fun getLastLoginUser() : String? {
        return preference.getString(PREFERENCES_LAST_LOGIN_ACCOUNT, "")
    }

    fun setLastLoginUser(account: String) {
        preference.edit().putString(PREFERENCES_LAST_LOGIN_ACCOUNT, account).apply()
    }

    //region get Common Login Info
    fun getRecentKeywordString() : String? {
        return preference.getString(PREFERENCES_RECENT_KEYWORD_LIST, "")
    }

    fun setRecentKeywordString(str: String) {
        preference.edit().putString(PREFERENCES_RECENT_KEYWORD_LIST, str).apply()
    }

    /**
     * A null value is stored as an empty string, so the getter cannot tell an unset value from a
     * cleared one.
     */
    fun setCommonLoginBd(birthDay: String?) {
        preference.edit().putString(PREFERENCES_COMMON_LOGIN_BD, birthDay ?: "").apply()
    }

    fun getCommonLoginBd(): String? {
        return preference.getString(PREFERENCES_COMMON_LOGIN_BD, "") ?: ""
    }


    fun setLoginCommonAccountType(commType: String?) {
        preference.edit().putString(PREFERENCES_COMMON_LOGIN_TYPE, commType ?: "").apply()
    }

    fun getLoginCommonAccountType(): String? {
        return preference.getString(PREFERENCES_COMMON_LOGIN_TYPE, "") ?: ""
    }

    fun isTablet(context: Context): Boolean {
        // Masks out the size bits: LARGE (3) and XLARGE (4) pass, while NORMAL (2) and SMALL (1)
        // do not.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun setGooglePlayTest(isStoreTest: Boolean) {
        preference.edit().putBoolean(PREFERENCES_COMMON_PLAY_STORE_SKIP, isStoreTest).apply()
    }

    fun getGooglePlayTest(): Boolean {
        return preference.getBoolean(PREFERENCES_COMMON_PLAY_STORE_SKIP, false)
    }

    fun setBlockScreenShot(isBlock: Boolean) {
        preference.edit().putBoolean(PREFERENCES_BLOCK_SCREEN_SHOT, isBlock).apply()
    }

    fun isBlockScreenShot(): Boolean {
        return preference.getBoolean(PREFERENCES_BLOCK_SCREEN_SHOT, false)
    }

    fun setCommonLoginDevMode(isDeveloper : Boolean) {
        preference.edit().putBoolean(PREFERENCES_COMMON_LOGIN_DEVELOPER_MODE, isDeveloper).apply()
    }

    fun getCommonLoginDevMode() : Boolean {
        return preference.getBoolean(PREFERENCES_COMMON_LOGIN_DEVELOPER_MODE, false)
    }

    fun setCommonLoginIcon(icon: ByteArray) {
        // Base64.DEFAULT wraps long output with newlines; getCommonLoginIcon decodes with the same
        // flag.
        val byteArrayToString = Base64.encodeToString(icon, Base64.DEFAULT)
        preference.edit().putString(PREFERENCES_COMMON_LOGIN_APP_ICON, byteArrayToString).apply()
    }

    fun getCommonLoginIcon(): ByteArray {
        // If nothing was stored, decoding the empty default yields an empty array.
        val commLog = preference.getString(PREFERENCES_COMMON_LOGIN_APP_ICON, "") ?: ""
        return Base64.decode(commLog, Base64.DEFAULT)
    }

    fun saveNewFirebaseToken(value : String) {
        preference.edit().putString(PREFERENCES_NEW_FIREBASE_TOKEN, value).apply()
    }

    fun setM365EmailUser(commType: Boolean) {
        preference.edit().putBoolean(PREFERENCES_COMMON_LOGIN_IS_M365, commType).apply()
    }

    fun isM365EmailUser(): Boolean {
        return preference.getBoolean(PREFERENCES_COMMON_LOGIN_IS_M365, false)
    }

    // The settings as properties, as the library's Kotlin code reads and sets them
    // (CoreConfig.instance.isBlockScreenShot = ...); they use the functions above.
    @get:JvmName("newFirebaseToken")
    val newFirebaseToken: String? get() = getNewFirebaseToken()

    /**
     * Without the JvmName renames, this property's accessors would compile to
     * getRecentKeywordString and setRecentKeywordString and clash with the functions above, so
     * Java sees recentKeywordString() instead. A null assigned here is saved as an empty string.
     */
    @get:JvmName("recentKeywordString") @set:JvmName("recentKeywordString")
    var recentKeywordString: String?
        get() = getRecentKeywordString()
        set(value) = setRecentKeywordString(value ?: "")

    @get:JvmName("commonLoginBd") @set:JvmName("commonLoginBd")
    var commonLoginBd: String
        get() = getCommonLoginBd() ?: ""
        set(value) = setCommonLoginBd(value)

    @get:JvmName("loginCommonAccountType") @set:JvmName("loginCommonAccountType")
    var loginCommonAccountType: String?
        get() = getLoginCommonAccountType()
        set(value) = setLoginCommonAccountType(value)

    /**
     * The default getter name isBlockScreenShot would clash with the function of that name, so the
     * getter and setter are renamed.
     */
    @get:JvmName("blockScreenShot") @set:JvmName("blockScreenShot")
    var isBlockScreenShot: Boolean
        get() = isBlockScreenShot()
        set(value) = setBlockScreenShot(value)

    @get:JvmName("commonLoginDevMode") @set:JvmName("commonLoginDevMode")
    var commonLoginDevMode: Boolean
        get() = getCommonLoginDevMode()
        set(value) = setCommonLoginDevMode(value)

    @get:JvmName("commonLoginIcon") @set:JvmName("commonLoginIcon")
    var commonLoginIcon: ByteArray
        get() = getCommonLoginIcon()
        set(value) = setCommonLoginIcon(value)

    @get:JvmName("m365EmailUser")
    val isM365EmailUser: Boolean get() = isM365EmailUser()

    /**
     * Clears the SSO expiry marker once it is more than a second old. The marker is read as
     * text|yyyyMMddHHmmss, and only the second field is parsed, in the device's default time zone.
     * Integer division leaves whole seconds: a marker written 2500 ms ago gives 2 and is cleared,
     * while one 1800 ms old gives 1 and stays. An empty marker is skipped, and a marker with no
     * '|' or an unparsable time throws and is left in place.
     */
    fun checkExpireLogin() {
        val product = KolonSSO.getInstance().getValue("common_login_expire_check", "")
        try {
            if (product.isNotEmpty()) {
                val splitStr = product.split("|")
                val dat1 : Date = SimpleDateFormat("yyyyMMddHHmmss").parse(splitStr[1])
                val cal = Calendar.getInstance()

                val diff = (cal.timeInMillis - dat1.time) / 1000
                if (diff > 1) {
                    KolonSSO.getInstance().putValue("common_login_expire_check", "")
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * True only when twoFact contains the case-sensitive text Expire and the stored marker does
     * not contain userId; every string contains an empty userId, so an empty one always yields
     * false.
     */
    fun isLoginExpire(twoFact : String, userId : String) : Boolean {
        val product = KolonSSO.getInstance().getValue("common_login_expire_check", "")
        return twoFact.contains("Expire") && !product.contains(userId)
    }

}
