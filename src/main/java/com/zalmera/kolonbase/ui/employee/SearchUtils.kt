/*
 * Joins the API base URL, "pic/getByUserAccount", a slash and the id; no slash is added after the
 * base.
 */
package com.zalmera.kolonbase.ui.employee

import com.zalmera.kolonbase.KolonCore

object SearchUtils {

    fun getProfileImageUrl(id: String): String {
        return "%s%s/%s".format(
            KolonCore.gApiServerUrl, "pic/getByUserAccount", id)
    }

}
