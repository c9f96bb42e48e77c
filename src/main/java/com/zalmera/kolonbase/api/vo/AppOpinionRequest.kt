package com.zalmera.kolonbase.api.vo

/**
 * Carries no user id, unlike AppOpinionAnonymousRequest; the rating is sent as a String.
 */
data class AppOpinionRequest (
    val appId: Int, // 어플리케이션 아이디
    val appOpnnExpsrYn : String, // 노출여부
    val revicwDscr : String, //리뷰내용
    val appStraPoint : String //평점
)
