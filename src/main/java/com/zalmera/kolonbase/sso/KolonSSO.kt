/*
 * Keeps single sign-on login state in key/value storage reached through SSOUtils, tagged "prd" or
 * "dev" by the build chosen at createInstance. getLoginInfo turns the stored flags and
 * credentials, or a one-time app-link parameter from enableAppLink, into an SSOLoginInfo that it
 * caches for needLogin and getSSO. putLoginInfo and logout write the store and then refresh the
 * cache through getLoginInfo. A second group of methods keeps JSON arrays of per-user objects
 * under COMMON_LOGIN_INFO and COMMON_LOGIN_EXPIRE_INFO, and moves entries between the two lists.
 * createInstance must run before getInstance.
 */
package com.zalmera.kolonbase.sso

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalmera.ssolib.utils.SSOUtils
import timber.log.Timber

/**
 * The constructor is private, so the context and build tag come from whichever createInstance call
 * first stores the instance.
 */
class KolonSSO private constructor(private val context: Context, private val build: String) {

    companion object {
        private const val BUILD_PRODUCTION = "prd"
        private const val BUILD_DEVELOPMENT = "dev"

        private const val VAL_EMPTY = ""
        const val VAL_Y = "Y"
        const val VAL_N = "N"

        const val ARG_ID = "ID"
        const val ARG_PASSWORD = "PW"
        const val ARG_AUTOLOGIN = "AUTOLOGIN"
        const val ARG_SAVEID = "SAVEID"

        const val COMMON_LOGIN_USER_ID = "common_user_id"
        const val COMMON_LOGIN_USER_PW = "common_user_pw"
        const val COMMON_LOGIN_AUTOLOGIN = "common_autologin_yn"

        const val COMMON_LOGIN_INFO = "common_login_info"
        const val COMMON_LOGIN_DEVICE_ID = "common_login_device_id"
        const val COMMON_LOGIN_EXPIRE_INFO = "common_login_expire_info"
        const val COMMON_LOGIN_EXPIRE_CHECK = "common_login_expire_check"

        private const val ARG_APPLINK = "APPLINK"
        private const val ARG_PARAM = "PARAM"

        /**
         * replaceSymbol turns these back into = | ^ %; enableAppLink writes &sq for each ^ so that
         * a bare ^ can separate id from password.
         */
        private const val SYMBOL_EQ = "&eq;"
        private const val SYMBOL_PI = "&pi;"
        private const val SYMBOL_SQ = "&sq"
        private const val SYMBOL_PS = "&ps"

        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: KolonSSO? = null

        /**
         * Only the first call builds an instance; later calls return it unchanged and ignore their
         * context and isDev.
         */
        fun createInstance(context: Context, isDev: Boolean): KolonSSO =
            instance ?: KolonSSO(context, if (isDev) BUILD_DEVELOPMENT else BUILD_PRODUCTION).also { instance = it }

        /**
         * Throws NullPointerException if createInstance has not run yet.
         */
        fun getInstance(): KolonSSO = instance!!

        /**
         * Returns the cached value without reading storage, so it is null until getLoginInfo has
         * run on the instance.
         */
        fun getSSO(): SSOLoginInfo? {
            return instance?.loginInfo
        }
    }

    // replaces the symbol entities (&eq;, &pi;, &sq, &ps) with their characters
    private val replaceSymbol: (String) -> String = {
        it.replace(SYMBOL_EQ, "=")
            .replace(SYMBOL_PI, "|")
            .replace(SYMBOL_SQ, "^")
            .replace(SYMBOL_PS, "%")
    }

    /**
     * Case-insensitive, so "y" and "Y" give true; "N", empty or any other text gives false.
     */
    private fun ynToBoolean(ynStr: String): Boolean = ynStr.lowercase() == VAL_Y.lowercase()
    private fun booleanToYN(flag: Boolean) = if (flag) VAL_Y else VAL_N

    /**
     * Cache written only by getLoginInfo, putLoginInfo and logout; needLogin reads it.
     */
    private var loginInfo: SSOLoginInfo? = null

    fun getValue(arg: String, default: String): String =
        SSOUtils.getKolonProviderValue(context, arg, default, build)

