package com.zalmera.kolonbase.api.vo

/**
 * Same fields as AppOpinionRequest, plus userId, which that class does not carry.
 */
data class AppOpinionAnonymousRequest (
    val appId: Int, // 어플리케이션 아이디
    val appOpnnExpsrYn : String, // 노출여부
    val revicwDscr : String, //리뷰내용
    val appStraPoint : String, //평점
    val userId : String
)
