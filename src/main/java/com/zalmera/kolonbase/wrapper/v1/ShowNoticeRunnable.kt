/*
 * Packages showing the notice web view dialog as a Runnable; run() shows it with the context,
 * fragment manager and arguments given at construction.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.ui.notice.NoticeDialogArgs
import com.zalmera.kolonbase.ui.notice.NoticeWebViewDialogFragment

internal class ShowNoticeRunnable(private val context: Context, private val fragmentManager: FragmentManager, private val args: NoticeDialogArgs) : Runnable {
    override fun run() {
        NoticeWebViewDialogFragment.show(context, fragmentManager, args)
    }
}