    private fun getValueReplaceSymbol(arg: String, default: String): String =
        replaceSymbol(SSOUtils.getKolonProviderValue(context, arg, default, build))

    fun putValue(arg: String, value: String) {
        SSOUtils.putKolonProviderValue(context, arg, value, build)
    }

    /**
     * 자동 로그인 여부 확인
     */
    fun getLoginInfo(): SSOLoginInfo? {
        // These stay null in any case that doesn't supply them, so callers see null rather than
        // empty text.
        var id: String? = null
        var password: String? = null

        var autoLogin = false
        var saveId = false
        var applink = false

        try {
            autoLogin = ynToBoolean(getValue(ARG_AUTOLOGIN, VAL_N))
            saveId = ynToBoolean(getValue(ARG_SAVEID, VAL_N))

            applink = ynToBoolean(getValue(ARG_APPLINK, VAL_N))
            Timber.i("[SSO] applink=$applink, autologin=$autoLogin, saveId=$saveId")

            // A pending app link takes priority, and the stored autologin and saveId flags are
            // then only reported, not used to pick id or password.
            if (applink) {
                val param = getValue(ARG_PARAM, VAL_EMPTY)
                Timber.i("[SSO][APPLINK]param received")
                // Example: param "a&sqb^pw" splits into ["a&sqb", "pw"], giving id "a^b" and
                // password "pw". Without a ^ nothing is read and the app-link flag stays set.
                if (param.isNotEmpty() && param.contains("^")) {
                    val list = param.split("^")
                    id = replaceSymbol(list[0])
                    password = replaceSymbol(list[1])
                    // applink login info is used only once
                    putValue(ARG_APPLINK, VAL_N)
                    putValue(ARG_PARAM, VAL_EMPTY)
                }
            } else {
                // Without autologin the id is returned only if saveId is set; with autologin both
                // id and password are read.
                when {
                    !autoLogin -> {
                        if (saveId) {
                            id = getValueReplaceSymbol(ARG_ID, VAL_EMPTY)
                        }
                    }
                    else -> {
                        id = getValueReplaceSymbol(ARG_ID, VAL_EMPTY)
                        password = getValueReplaceSymbol(ARG_PASSWORD, VAL_EMPTY)
                    }
                }
            }
        } catch (e: Exception) {
            // Values read before the failure are kept, so the result can carry flags with a null
            // id or password.
            e.printStackTrace()
            Timber.w("[SSO] exception=$e")
        }

        // Built and cached even after an exception.
        loginInfo = SSOLoginInfo(id, password, saveId, autoLogin, applink)

        Timber.i("[SSO]info, $loginInfo")

        return loginInfo
    }

    /**
     * 자동 로그인 정보 설정
     * @param info - 자동 로그인 정보
     */
    fun putLoginInfo(info: SSOLoginInfo): Boolean {
        var isDone = false
        try {
            putValue(ARG_AUTOLOGIN, booleanToYN(info.isAutoLogin))
            putValue(ARG_SAVEID, booleanToYN(info.isSaveId))

            // Null id or password is stored as empty text, which clears the previous value.
            putValue(ARG_ID, replaceSymbol(info.userId ?: VAL_EMPTY))
            putValue(ARG_PASSWORD, replaceSymbol(info.password ?: VAL_EMPTY))

            // common login user id/pw
            if (!info.userId.isNullOrEmpty()) {
                putValue(COMMON_LOGIN_USER_ID, replaceSymbol(info.userId ?: VAL_EMPTY))
            }

            if (!info.password.isNullOrEmpty()) {
                putValue(COMMON_LOGIN_USER_PW, replaceSymbol(info.password ?: VAL_EMPTY))
            }

            // Re-reads storage, so a pending app link would be consumed here and would decide the
            // cached result.
            loginInfo = getLoginInfo()

            // Reached only if every write and the re-read finished without an exception.
            isDone = true
            Timber.i("[SSO][SAVE], info=$loginInfo")
        } catch (e: Exception) {
            Timber.w("[SSO] exception=$e")
        }

        return isDone
    }

