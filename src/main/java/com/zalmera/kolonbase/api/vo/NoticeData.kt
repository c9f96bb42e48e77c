package com.zalmera.kolonbase.api.vo

/**
 * Only id, appCbgtYn, ntcBltnDttm, ntcEndDttm and creatDttm are non-nullable; every other field
 * may be absent. Date-times are kept as raw strings, so any ordering or comparison must parse them
 * first.
 */
data class NoticeData(
    val id: Int,                           // 식별자(ID)
    val appIdParticipant: String?,                    // 당사자 앱 id
    val targetParticipant: String?,                   // 당사자 대상자
    val appNtcGbCd: String?,                          // App 통합 알림 구분 코드
    val appNtcSbjctNm: String?,                       // App 통합 알림 제목 명
    val appCbgtYn: String,
    val ntcBltnDttm: String,                  // 알림 게시 일시
    val ntcEndDttm: String,                   // 알림 종료 일시
    val ntcTmpltCd: String?,                          // 알림 템플릿 코드
    val ntcDscr: String?,                             // 알림 설명
    val ntcLnkAddr: String?,                          // 알림 링크 주소
    val recnfrmYn: String?,                           // 재확인 여부
    val relyAppId: Int?,
    val relyAppPackageNm: String?,                    // 패키지명
    val relyAppSchm: String?,                         // 스키마명
    val creatrNm: String?,                            // 생성자 명
    val creatrId: String?,                            // 생성자 ID
    val modrId: String?,                              // 수정자 ID
    val creatDttm: String,                    // 생성 일시
    val modDttm: String?,                             // 수정 일시
    val ext: String?,
)
