/*
 * Employee search screen: the user types a keyword, the view model runs the search, and the
 * results panel replaces the recent-keyword list. Recent keywords are loaded from CoreConfig as
 * one newline-joined string in initialize and written back by saveKeyword. saveKeyword runs on the
 * search-bar callback, on back press and on selection. observer() wires the view model's events to
 * the UI: progress, keyword-list changes, search success, item clicks and item selection. An
 * itemClicked event opens the detail screen, while an itemSelected event hands the employee back
 * to the caller through setFragmentResult under REQUEST_KEY and navigates up.
 */
package com.zalmera.kolonbase.ui.employee

import android.os.Message
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.zalmera.ikenapp2.common.extension.formatHtml
import com.zalmera.kolonbase.BR
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.databinding.FragmentSearchEmployeeBinding
import com.zalmera.kolonbase.databinding.ItemCommonSearchKeywordBinding
import com.zalmera.kolonbase.ui.common.base.BaseRecyclerAdapter
import com.zalmera.kolonbase.ui.common.base.OnBackPressedListener
import com.zalmera.kolonbase.ui.common.extension.hideKeypad
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData
import com.zalmera.kolonbase.ui.employee.model.KeywordItem
import com.zalmera.kolonbase.ui.employee.model.ResultItem
import com.zalmera.kolonbase.ui.employee.model.SearchResultAdapter
import java.util.concurrent.atomic.AtomicBoolean

