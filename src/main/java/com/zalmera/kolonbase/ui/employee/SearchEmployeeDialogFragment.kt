/*
 * Shows employee search screens inside a full-screen, non-cancelable dialog that holds a nav host.
 * `initialize` looks up the nav host by tag and registers this dialog as the interaction listener
 * of each search fragment in it. Those fragments' messages then either dismiss the dialog or
 * toggle its loading bar. The back key navigates up inside the nav host, except when the first
 * child fragment is a search fragment; that fragment closes through its own back icon.
 */
package com.zalmera.kolonbase.ui.employee

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.DialogFragmentSearchEmployeeBinding
import com.zalmera.kolonbase.ui.common.base.BaseDialogFragment
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import timber.log.Timber

class SearchEmployeeDialogFragment : BaseDialogFragment<DialogFragmentSearchEmployeeBinding>(R.layout.dialog_fragment_search_employee, isFullScreen = true), BaseFragment.Companion.OnFragmentInteractionListener {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setOnKeyListener(object: DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    // Acting only on key release means one back press navigates up at most once.
                    val fragment = navHostFragment?.childFragmentManager?.fragments?.get(0) as BaseFragment<*>

                    // For a search fragment the key is left unconsumed, and because the dialog is
                    // not cancelable, back then does not close it.
                    if (fragment !is SearchEmployeeBaseFragment<*>) {
                        NavHostFragment.findNavController(fragment).navigateUp()
                        return true
                    }
                }
                return false
            }
        })
        return dialog
    }
    override fun initialize() {

        navHostFragment = childFragmentManager.findFragmentByTag("navHostFragment")
        navHostFragment?.let { navHost ->
            navHost.childFragmentManager.fragments.forEach {
                if (it is SearchEmployeeBaseFragment<*>) {
                    // Only fragments present when `initialize` runs get the listener; any others
                    // keep it null and navigate up on back instead.
                    it.dialogInteractionListener = this
                }
            }
        }
    }
    /**
     * Assigned in `initialize` and read by the back-key listener.
     */
    private var navHostFragment : Fragment? = null

    override fun observer() {

    }

    override fun onFragmentInteraction(fragment: Fragment, message: Message) {
        Timber.i("${message.what}, ${message.arg1}")
        when (message.what) {
            SearchEmployeeBaseFragment.MSG_CLOSE_SEARCH_EMPLOYEE -> {
                dismiss()
            }
            SearchEmployeeBaseFragment.MSG_FINDING_EMPLOYEE -> {
                // `arg1` of 1 shows the loading bar; any other value hides it.
                binding.pbLoading.visibility = if (message.arg1 == 1) View.VISIBLE else View.GONE
            }
        }
    }
}
