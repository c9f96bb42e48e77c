/*
 * Formats epoch milliseconds as hour and minute in the default time zone, e.g. 14:05 becomes
 * "1405".
 */
package com.zalmera.kolonbase.ui.common.extension

import java.util.Calendar

fun Long.milliTimesToHHMM(): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    return String.format(
        "%02d%02d",
        calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE)
    )
}
