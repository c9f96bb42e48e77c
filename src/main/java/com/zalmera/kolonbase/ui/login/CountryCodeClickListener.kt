/*
 * Opens a country-code picker built from the nation list the view model already holds. Each nation
 * becomes a dialog row whose id is the nation code and whose label joins the dialing number with a
 * country name. Picking a row writes the label into tvCountryCode's text and the code into its
 * tag, which RequestCertNumClickListener later matches against the same list.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.ui.login.dialog.BaseLoginListCommonDialogFragment
import com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class CountryCodeClickListener(
    private val canClick: AtomicBoolean,
    private val intervalMs: Long,
    private val activity: UserAuthCheckActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore repeated clicks until the interval has passed
        if (canClick.getAndSet(false)) {
            // Re-enables clicks after intervalMs; until then getAndSet returns false and taps are
            // dropped.
            v.postDelayed({ canClick.set(true) }, intervalMs)

            val dialogList = ArrayList<BaseLoginCommonCodeDialogData>()
            val locale = Locale.getDefault()
            val isKorLanguage = "ko".equals(locale.language,
                ignoreCase = true)

            // English country names are shown only for these app ids on a non-Korean locale
            val language = if (isKorLanguage)
                "ko"
            else if (KolonCore.gAppId == 45 || KolonCore.gAppId == 102 || KolonCore.gAppId == 150)
                "en"
            else
                "ko"

            // With a null or empty list no dialog appears, yet the click still blocks further taps
            // until the delay passes.
            if (!activity.viewModel.nationResultList.isNullOrEmpty()) {
                for (conturyNumberResult in activity.viewModel.nationResultList!!) {
                    val id = if (conturyNumberResult.nationCd
                            .isNullOrEmpty()
                    ) "" else conturyNumberResult.nationCd.toString()
                    // Null or empty fields become empty strings, so number 82 with name N gives
                    // "+82(N)" and a nation with no number gives "+(N)"; nationNm is used when
                    // language is "ko", nationNmEn otherwise.
                    val name = ("+" + (if (conturyNumberResult.nationNumber
                            .isNullOrEmpty()
                    ) "" else conturyNumberResult.nationNumber.toString())
                            + "(" + (if ("ko".equals(
                            language,
                            ignoreCase = true
                        )
                    ) (if (conturyNumberResult.nationNm
                            .isNullOrEmpty()
                    ) "" else conturyNumberResult.nationNm.toString()) else (if (
                            conturyNumberResult.nationNmEn
                                .isNullOrEmpty()
                        ) "" else conturyNumberResult.nationNmEn.toString()))
                            + ")")
                    val data = BaseLoginCommonCodeDialogData(
                        id, name, "", ""
                    )
                    dialogList.add(data)
                }
                val title = activity.getString(R.string.user_auth_country_code_title)
                // The code goes into the tag so it can be matched later without parsing the
                // visible label.
                val dialogFragment = BaseLoginListCommonDialogFragment.getInstance(title, dialogList) { data ->
                    activity.binding.tvCountryCode.text = data.codeName
                    activity.binding.tvCountryCode.tag = data.codeId
                }
                dialogFragment.show(activity.supportFragmentManager, "country_code")
            }
        }
    }
}