class SearchEmployeeFragment : SearchEmployeeBaseFragment<FragmentSearchEmployeeBinding>(layoutId = R.layout.fragment_search_employee,
                                                                                         isRefresh = false),
                               OnBackPressedListener {

    companion object {
        /**
         * Keywords are joined with this when saved and split on it when loaded, so a stored
         * keyword can only be a single line.
         */
        const val KEYWORD_DELIMITER = "\n"

        const val BUNDLE_KEY_DATA = "data"
        const val REQUEST_KEY = "EMPLOYEE"
    }

    private val args: SearchEmployeeFragmentArgs by navArgs()


    /**
     * Appends the delimiter after every keyword, so ["kim", "lee"] becomes "kim\nlee\n" and an
     * empty list becomes "". This overwrites whatever history was stored before.
     */
    private fun saveKeyword() {
        var keywords = ""

        viewModel.keywordList.forEach { item ->
            keywords += item.keyword
            keywords += KEYWORD_DELIMITER
        }

        CoreConfig.instance.recentKeywordString = keywords
    }

    private fun setSearchResultCount(count: Int) {
        // The count is substituted into the resource string, and the result is passed through
        // formatHtml so any markup in the resource is rendered, e.g. count 3 fills the placeholder
        // with 3.
        val result = String.format(getString(R.string.news_search_result), count)
        binding.tvSearchResult.text = result.formatHtml()
    }

    /**
     * The search and the history use the trimmed text, while the field keeps what the user typed.
     * The cursor is moved to the end of that untrimmed text.
     */
    override fun goSearch() {
        val keyword = editKeyword.text.toString()
        val trimed = keyword.trim()

        requireActivity().hideKeypad(editKeyword)

        editKeyword.setSelection(editKeyword.length())
        // The search is started before the keyword is added to the history, with args.isSelectable
        // passed through to the view model.
        viewModel.search(trimed, args.isSelectable)
        viewModel.addKeyword(trimed)
    }

    override fun initialize() {
        setSearchResultCount(0)

        // Guards against repeated taps: getAndSet lets only the first tap through, and the flag is
        // re-enabled 300 ms later, so further taps in that window are ignored.
        binding.tvDeleteAll.setOnClickListener(object : View.OnClickListener {
            val clickEnabled = AtomicBoolean(true)

            override fun onClick(v: View) {
                if (clickEnabled.getAndSet(false)) {
                    v.postDelayed({ clickEnabled.set(true) }, 300)

                    // Clears the in-memory history and shows the empty list. Nothing is persisted
                    // until saveKeyword runs.
                    viewModel.keywordList.clear()
                    (binding.rvKeywordList.adapter as BaseRecyclerAdapter<KeywordItem, *>).setData(viewModel.keywordList)
                    binding.tvDeleteAll.visibility = View.GONE
                    binding.tvRecentKeyword.visibility = View.GONE
                }
            }

        })
        binding.rvSearchResult.adapter = SearchResultAdapter(requireContext())
        binding.rvKeywordList.adapter = BaseRecyclerAdapter<KeywordItem, ItemCommonSearchKeywordBinding>(R.layout.item_common_search_keyword, BR.item)

        val savedKeyword = CoreConfig.instance.recentKeywordString

        // If nothing was stored, null is passed on to setKeywordList. A string saved by
        // saveKeyword ends with the delimiter, so the split also yields a trailing empty piece.
        viewModel.setKeywordList(savedKeyword?.split(KEYWORD_DELIMITER))
        (binding.rvKeywordList.adapter as BaseRecyclerAdapter<KeywordItem, *>).setData(viewModel.keywordList)

        setSearchResultCount(0)

        // saveKeyword is handed to the base class as a callback; the base class decides when it
        // runs.
        initSearchBar(binding.lySearchBar,
                      hintStringId = R.string.work_employee_search_hint) { saveKeyword() }

        val imgGoSearch = binding.lySearchBar.imgGoSearch

        // A keyword passed in the navigation args is typed into the field, and a tap on the search
        // icon is simulated. The icon's image also differs depending on whether a keyword was
        // passed.
        if (args.keyword.isNotEmpty()) {
            binding.lySearchBar.editKeyword.setText(args.keyword)
            binding.lySearchBar.imgGoSearch.performClick()
            imgGoSearch.setImageResource(R.drawable.icon_outlined_24_lg_1_search_new)
        } else {
            imgGoSearch.setImageResource(R.drawable.icon_outlined_24_lg_3_search_new)
        }

    }

    override fun observer() {
        // When a dialog host is listening, progress is reported to it as a Message with arg1 1 for
        // busy and 0 for idle. Otherwise the fragment shows its own progress indicator.
        viewModel.isRequestProcessing.observer(this) { isProcessing ->

            if (dialogInteractionListener != null) {
                dialogInteractionListener?.onFragmentInteraction(this@SearchEmployeeFragment, Message().apply {
                    what = MSG_FINDING_EMPLOYEE
                    arg1 = if (isProcessing) 1 else 0
                })
            } else {
                displayProgress(visible = isProcessing)
            }
        }

        // The keyword must be put into the field first, because goSearch reads its text from the
        // field.
        viewModel.requestSearch.observer(this) { item ->
            editKeyword.setText(item.keyword)

            goSearch()
        }

        // Refreshes the history list and shows the "delete all" and header views only when the
        // list has entries, using the same rule as switchListLayout.
        viewModel.keywordListChanged.observer(this) { model ->
            (binding.rvKeywordList.adapter as BaseRecyclerAdapter<KeywordItem, *>).setData(viewModel.keywordList)

            if (viewModel.keywordList.isEmpty()) {
                binding.tvDeleteAll.visibility = View.GONE
                binding.tvRecentKeyword.visibility = View.GONE
            } else {
                binding.tvDeleteAll.visibility = View.VISIBLE
                binding.tvRecentKeyword.visibility = View.VISIBLE
                binding.tvRecentKeyword.text = getString(R.string.news_recent_search_keyword)
            }

        }

        // Switches to the results panel and shows how many results the view model now holds.
        viewModel.searchSuccess.observer(this) { model ->
            switchListLayout(enableRecentKeywordList = false)

            setSearchResultCount(viewModel.searchResultList.size)
            (binding.rvSearchResult.adapter as BaseRecyclerAdapter<ResultItem, *>).setData(viewModel.searchResultList)
        }

        // Opens the detail screen with the clicked employee. The nullable mobile, fax and task
        // values are replaced with "" before being passed on.
        viewModel.itemClicked.observer(this) { item ->
            findNavController().navigate(SearchEmployeeFragmentDirections.actionFragmentCommonSearchEmployeeToFragmentSearchEmployeeDetail(EmployeeDetailData(item.profileImage,
                                                                                                                                                             item.userId,
                                                                                                                                                             item.userName,
                                                                                                                                                             item.positionName,
                                                                                                                                                             item.data.companyName,
                                                                                                                                                             item.data.companyCd,
                                                                                                                                                             item.data.deptName,
                                                                                                                                                             item.data.email,
                                                                                                                                                             item.data.telNum,
                                                                                                                                                             item.data.mobileNum ?: "",
                                                                                                                                                             item.data.faxNum ?: "",
                                                                                                                                                             item.data.task ?: "")))
            requireActivity().hideKeypad(editKeyword)
        }

        // Keywords are saved before leaving, because navigateUp ends this screen. The caller
        // receives the data object plus userId, userName, titleName (taken from positionName) and
        // deptName.
        viewModel.itemSelected.observer(this) { item ->
            requireActivity().hideKeypad(editKeyword)
            saveKeyword()

            setFragmentResult(REQUEST_KEY, bundleOf(BUNDLE_KEY_DATA to item.data,
                                                    "userId" to item.userId,
                                                    "userName" to item.userName,
                                                    "titleName" to item.positionName,
                                                    "deptName" to item.deptName))
            findNavController().navigateUp()
        }
    }

    /**
     * Saves the history, then returns false so that normal back navigation still takes place.
     */
    override fun onBackPressed(): Boolean {
        saveKeyword()

        return false // need to goBack
    }

    /**
     * Returning to the history view also clears the previous results and resets the count to 0, so
     * old results are not shown again. Passing false only swaps which panel is visible.
     */
    override fun switchListLayout(enableRecentKeywordList: Boolean) {
        if (enableRecentKeywordList) {
            binding.lyRecentKeywordList.visibility = View.VISIBLE
            binding.lySearchResult.visibility = View.GONE

            if (viewModel.keywordList.isEmpty()) {
                binding.tvDeleteAll.visibility = View.GONE
                binding.tvRecentKeyword.visibility = View.GONE
            } else {
                binding.tvDeleteAll.visibility = View.VISIBLE
                binding.tvRecentKeyword.visibility = View.VISIBLE
                binding.tvRecentKeyword.text = getString(R.string.news_recent_search_keyword)
            }

            setSearchResultCount(0)
            viewModel.searchResultList.clear()
            (binding.rvSearchResult.adapter as BaseRecyclerAdapter<ResultItem, *>).setData(viewModel.searchResultList)
        } else {
            binding.lySearchResult.visibility = View.VISIBLE
            binding.lyRecentKeywordList.visibility = View.GONE
        }
    }
}
