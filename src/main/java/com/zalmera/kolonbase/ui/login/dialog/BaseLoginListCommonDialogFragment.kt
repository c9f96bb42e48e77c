/*
 * Shows a non-cancelable dialog that lists code entries with a keyword search and passes the
 * chosen entry to a callback. getInstance writes the title, list and callback straight into the
 * instance, and initialize hands the list to the view model and wires the search box and buttons
 * to filter. When initSuccess is observed, the adapter gets the full list. Each later filter call
 * swaps in either a matching subset plus the keyword, which the adapter highlights, or the full
 * list again. A selectCommonCode event runs the callback and then dismisses.
 */
package com.zalmera.kolonbase.ui.login.dialog

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentBaseloginCommonDialogBinding
import com.zalmera.kolonbase.ui.common.base.BaseDialogFragment
import com.zalmera.kolonbase.ui.common.extension.afterTextChanged
import com.zalmera.kolonbase.ui.common.extension.hideKeypad
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData
import com.zalmera.kolonbase.ui.login.model.BaseLoginCommonDialogViewModel
import java.util.concurrent.atomic.AtomicBoolean

class BaseLoginListCommonDialogFragment : BaseDialogFragment<FragmentBaseloginCommonDialogBinding>(
    R.layout.fragment_baselogin_common_dialog
) {
    companion object {
        fun getInstance(
            title: String,
            list: ArrayList<BaseLoginCommonCodeDialogData>,
            onSelect: (BaseLoginCommonCodeDialogData) -> Unit,
        ): BaseLoginListCommonDialogFragment {
            val f = BaseLoginListCommonDialogFragment()
            f.title = title
            f.dialogList.addAll(list)
            f.onSelectCode = onSelect
            // Back press and outside taps cannot close the dialog, so it ends through a selection,
            // the close event or the missing-callback check.
            f.isCancelable = false
            return f
        }
    }

    var title = ""
    var onSelectCode: ((BaseLoginCommonCodeDialogData) -> Unit)? = null
    /**
     * The unfiltered source list; filter only reads from it, so clearing the keyword always
     * restores every entry.
     */
    val dialogList = ArrayList<BaseLoginCommonCodeDialogData>()

    /**
     * The factory builds the view model with no arguments, and the provider keeps one instance per
     * fragment store.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return BaseLoginCommonDialogViewModel() as T
                }
            }
        ).get(BaseLoginCommonDialogViewModel::class.java)
    }

    var searchAdapter: BaseLoginSearchAdapter? = null

    override fun initialize() {
        // A dialog recreated by the system has lost its list and callback, so it closes at once.
        if (onSelectCode == null) {
            dismiss()
            return
        }
        binding.commonDialogViewModel = viewModel
        // With no context the adapter stays null and every later searchAdapter call is skipped.
        searchAdapter = context?.let { BaseLoginSearchAdapter(it) }
        viewModel.initData(dialogList)

        binding.tvTitle.text = title

        // 최대 높이 정하기~
        if(dialogList.size > 4) {
            // With five or more entries the list is capped at a fixed dimension height; four or
            // fewer keep the layout's own height.
            binding.rvList.layoutParams.height = requireContext().resources.getDimensionPixelSize(R.dimen.base_common_dialog_max_height_3)
        }

        binding.etCountryKeyword.afterTextChanged {
            if(it.trim().isNotEmpty()) {
                binding.ivDeleteKeyword.visibility = View.VISIBLE
                // skipHide keeps the keypad open while the user is still typing.
                filter(it.trim(), true)
            }
            else {
                binding.ivDeleteKeyword.visibility = View.GONE
                filter("", true)
            }
        }

        // Debounce: the first tap flips the flag to false, and it is reset 300 ms later, so taps
        // in between are ignored.
        val clickEvent = AtomicBoolean(true)
        binding.ivDeleteKeyword.setOnClickListener {
            if (clickEvent.getAndSet(false)) {
                it.postDelayed({ clickEvent.set(true) }, 300L)
                binding.etCountryKeyword.setText("")
            }
        }

        val clickEvent1 = AtomicBoolean(true)
        binding.ivGoSearch.setOnClickListener {
            if(clickEvent1.getAndSet(false)) {
                it.postDelayed({ clickEvent1.set(true) }, 300L)
                val searchKeyword = binding.etCountryKeyword.text.toString()
                // The emptiness check runs before trimming, so "  " passes and becomes filter(""),
                // which restores the full list and hides the keypad.
                if(searchKeyword.isNotEmpty()) {
                    filter(searchKeyword.trim())
                }
            }
        }
    }

    override fun observer() {
        observer(viewModel.initSuccess, this) {
            searchAdapter?.searchText = ""
            searchAdapter?.setData(dialogList)
            binding.rvList.adapter = searchAdapter
        }
        observer(viewModel.selectCommonCode, this) {
            // The callback runs before dismiss, while the fragment is still attached.
            onSelectCode?.invoke(it)
            dismiss()
        }
        observer(viewModel.eventClose, viewLifecycleOwner) {
            dismiss()
        }
    }

    /**
     * Matching is case-sensitive: "ab" matches "Cab" but not "CAB", although the adapter
     * highlights case-insensitively within matched names.
     */
    private fun filter(keyworld: String?, skipHide: Boolean = false) {
        if(!skipHide)
            hideKeypad(requireContext(), binding.etCountryKeyword)
        if (keyworld != null && keyworld.isNotEmpty()) {
            var filterList = ArrayList<BaseLoginCommonCodeDialogData>()

            filterList = dialogList.filter { it.codeName.contains(keyworld) } as ArrayList<BaseLoginCommonCodeDialogData>
            searchAdapter?.searchText = keyworld
            searchAdapter?.setData(filterList)
            binding.rvList.adapter = searchAdapter
            binding.rvList.scrollToPosition(0)

            // An empty result hides the list and shows the no-data view instead.
            if (filterList.size <= 0) {
                binding.clResultNoData.visibility = View.VISIBLE
                binding.rvList.visibility = View.GONE
            } else {
                binding.rvList.visibility = View.VISIBLE
                binding.clResultNoData.visibility = View.GONE
            }
        } else {
            searchAdapter?.searchText = ""
            searchAdapter?.setData(dialogList)
            binding.rvList.adapter = searchAdapter
            binding.rvList.scrollToPosition(0)

            binding.rvList.scrollToPosition(0)
            binding.clResultNoData.visibility = View.GONE
            binding.rvList.visibility = View.VISIBLE
        }
    }
}
