/*
 * Shows a global employee search screen and keeps the recently opened profiles in a plain text
 * file in the app's files directory between visits. On setup, initialize reads that file, turns
 * each line back into an EmployeeSearchResponseItem and hands the list to the view model. Leaving
 * through the toolbar back button or the system back press writes the view model's current profile
 * list back out. Searches go to the view model, and the observers registered in observer() switch
 * between the recent list and the result list, open detail pages, and launch mail or phone apps.
 * dataToString and getDataFromString share one line format, so they must change together.
 */
package com.zalmera.kolonbase.ui.employee.global

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.findNavController
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem
import com.zalmera.kolonbase.databinding.FragmentSearchEmployeeGlobalBinding
import com.zalmera.kolonbase.linkapp.AppSchemes
import com.zalmera.kolonbase.linkapp.LinkAppLaunch
import com.zalmera.kolonbase.ui.common.base.OnBackPressedListener
import com.zalmera.kolonbase.ui.common.extension.hideKeypad
import com.zalmera.kolonbase.ui.common.extension.initToolbar
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.employee.SearchEmployeeBaseFragment
import com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData
import com.zalmera.kolonbase.ui.employee.global.model.SearchResultAdapter
import timber.log.Timber
import java.io.File
import java.io.FileNotFoundException
import java.util.HashSet

