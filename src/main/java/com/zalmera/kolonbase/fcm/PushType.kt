/*
 * Turns a push message's type string into a PushType, ignoring letter case, and falls back to
 * PUSH_UNKNOWN for null or unrecognised text.
 */
package com.zalmera.kolonbase.fcm

enum class PushType(val type: String){
    PUSH_NORMAL("normal"),
    PUSH_NORMAL_IMG("normal_img"),
    PUSH_WEATHER("weather"),
    PUSH_CAFE("cafe"),
    PUSH_SEVICEDESK("desk"),
    PUSH_SEVICEDESK_BOAN("desk_boan"),
    PUSH_SEVICEDESK_CONFIRM("confirm"),
    PUSH_SEVICEDESK_CONFIRM_BOAN("confirm_boan"),
    PUSH_RESOURCE_MY("res_my"),
    /**
     * Its empty type has no branch in toEnum, but an empty string still ends in the else branch
     * and gives PUSH_UNKNOWN.
     */
    PUSH_UNKNOWN("");

    companion object {

        fun toEnum(type: String?): PushType {
            return if(type == null) {
                PUSH_UNKNOWN
            } else {
                when {
                    // A branch matches only when the whole string is equal apart from case, so
                    // "Normal_IMG" gives PUSH_NORMAL_IMG, not PUSH_NORMAL.
                    type.compareTo(PUSH_NORMAL.type, true) == 0 -> PUSH_NORMAL
                    type.compareTo(PUSH_NORMAL_IMG.type, true) == 0 -> PUSH_NORMAL_IMG
                    type.compareTo(PUSH_WEATHER.type, true) == 0 -> PUSH_WEATHER
                    type.compareTo(PUSH_CAFE.type, true) == 0 -> PUSH_CAFE
                    type.compareTo(PUSH_SEVICEDESK.type, true) == 0 -> PUSH_SEVICEDESK
                    type.compareTo(PUSH_SEVICEDESK_BOAN.type, true) == 0 -> PUSH_SEVICEDESK_BOAN
                    type.compareTo(PUSH_SEVICEDESK_CONFIRM.type, true) == 0 -> PUSH_SEVICEDESK_CONFIRM
                    type.compareTo(PUSH_SEVICEDESK_CONFIRM_BOAN.type, true) == 0 -> PUSH_SEVICEDESK_CONFIRM_BOAN
                    type.compareTo(PUSH_RESOURCE_MY.type, true) == 0 -> PUSH_RESOURCE_MY
                    else -> PUSH_UNKNOWN
                }
            }
        }
    }
}
