package com.zalmera.kolonbase.api.vo

/**
 * appStraPoint is a Float here but a String in both request classes, so ratings change type
 * between sending and reading.
 */
data class AppOpinionResult (
    val id: Int, // 아이디
    val appId: Int, // 어플리케이션 아이디
    val app: String?, // 어플리케이션
    val comnCdAppUserOpnnGb : String, // 앱사용자의견구분코드
    val revicwDscr : String, // 리뷰내용
    val appOpnnExpsrYn: String?, // 노출여부
    val asw: String?, // 답변
    val aswCreatDt: String?, // 답변창조날자
    val appStraPoint : Float, // 평점
    val appPlfTpNm: String?, // 플랫폼 이름
    val reviewRegUserNm: String?, // 리뷰자 이름
    val reviewRegUserTeamNm: String?, // 리뷰자 팀
    val reviewRegUserJobstnNm: String?, // 리뷰자 직위
    val reviewRegUserJobSpnNm: String?, // 리뷰자 직무
    val creatrId: String,
    val modrId: String?,
    val creatDttm: String,
    val modDttm: String,
    val ext: String?
)
