/*
 * Shows the department chart for the signed-in user's organization and opens an employee's detail
 * screen when one is picked. A lazily built view model is seeded from the login info. initialize
 * sets up the toolbar and two lists, then asks the view model to load data. observer reacts to the
 * view model's progress, load-complete and employee-click events. The two list adapters installed
 * in initialize are read back by cast when loading completes, so they must already be in place.
 */
package com.zalmera.kolonbase.ui.employee.global.employeechart

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.zalmera.kolonbase.BR
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentEmployeeChartBinding
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.common.base.BaseRecyclerAdapter
import com.zalmera.kolonbase.ui.common.extension.initToolbar
import com.zalmera.kolonbase.ui.common.extension.observer
import com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData
import com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartAdapter
import com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem

class EmployeeChartFragment : BaseFragment<FragmentEmployeeChartBinding>(R.layout.fragment_employee_chart, false) {
    /**
     * Created on first access; ViewModelProvider keeps one instance per fragment store, so the
     * factory runs only when none exists yet, and a missing login or missing field becomes an
     * empty code or path.
     */
    private val viewModel by lazy {
        val loginData = KolonCore.loginUserInfo
        val viewModelFactory = object : ViewModelProvider.Factory {
            // Always builds EmployeeChartViewModel whatever class is requested; the unchecked cast
            // holds only because the provider below asks for that class.
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return EmployeeChartViewModel(
                    defaultCompanyCode = loginData?.companyCd ?: "",
                    defaultDeptCode = loginData?.deptCode ?: "",
                    defaultFullPath = loginData?.fullPath ?: ""
                ) as T
            }
        }
        ViewModelProvider(this, viewModelFactory)[EmployeeChartViewModel::class.java]
    }

    override fun initialize() {
        initToolbar(
            toolbar = binding.lyToolbar,
            title = getString(R.string.employee_chart),
            leftIcon = R.drawable.icon_outlined_24_lg_2_left,
            leftClick = { findNavController().navigateUp() },
            rightText = getString(R.string.search),
            rightClick = { findNavController().navigateUp() },
            rightIcon = R.drawable.icon_outlined_24_lbp_3_change
        )

        // The tab strip binds each ChartItem to its layout through the item variable, while the
        // department list uses its own adapter; both stay empty until the load-complete event
        // fills them.
        binding.rvTab.adapter = BaseRecyclerAdapter<ChartItem, ViewDataBinding>(R.layout.item_employee_chart_tab, BR.item)
        binding.rvList.adapter = ChartAdapter()

        // Passes the localized company label to the view model along with the start of loading.
        viewModel.initData(getString(R.string.company))
    }

    override fun observer() {
        viewModel.isRequestProcessing.observer(this) { isShow ->
            displayProgress(isShow)
        }
        // Both lists are read from the view model's fields at the moment the event fires, so they
        // show the most recently completed load.
        viewModel.initSuccess.observer(this) {
            (binding.rvTab.adapter as BaseRecyclerAdapter<ChartItem, *>).setData(viewModel.deptTabList)
            // move the tab strip to the last (deepest) department
            binding.rvTab.scrollToPosition(viewModel.deptTabList.size - 1)
            (binding.rvList.adapter as ChartAdapter).setData(viewModel.deptList)
        }
        viewModel.clickEmployee.observer(this) {
            // A click whose data is null does nothing; otherwise absent mobile, fax and task
            // values become empty strings, and the first field is left empty.
            it.data?.apply {
                findNavController().navigate(
                    EmployeeChartFragmentDirections.actionFragmentEmployeeChartToFragmentEmployeeDetail(
                        EmployeeDetailData(
                            "",
                            userAccount, userName, titleName, companyName, companyCd, deptName, email,
                            telNum, mobileNum ?: "", faxNum ?: "", task ?: "", true
                        )
                    )
                )
            }
        }
    }
}
