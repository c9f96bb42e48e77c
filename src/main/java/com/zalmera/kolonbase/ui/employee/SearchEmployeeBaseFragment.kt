/*
 * Provides the shared search bar for employee search screens. `initSearchBar` wires up the keyword
 * field, the back, clear and search icons, and the keyboard search action. Subclasses implement
 * `goSearch` to run the query and `switchListLayout` to swap between the recent-keyword list and
 * the result list. A search runs only when the trimmed keyword has at least two characters;
 * shorter input shows a toast instead. Call `initSearchBar` before anything that reaches
 * `checkAndSearch`, because that is where the lateinit `editKeyword` is assigned.
 */
package com.zalmera.kolonbase.ui.employee

import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.LayoutSearchKeywordInputBinding
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.common.extension.toastTop
import java.util.concurrent.atomic.AtomicBoolean

abstract class SearchEmployeeBaseFragment<T:ViewDataBinding>(@LayoutRes layoutId:Int, isRefresh:Boolean = true ) : BaseFragment<T>(layoutId, isRefresh) {

    /**
     * When set, the back icon sends a close message to this listener instead of navigating up; the
     * hosting dialog assigns itself here.
     */
    var dialogInteractionListener : BaseFragment.Companion.OnFragmentInteractionListener? = null

    lateinit var editKeyword: EditText

    companion object {
        /**
         * The dialog dismisses itself on this code and, for `MSG_FINDING_EMPLOYEE`, shows its
         * loading bar only when `arg1` is 1.
         */
        const val MSG_CLOSE_SEARCH_EMPLOYEE = 100
        const val MSG_FINDING_EMPLOYEE = 101
    }

    abstract fun goSearch()

    abstract fun switchListLayout(enableRecentKeywordList: Boolean)

    /**
     * A null text counts as empty, and trimming applies only to the length check: " a " trims to
     * length 1 and shows the toast, while "ab" hides the recent-keyword list and calls `goSearch`.
     */
    private fun checkAndSearch(forGlobal: Boolean) {
        val string = (editKeyword.text ?: "").toString()
        if (string.trim().length >= 2) {
            switchListLayout(false)
            goSearch()

        } else {
            toastTop(R.string.global_search_employee_comment_2)
        }
    }

    /**
     * With `forGlobal` the back icon is hidden, and the field gets start padding to fill the gap.
     * `onBackPressed` runs before the close message or the navigate-up.
     */
    protected fun initSearchBar(binding: LayoutSearchKeywordInputBinding, @StringRes hintStringId: Int, forGlobal: Boolean = false, onBackPressed: ((Unit)->Unit)? = null) {
        if (forGlobal) {
            binding.imgBack.visibility = View.GONE
            binding.editKeyword.setPadding(resources.getDimensionPixelOffset(R.dimen.common_start_margin), 0, 0, 0)
        }

        editKeyword = binding.editKeyword
        editKeyword.hint = getString(hintStringId)
        // Each click listener ignores repeated clicks for 300 ms
        binding.imgBack.setOnClickListener(object: View.OnClickListener {
            // The first click flips the flag to false and posts a reset to the view 300 ms later.
            // Clicks in between see false and return early.
            var ab = AtomicBoolean(true)
            override fun onClick(view: View) {
                if (ab.getAndSet(false)) {
                    view.postDelayed({ ab.set(true)}, 300)
                } else {
                    return
                }

                onBackPressed?.invoke(Unit)
                if (dialogInteractionListener != null) {
                    dialogInteractionListener?.onFragmentInteraction(this@SearchEmployeeBaseFragment, Message().apply {
                        what = MSG_CLOSE_SEARCH_EMPLOYEE
                    })
                } else {
                    NavHostFragment.findNavController(this@SearchEmployeeBaseFragment).navigateUp()
                }
            }
        })
        // Only empty text switches back to the recent-keyword list; non-empty text never shows
        // results by itself, that needs an explicit search. Empty text also hides the clear icon
        // and picks the other search drawable.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = (s?.toString() ?: "").trim()
                binding.imgDeleteKeyword.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE

                if (text.isEmpty()) {
                    switchListLayout(true)
                }

                val disable = text.isEmpty()
                binding.imgGoSearch.setImageResource(if (disable) R.drawable.icon_outlined_24_lg_3_search_new else R.drawable.icon_outlined_24_lg_1_search_new)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        binding.editKeyword.addTextChangedListener(textWatcher)

        // True is returned for every action, so non-search actions are consumed as well.
        binding.editKeyword.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    checkAndSearch(forGlobal)
                }

                else -> {

                }
            }
            return@setOnEditorActionListener true
        }
        binding.imgDeleteKeyword.setOnClickListener(object: View.OnClickListener {
            var ab = AtomicBoolean(true)
            override fun onClick(view: View) {
                if (ab.getAndSet(false)) {
                    view.postDelayed({ ab.set(true)}, 300)
                } else {
                    return
                }

                binding.editKeyword.text.clear()
            }
        })
        binding.imgGoSearch.setOnClickListener(object: View.OnClickListener {
            var ab = AtomicBoolean(true)
            override fun onClick(view: View) {
                if (ab.getAndSet(false)) {
                    view.postDelayed({ ab.set(true)}, 300)
                } else {
                    return
                }

                // Whitespace-only input is ignored silently here, while one real character still
                // reaches `checkAndSearch` and gets the toast.
                if (binding.editKeyword.text.trim().isNotEmpty()) {
                    checkAndSearch(forGlobal)
                }
            }
        })

        // Starting state: the clear icon is hidden and the recent-keyword list is shown until the
        // text watcher or a search changes it.
        binding.imgDeleteKeyword.visibility = View.GONE
        switchListLayout(true)
    }

    /**
     * Created on first access with a factory that builds a fresh `SearchEmployeeViewModel`, scoped
     * to this fragment rather than shared with the dialog.
     */
    protected val viewModel: SearchEmployeeViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <VM : ViewModel> create(aClass: Class<VM>): VM {
                return SearchEmployeeViewModel() as VM
            }
        }).get(SearchEmployeeViewModel::class.java)
    }
}
