package com.zalmera.kolonbase.api.request

/**
 * Only id, type, sdate and edate are non-null; every other field may be absent and must be
 * null-checked. Dates are kept as plain strings, so any comparison needs parsing first.
 */
data class AzureNoticeResponseData(
    val id : String,                // 공지사항 key 값
    val type : String,              // Notice 는 textview, | Event 는 imageView
    val sdate : String,             // 시작일자
    val edate : String,             // 종료일자
    val subject : String?,          // 제목
    val content1 : String?,         // 본문 두번째 요소
    val content2 : String?,         // 본문 세번째 요소
    val content3 : String?,         // 본문 네번째 요소
    val content4 : String?,         // 본문 다섯번째 요소
    val content5 : String?,         // 본문 여섯번째 요소
    val content6 : String?,         // 본문 일곱번째 요소
    val authUserIsAll : Boolean?,   // 전직원 허용
    val authUserCompany : String?,  // 허용회사
    val authUserDepart : String?,   // 허용부서
    val authUserId : Boolean?,      // 특정사용자 허용
    val authAppIsAll : Boolean?,    // 전체애플리케이션
    val authAppId : String?,        // 애플리케이션 id
    val authAppGrpId : String?,     // 그룹id
    val noticeUri : String?,     // 팝업시 클릭되는 링크
    val isAppCanUse : Boolean?,     // 어플리케이션 게시여부 (마지막 업데이트날짜와 게시일과 날짜비교후)
    val regdate : String?,          // 등록날짜 ( yyyy-MM-dd hh:mm:ss)
    val regdateKr : String?         // 등록날짜 ( 등록일 : yyyy.MM.dd )
)
