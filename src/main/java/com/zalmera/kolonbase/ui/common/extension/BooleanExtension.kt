package com.zalmera.kolonbase.ui.common.extension

/**
 * true 인경우 원본 dayOfWeek 를 출력
 * false 인경우 빈 값 출력
 * @param dayOfWeek : "mo"
 */
fun Boolean.booleanToDayOfWeek(dayOfWeek: String) = if (this) dayOfWeek else ""

/**
 * true : Y
 * false : N
 */
fun Boolean.booleanToYN() = if (this) "Y" else "N"