class SearchEmployeeFragment :
    SearchEmployeeBaseFragment<FragmentSearchEmployeeGlobalBinding>(
        R.layout.fragment_search_employee_global,
        false
    ),
    OnBackPressedListener {

    companion object {
        /**
         * The file holds one employee per line, with fields separated by DATA_DELIMITER.
         */
        const val FILE_NAME = "profiles.txt"
        const val DATA_DELIMITER = "|"
        const val EMPLOYEE_DELIMITER = "\n"
    }

    /**
     * Builds one line of 21 pipe-separated fields: the 20 item values in the order
     * getDataFromString reads them, then the list position. Nullable fields become empty strings,
     * so a profile with no email or fax still gives exactly 21 fields, with nothing between two
     * pipes.
     */
    private fun dataToString(index: Int, data: EmployeeSearchResponseItem): String {
        return data.id.toString() + DATA_DELIMITER +
            data.userAccount + DATA_DELIMITER +
            data.userName + DATA_DELIMITER +
            data.companyCd + DATA_DELIMITER +
            data.companyName + DATA_DELIMITER +
            data.deptCode + DATA_DELIMITER +
            data.deptName + DATA_DELIMITER +
            (data.deptOrder ?: "") + DATA_DELIMITER +
            (data.absence ?: "") + DATA_DELIMITER +
            (data.email ?: "") + DATA_DELIMITER +
            (data.employeeNo ?: "") + DATA_DELIMITER +
            data.mobileNum + DATA_DELIMITER +
            (data.fullPath ?: "") + DATA_DELIMITER +
            data.task + DATA_DELIMITER +
            (data.faxNum ?: "") + DATA_DELIMITER +
            (data.telNum ?: "") + DATA_DELIMITER +
            data.titleName + DATA_DELIMITER +
            (data.titleCode ?: "") + DATA_DELIMITER +
            (data.titleOrder ?: "") + DATA_DELIMITER +
            (data.roleName ?: "") + DATA_DELIMITER + index
    }

    /**
     * Rebuilds an item from one line written by dataToString, and the 21-token check matches that
     * layout. The last token, the saved position, is not passed to the item. A value that itself
     * contains a pipe splits into extra tokens, so the count no longer matches, null is returned
     * and the caller skips that line.
     */
    private fun getDataFromString(str: String): EmployeeSearchResponseItem? {
        val tokens = str.split(DATA_DELIMITER)
        return if (tokens.size == 21) {
            EmployeeSearchResponseItem(
                tokens[0].toInt(),
                tokens[1],
                tokens[2],
                tokens[3],
                tokens[4],
                tokens[5],
                tokens[6],
                // a missing order is stored as an empty field
                tokens[7].toIntOrNull(),
                tokens[8],
                tokens[9],
                tokens[10],
                tokens[11],
                tokens[12],
                tokens[13],
                tokens[14],
                tokens[15],
                tokens[16],
                tokens[17],
                tokens[18].toIntOrNull(),
                tokens[19]
            )
        } else {
            null
        }
    }

    /**
     * Overwrites the file with every profile in the view model's current order, one line each and
     * each ending in a newline. An empty list writes an empty file.
     */
    private fun saveProfiles() {
        val set = HashSet<String>()
        var str = ""
        viewModel.profileList.forEachIndexed { index, item ->
            set.add(dataToString(index, item.data))
            str += (dataToString(index, item.data) + EMPLOYEE_DELIMITER)
        }

        // The file sits in app-private internal storage, the same location initialize reads from.
        val file = File(requireContext().filesDir, FILE_NAME)
        file
            .writeText(str)
    }

    private fun setSearchResult() {
        (binding.rvSearchResultAll.adapter as SearchResultAdapter).setData(viewModel.allUserSearchList)
    }

    override fun goSearch() {
        // The keyword is trimmed so that spaces at either end do not reach the query.
        val searchKeyword = editKeyword.text.toString().trim()
        requireActivity().hideKeypad(editKeyword)
        editKeyword.setSelection(editKeyword.length())
        // Results come back through the searchSuccess observer, which shows them.
        viewModel.search(searchKeyword, selectable = false, forGlobal = true)
    }

    override fun initialize() {
        // The left button saves before popping the back stack, so the recent list is kept on this
        // exit path as well as on a system back press.
        initToolbar(binding.lyToolbar,
            getString(R.string.work_employees),
            R.drawable.icon_outlined_24_lg_2_left,
            rightText = getString(R.string.employee_chart),
            leftClick = {
                saveProfiles()
                findNavController().popBackStack()
            },
            rightClick = {
                findNavController().navigate(R.id.fragment_employee_chart)
            },
            rightDrawableIcon = R.drawable.icon_outlined_24_lbp_3_change
        )

        // Both adapters must be attached here, because setSearchResult and the observers cast them
        // to SearchResultAdapter.
        binding.rvSearchResultAll.adapter = SearchResultAdapter(requireContext())
        binding.rvKeywordList.adapter = SearchResultAdapter(requireContext())

        val savedResponse = arrayListOf<EmployeeSearchResponseItem>()
        val file = File(requireContext().filesDir, FILE_NAME)
        try {
            // Every saved line ends in the delimiter, so splitting leaves an empty last element,
            // which isNotEmpty skips: "a\nb\n" splits into "a", "b" and "".
            val strs = file.readText().split(EMPLOYEE_DELIMITER)
            strs.forEach {
                if (it.isNotEmpty()) {
                    val data = getDataFromString(it)
                    if (data != null) {
                        savedResponse.add(data)
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            // On the first visit the file does not exist yet; the exception is only logged, and
            // the empty list is used.
            Timber.d(e.toString())
        }

        // This must run before the adapter is given profileList, because that list is built here
        // from the saved items.
        viewModel.buildProfileList(savedResponse)
        (binding.rvKeywordList.adapter as SearchResultAdapter).setData(viewModel.profileList)

        initSearchBar(
            binding = binding.lySearchBar,
            hintStringId = R.string.global_search_employee_hint,
            forGlobal = true
        )
    }

    override fun observer() {
        viewModel.isRequestProcessing.observer(this) {
            displayProgress(it)
        }

        viewModel.searchSuccess.observer(this) {
            // A successful search hides the recent list and shows the results.
            switchListLayout(enableRecentKeywordList = false)
            setSearchResult()
        }

        viewModel.itemClicked.observer(this) {
            // The detail screen gets fields copied from the clicked profile, and the nullable
            // mobile, fax and task values become empty strings.
            findNavController().navigate(
                SearchEmployeeFragmentDirections
                    .actionFragmentSearchEmployeeGlobalToFragmentEmployeeDetail(
                        EmployeeDetailData(
                            it.profileImage,
                            it.userId,
                            it.userName,
                            it.positionName,
                            it.data.companyName,
                            it.data.companyCd,
                            it.data.deptName,
                            it.data.email,
                            it.data.telNum,
                            it.data.mobileNum ?: "",
                            it.data.faxNum ?: "",
                            it.data.task ?: "",
                            true
                        )
                    )
            )

            requireActivity().hideKeypad(editKeyword)
            // The clicked profile joins the recent list after navigating, but it reaches the file
            // only when saveProfiles runs on exit.
            viewModel.addProfile(it)
        }

        viewModel.changeProfileList.observer(this) {
            (binding.rvKeywordList.adapter as SearchResultAdapter).setData(viewModel.profileList)
            // Scrolling to the top keeps a newly added profile in view.
            binding.rvKeywordList.scrollToPosition(0)
        }

        viewModel.clickEmail.observer(this) {
            LinkAppLaunch.launchApp(
                requireContext(),
                AppSchemes.APP_SCHEME_MAIL.scheme,
                getString(AppSchemes.APP_SCHEME_MAIL.nameResId),
                childFragmentManager,
                tag
            )
        }

        viewModel.clickPhone.observer(this) {
            // Builds a tel: URI from the clicked phone number and opens it with ACTION_VIEW.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format("tel:%s", it.phone))))
        }
    }

    /**
     * The system back press saves the list the same way as the toolbar's left button.
     */
    override fun onBackPressed(): Boolean {
        saveProfiles()
        return false
    }

    override fun switchListLayout(enableRecentKeywordList: Boolean) {
        if (enableRecentKeywordList) {
            // Clearing these lists and then calling setSearchResult empties the result adapter, so
            // old results do not appear the next time the result list is shown.
            viewModel.namesMatchList.clear()
            viewModel.allMatchList.clear()
            viewModel.allUserSearchList.clear()
            setSearchResult()
            binding.lyRecentKeywordList.visibility = View.VISIBLE
            binding.rvSearchResultAll.visibility = View.GONE
        } else {
            binding.lyRecentKeywordList.visibility = View.GONE
            binding.rvSearchResultAll.visibility = View.VISIBLE
        }
    }
}
