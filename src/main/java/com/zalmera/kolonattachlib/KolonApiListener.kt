/*
 * Groups the callback interface that receives the screenshot check's boolean result.
 */
package com.zalmera.kolonattachlib

object KolonApiListener {

    interface KLAPIScreenShot
    {
        fun onScreentShow( isScreenShow : Boolean)
    }
}
