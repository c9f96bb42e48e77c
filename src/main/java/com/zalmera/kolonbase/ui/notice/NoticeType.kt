package com.zalmera.kolonbase.ui.notice

/**
 * The notice kinds (appNtcGbCd) of the notice server: a plain notice shows its text, a URL or
 * satisfaction-survey notice shows its page.
 */
enum class NoticeType(val type: String) {
    NOTICE("NOTICE"),
    NOTICE_URL("URL"),
    NOTICE_SATISFACTION("SATISFACTION")
}
