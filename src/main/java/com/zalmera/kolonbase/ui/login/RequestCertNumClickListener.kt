/*
 * Requests a certification number for the typed phone number, at most once per intervalMs. It
 * resolves the chosen nation from the tag CountryCodeClickListener put on tvCountryCode, reads the
 * user id from KolonSSO, stamps the request with the current minute, hands everything to the view
 * model and hides the keypad.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import com.zalmera.kolonbase.api.vo.ConturyNumberResult
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.ui.common.extension.hideKeypad
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class RequestCertNumClickListener(
    private val canClick: AtomicBoolean,
    private val intervalMs: Long,
    private val activity: UserAuthCheckActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore repeated clicks until the interval has passed
        if (canClick.getAndSet(false)) {
            v.postDelayed({ canClick.set(true) }, intervalMs)

            // With no nation list or no chosen country nothing is sent.
            if (activity.viewModel.nationResultList == null || activity.viewModel.nationResultList!!.isEmpty() || activity.binding.tvCountryCode.tag == null) {
                return
            }

            // The selected country code is stored in the tag of tvCountryCode
            var currentConturyNumberResult: ConturyNumberResult? =
                null
            for (conturyNumberResult in activity.viewModel.nationResultList!!) {
                // The tag is compared with nationCd by equals; when no nation matches, an empty
                // dialing number is sent.
                if (conturyNumberResult.nationCd == activity.binding.tvCountryCode.tag) {
                    currentConturyNumberResult = conturyNumberResult
                    break
                }
            }

            val phoneNum = activity.binding.etUserPhoneNum.text.toString().trim()
            // Twelve digits: four-digit year, then two each for month, day, 24-hour hour and
            // minute, in the default time zone.
            val currentDate = SimpleDateFormat(
                "yyyyMMddHHmm",
                Locale.getDefault()
            ).format(Date())
            val userId =
                KolonSSO.getInstance().getValue("common_user_id", "")
            activity.viewModel.sendRequestCertNum(
                userId, if (currentConturyNumberResult == null) "" else if (currentConturyNumberResult.nationNumber
                            .isNullOrEmpty()
                    ) "" else currentConturyNumberResult.nationNumber.toString(), phoneNum, currentDate
            )
            hideKeypad(
                activity,
                activity.binding.etUserPhoneNum
            )
        }
    }
}
