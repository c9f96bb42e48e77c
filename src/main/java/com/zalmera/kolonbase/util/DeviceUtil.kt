package com.zalmera.kolonbase.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device id that the login library sends as deviceSerialNo: the Android id of this app on
 * this device.
 */
@SuppressLint("HardwareIds")
fun Context.getCommonDeviceId(): String =
    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

@JvmName("commonDeviceIdOf")
fun getCommonDeviceId(context: Context): String = context.getCommonDeviceId()

/** The platform name sent as devicePlatformNm. */
fun Context.getDevicePlatformName(): String = "Android"
