/*
 * Packages showing the Azure notice dialog as a Runnable; run() shows it with the context,
 * fragment manager and arguments given at construction.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.ui.notice.AzureNoticeWebViewDialogFragment
import com.zalmera.kolonbase.ui.notice.NoticeDialogArgs

internal class ShowAzureNoticeRunnable(private val context: Context, private val fragmentManager: FragmentManager, private val args: NoticeDialogArgs) :
    Runnable {
    override fun run() {
        AzureNoticeWebViewDialogFragment.show(context, fragmentManager, args)
    }
}