    fun needLogin(): Boolean {
        // True unless the cache holds a non-empty id, a non-empty password and autologin on; a
        // null cache therefore needs login.
        return !(!TextUtils.isEmpty(loginInfo?.userId) && !TextUtils.isEmpty(loginInfo?.password) && loginInfo?.isAutoLogin == true)
    }

    /**
     * enable applink.
     */
    fun enableAppLink(account: String, password: String): Boolean {
        putValue(ARG_APPLINK, VAL_Y)
        // Example: account "a^b" with password "x" is stored as "a&sqb^x".
        val param = "${account.replace("^", SYMBOL_SQ)}^${password.replace("^", SYMBOL_SQ)}"
        putValue(ARG_PARAM, param)
        Timber.i("[SSO]Applink login info enabled!, $account")
        return true
    }

    fun clearAppLink() {
        putValue(ARG_APPLINK, VAL_N)
        putValue(ARG_PARAM, VAL_EMPTY)
        Timber.i("[SSO]Applink info disabled!")
    }

    /**
     * logout
     */
    fun logout(): Boolean {
        var isDone = false
        try {
            // The id and saveId flag stay, so after logout getLoginInfo returns the id only when
            // saveId is set.
            putValue(ARG_AUTOLOGIN, VAL_N)
            putValue(ARG_PASSWORD, VAL_EMPTY)
            putValue(COMMON_LOGIN_USER_PW, VAL_EMPTY)

            loginInfo = getLoginInfo()

            isDone = true
            Timber.i("[SSO]done, info=$loginInfo")
        } catch (e: Exception) {
            Timber.w("[SSO] exception=$e")
        }

        return isDone
    }

    fun insertOrUpdateLoginInfo(userId: String, loginType: String, pinCode: String) {
        // Replaces every entry whose userId matches, ignoring case, with one new object appended
        // at the end of the array.
        val commonLoginInfo = getValue(COMMON_LOGIN_INFO, VAL_EMPTY)
        var arr = JsonArray()
        val tempArr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            // The stored text must parse to a JSON array and each entry must hold a string userId,
            // or this method throws.
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            arr = tempData

            tempData.forEach { obj ->
                if (userId.equals(obj.asJsonObject["userId"].asString, true))
                    tempArr.add(obj.asJsonObject)
            }
        }
        // Matches are collected first and removed afterwards, so the array being iterated is not
        // changed inside the loop.
        if (tempArr.size() > 0) {
            tempArr.forEach { obj ->
                arr.remove(obj)
            }
        }

        val temp = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("loginType", loginType)
            addProperty("pincode", pinCode)
        }

        arr.add(temp)

        putValue(COMMON_LOGIN_INFO, arr.toString())

    }

    /**
     * Parses and writes the array back in Gson's compact form; empty storage is left as it is.
     */
    fun saveCommonLoginInfo() {
        val commonLoginInfo = getValue(COMMON_LOGIN_INFO, VAL_EMPTY)
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray

            putValue(COMMON_LOGIN_INFO, tempData.toString())
        }
    }

    /**
     * If several entries match, the last one's loginType wins; no match gives empty text.
     */
    fun getCommonLoginType(userId: String): String {
        val commonLoginInfo = getValue(COMMON_LOGIN_INFO, VAL_EMPTY)
        var result = VAL_EMPTY
        var arr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            tempData.forEach { obj ->
                if (userId.equals(obj.asJsonObject["userId"].asString, true)) {
                    result = obj.asJsonObject["loginType"].asString
                }
            }
        }

        return result
    }

    fun getCommonLoginPincode(userId: String): String {
        val commonLoginInfo = getValue(COMMON_LOGIN_INFO, VAL_EMPTY)
        var result = VAL_EMPTY
        var arr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            tempData.forEach { obj ->
                if (userId.equals(obj.asJsonObject["userId"].asString, true)) {
                    result = obj.asJsonObject["pincode"].asString
                }
            }
        }

        return result
    }

    fun insertOrUpdateExpireInfo(info: JsonObject) {
        val commonLoginInfo = getValue(COMMON_LOGIN_EXPIRE_INFO, VAL_EMPTY)
        var arr = JsonArray()
        val tempArr = JsonArray()
        val jsonParser = JsonParser()

        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            arr = tempData

            tempData.forEach { obj ->
                if (info["userId"].asString.equals(obj.asJsonObject["userId"].asString, true))
                    tempArr.add(obj.asJsonObject)
            }
        }

        if (tempArr.size() > 0) {
            tempArr.forEach { obj ->
                arr.remove(obj)
            }
        }
        arr.add(info)

        putValue(COMMON_LOGIN_EXPIRE_INFO, arr.toString())
    }

    /**
     * True when no stored entry has this userId, ignoring case.
     */
    fun checkLoginUserId(userId: String): Boolean {
        val commonLoginInfo = getValue(COMMON_LOGIN_INFO, VAL_EMPTY)
        var result = true

        var arr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            tempData.forEach { obj ->
                if (userId.equals(obj.asJsonObject["userId"].asString, true)) {
                    result = false
                }
            }
        }

        return result
    }

    /**
     * True when the expire list holds an entry with this userId, ignoring case.
     */
    fun checkExpireLoginUserId(userId: String): Boolean {
        val commonLoginInfo = getValue(COMMON_LOGIN_EXPIRE_INFO, VAL_EMPTY)
        var result = false

        var arr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            tempData.forEach { obj ->
                if (userId.equals(obj.asJsonObject["userId"].asString, true)) {
                    result = true

                }
            }
        }

        return result
    }

    /**
     * Copies loginType and pincode from the expire list back into the common list; with no
     * matching entry both are stored as empty text.
     */
    fun expireUserAuthComplete(userId: String) {
        var loginType = VAL_EMPTY
        var pinCode = VAL_EMPTY

        val commonLoginInfo = getValue(COMMON_LOGIN_EXPIRE_INFO, VAL_EMPTY)
        var arr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            tempData.forEach { vo ->
                val jsonObj = vo.asJsonObject
                if (userId.equals(jsonObj["userId"].asString, true)) {
                    loginType = jsonObj["loginType"].asString
                    pinCode = jsonObj["pincode"].asString
                }
            }
        }

        // Insert runs before remove, so the values are written to the common list before their
        // expire entry is deleted.
        insertOrUpdateLoginInfo(userId, loginType, pinCode)
        removeExpireLoginInfo(userId)
    }

    fun removeCommonLoginInfo(userId: String) {
        val commonLoginInfo = getValue(COMMON_LOGIN_INFO, VAL_EMPTY)
        var removeData: JsonObject? = null

        var arr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {

            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            // Only the first match is removed, and the break leaves the loop right after the
            // removal.
            for (vo in tempData) {
                val jsonObj = vo.asJsonObject
                if (userId.equals(jsonObj["userId"].asString, true)) {
                    tempData.remove(jsonObj)
                    removeData = jsonObj
                    break
                }
            }

            if (removeData != null) {
                // The removed entry moves to the expire list, replacing any expire entry with the
                // same userId.
                insertOrUpdateExpireInfo(removeData)
            }

            // Written back even when nothing matched.
            putValue(COMMON_LOGIN_INFO, tempData.toString())
        }
    }

    fun removeExpireLoginInfo(userId: String) {
        val commonLoginInfo = getValue(COMMON_LOGIN_EXPIRE_INFO, VAL_EMPTY)
        var arr = JsonArray()
        val jsonParser = JsonParser()
        if (commonLoginInfo.isNotEmpty()) {
            val tempData = jsonParser.parse(commonLoginInfo) as JsonArray
            // Only the first matching entry is removed; the break stops iteration right after the
            // array changes.
            for (vo in tempData) {
                val jsonObj = vo.asJsonObject
                if (userId.equals(jsonObj["userId"].asString, true)) {
                    tempData.remove(jsonObj)
                    break
                }

            }
            putValue(COMMON_LOGIN_EXPIRE_INFO, tempData.toString())
        }
    }

}

// The instance and its login info as the library's callers read them (KolonSSO.instance,
// KolonSSO.getInstance().loginInfo); the fields themselves stay private.
val KolonSSO.Companion.instance: KolonSSO get() = KolonSSO.getInstance()
/**
 * Each read calls getLoginInfo, so it re-reads storage, refreshes the cache and can consume a
 * pending app link.
 */
val KolonSSO.loginInfo: SSOLoginInfo? get() = getLoginInfo()
