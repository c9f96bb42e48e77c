/*
 * Drives an organization chart screen: a row of department tabs along a path, and a list holding
 * the chosen department's header, employees and child departments. initData must run first. It
 * builds the top tab, starts one department lookup per path segment after the first, and loads the
 * starting department. Loading a department clears deptList, fetches employees, and only after
 * that succeeds fetches departments, appending each batch. Clicking a department row pushes a tab
 * and reloads, and clicking a tab drops later tabs and reloads, with initSuccess posted after each
 * step so the view redraws from the two shared lists.
 */
package com.zalmera.kolonbase.ui.employee.global.employeechart

import timber.log.Timber

import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.vo.BossInfoRequest
import com.zalmera.kolonbase.api.vo.DeptSearchRequest
import com.zalmera.kolonbase.ui.common.base.BaseViewModel
import com.zalmera.kolonbase.ui.common.list.SingleLiveEvent
import com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartAdapter
import com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem

/**
 * The default codes and the slash-separated full path describe the department loaded by initData.
 */
class EmployeeChartViewModel(
    private val commonService: CommonService = CommonService.service(),
    private val defaultCompanyCode: String,
    private val defaultDeptCode: String,
    private val defaultFullPath: String
):BaseViewModel() {
    /**
     * Posted after every stage of loading, so the view may be asked to redraw several times for
     * one department.
     */
    val initSuccess = SingleLiveEvent<Unit>()
    /**
     * clickEmployee 변수로 클릭된 직원의 정보를 view로 전달한다.
     */
    val clickEmployee = SingleLiveEvent<ChartItem>()
    /**
     * Tabs are ordered by seq, and onItemClick relies on seq to cut the row back to a prefix.
     */
    val deptTabList = ArrayList<ChartItem>()
    /**
     * Rows are kept in the order they arrive: the header, then employees, then departments.
     */
    val deptList = ArrayList<ChartItem>()
    /**
     * Header rows whose text equals this value are never added.
     */
    var topTitle = ""
    lateinit var fullArray:List<String>
    /**
     * Counts failed tab lookups so the completion check in finishDeptTabsIfAllArrived still fires
     * when some lookups fail.
     */
    private var failedDeptNames = 0

    private fun getEmployeeData(item: ChartItem, companyCd:String, deptCode:String, fullPath:String? = null) {
        executeCall {
            val employeePack = commonService.getEmployeeList(
                CommonRequest("searchUser", DeptSearchRequest(companyCd, deptCode, null, fullPath))
            )
            // On failure only a warning is logged and getDeptData is never reached, so the list
            // keeps just what initDeptList added.
            employeePack.awaitResult().handleResult(
                onFailure = {e->
                    Timber.w(e.toString())
                },

                onSuccess = {
                    it.data?.forEach {
                        val employeeLog = "${it.userName}   ${it.titleName}(titleOrder:${it.titleOrder})   ${it.deptName}(deptCode:${it.deptCode})  "
                        Timber.i("pjs [getEmployeeData] $employeeLog")
                        // A missing titleOrder becomes 0, so such employees sort ahead of those
                        // with a positive titleOrder.
                        deptList.add(
                            ChartItem(viewType = ChartAdapter.VIEW_TYPE_EMPLOYEE,
                                name = it.userName,
                                deptName = it.titleName,
                                order = it.titleOrder?:0,
                                title = it.deptName,
                                companyCode = it.companyCd,
                                companyName = it.companyName,
                                titleName = it.deptName,
                                deptCode = it.deptCode,
                                userId = it.userAccount,
                                data = it,
                                onClickList = ::onListClick
                            )
                        )
                    }

                    if (deptList.size > 1)
                        deptList.sortBy { it.order }
                    initSuccess.postValue(Unit)
                    getDeptData(item)
                }
            )
        }
    }

    private fun getBossData(item: ChartItem, companyCode:String, deptCode:String) {
        executeCall {
            val bossPack = commonService.getBossData(
                CommonRequest("searchTopInDept", BossInfoRequest(companyCode, deptCode))
            )
            bossPack.awaitResult().handleResult(
                onFailure = { e ->
                    Timber.w(e.toString())
                },
                onSuccess = {
                    it.data?.let {
                        deptList[0].viewType = ChartAdapter.VIEW_TYPE_EMPLOYEE
                        deptList[0].name = it.userName
                        val roleName = it.roleName ?: ""
                        if (roleName.toString().isNullOrEmpty())
                            deptList[0].deptName = it.titleName
                        else
                            deptList[0].deptName = "$roleName/${it.titleName}"
                        deptList[0].title = it.deptName
                        initSuccess.postValue(Unit)
                    }
                    getDeptData(item)
                }
            )
        }
    }


    /**
     * @param : deptCode이온 parentCode 모두 deptCode값으로 호출해야 함
     */
    private fun getDeptData(item: ChartItem) {
        executeCall {
            // The flags decide whether item.deptCode is sent as the department code, the parent
            // code or both. The starting item from initData sets only useParentCode, so the query
            // asks for children of the default department.
            val deptPack = commonService.getDeptList(
                CommonRequest("searchDepartment",
                    DeptSearchRequest(
                        item.companyCode,
                        if (item.useDeptCode) item.deptCode else null,
                        if (item.useParentCode) item.deptCode else null
                    )
                )
            )
            deptPack.awaitResult().handleResult(
                onFailure = { e ->
                    Timber.w(e.toString())
                },
                onSuccess = {
                    val arr = ArrayList<ChartItem>()

                    it.data?.forEach {
                        Timber.i("pjs [getDeptData] ${it.deptName}(groupOrder:${it.groupOrder})")
                        // A row whose name equals the shown department's title is skipped, so the
                        // department is not listed inside itself.
                        if (item.title != it.deptName) {
                            // For a company root row, where deptCode equals companyCd, the company
                            // code serves as the parent code. Only a parent code of "0" turns
                            // useParentCode off.
                            val compPDeptCode =
                                if (it.deptCode == it.companyCd) it.companyCd else it.parentCd
                            arr.add(
                                ChartItem(viewType = ChartAdapter.VIEW_TYPE_DEPT,
                                    name = it.deptName,
                                    order = it.groupOrder,
                                    title = it.deptName,
                                    companyCode = it.companyCd,
                                    titleName = it.deptName,
                                    deptCode = it.deptCode,
                                    parentCode = compPDeptCode,
                                    fullPath = it.fullPath,
                                    useParentCode = compPDeptCode != "0",
                                    onClickList = ::onListClick
                                )
                            )
                        }
                    }

                    if (arr.size > 1)
                        arr.sortBy { it.order }

                    arr.forEach {
                        // Sorting by groupOrder happens within this batch only, so departments
                        // stay after the employees already in deptList.
                        deptList.add(it)
                    }
                    initSuccess.postValue(Unit)
                }
            )
        }
    }

    /**
     * Resolves one path segment into a tab. Responses can arrive in any order, so seq carries the
     * segment's index for later sorting.
     */
    private fun getDeptName(deptCode:String, parentCode: String, seq:Int) {
        executeCall {
            val deptPack = commonService.getDeptList(
                CommonRequest("searchDepartment",
                    DeptSearchRequest(
                        defaultCompanyCode,
                        deptCode))
            )
            // A failed lookup still counts toward completion, so one error does not stop the
            // header and the final initSuccess.
            deptPack.awaitResult().handleResult(
                onFailure = { e ->
                    Timber.w(e.toString())
                    failedDeptNames++
                    finishDeptTabsIfAllArrived()
                },
                onSuccess = {
                    val data = it.data?.get(0)
                    Timber.i("pjs [getDeptName] ${data?.deptName}(code:${data?.deptCode})")
                    val pCode = if(parentCode.isNullOrEmpty()) deptCode else data?.parentCd
                    deptTabList.add(
                        ChartItem(
                            seq = seq,
                            name = data?.deptName?:"",
                            companyCode = data?.companyCd,
                            deptCode = data?.deptCode,
                            parentCode = pCode,
                            useParentCode = pCode != "0",
                            onClickItem = ::onItemClick
                        )
                    )

                    finishDeptTabsIfAllArrived()
                }
            )
        }
    }

    private fun finishDeptTabsIfAllArrived() {
        if (deptTabList.size + failedDeptNames == fullArray.size) {
            // This runs only after every lookup has arrived, found or failed: the top tab plus one
            // tab per segment after the first equals fullArray.size. Sorting by seq then
            // puts the tabs back in path order.
            if (deptTabList.size > 1)
                deptTabList.sortBy { it.seq }

            if (deptTabList.isNotEmpty())
                // The last tab after sorting is the deepest department on the path, and its title
                // becomes the list header.
                addDeptTitle(deptTabList[deptTabList.size - 1].title)

            initSuccess.postValue(Unit)
        }
    }

    /**
     * Clears the list and signals once, so the view empties before the network results arrive.
     */
    private fun initDeptList(item:ChartItem) {
        deptList.clear()
        initSuccess.postValue(Unit)
        Timber.i("pjs [initDeptList] ${item.deptName}(${item.deptCode})  parentCode:${item.parentCode}")

        // An item with an empty title adds no header row.
        if (item.title.isNotEmpty())
            addDeptTitle(item.title)

        // Null codes are sent as empty strings, and no fullPath is passed.
        getEmployeeData(item, item.companyCode?:"", item.deptCode?:"")
    }

    /**
     * The top tab has seq 0 and codes "0", so onItemClick keeps it whichever tab is clicked.
     */
    private fun initTab() {
        deptTabList.clear()
        deptTabList.add(
            ChartItem(
                seq = 0,
                name = topTitle,
                deptCode = "0",
                parentCode = "0",
                isFirst = true,
                useParentCode = true,
                onClickItem = ::onItemClick
            )
        )
    }

    /**
     * The header is inserted at index 0, so it stays ahead of any rows already loaded.
     */
    private fun addDeptTitle(title:String) {
        if (title != topTitle) {
            Timber.i("pjs [addDeptTitle] $title")
            deptList.add(0,
                ChartItem(
                    viewType = ChartAdapter.VIEW_TYPE_TITLE,
                    name = title
                )
            )
        }
    }

    private fun onItemClick(item: ChartItem) {

        val temp = ArrayList<ChartItem>()
        deptTabList.forEach {
            // Example: with tabs of seq 0, 1, 2 and 3, clicking seq 1 keeps 0 and 1 and drops 2
            // and 3.
            if (it.seq <= item.seq) {
                temp.add(it)
            }
        }

        deptTabList.clear()
        deptTabList.addAll(temp)
        initDeptList(item)
    }

    private fun onListClick(item: ChartItem) {
        if (item.viewType == ChartAdapter.VIEW_TYPE_DEPT) {
            // The new tab's seq equals the tab count. With tabs 0 to 2 the new one gets 3, which
            // stays consistent because onItemClick only ever keeps a prefix.
            val seq = deptTabList.size
            deptTabList.add(
                ChartItem(
                    name = item.title,
                    seq = seq,
                    companyCode = item.companyCode,
                    deptCode = item.deptCode,
                    parentCode = item.parentCode,
                    useDeptCode = item.useDeptCode,
                    useParentCode = item.useParentCode,
                    title = item.title,
                    onClickItem = ::onItemClick
                )
            )
            initDeptList(item)
        }
        else if (item.viewType == ChartAdapter.VIEW_TYPE_EMPLOYEE) {
            // Unlike the other signals, this one is assigned through value rather than postValue.
            clickEmployee.value = item
        }
    }

    fun initData(topTitle:String) {
        this.topTitle = topTitle
        initTab()
        // Example: "A/B/C" gives three segments, starting lookups for B with parent A and seq 1,
        // and for C with parent B and seq 2. The top tab stands in for the first segment.
        fullArray = defaultFullPath.split("/")
        // Resets the counter so the completion check compares only this run's results against the
        // new path.
        failedDeptNames = 0
        fullArray.forEachIndexed { idx, code ->
            if (idx > 0)
                getDeptName(code, fullArray[idx-1], idx)
        }
        // The parent code below is the segment before the last one. With only one segment there is
        // no such segment and the parent code is left null.
        initDeptList(
            ChartItem(
                companyCode = defaultCompanyCode,
                titleName = defaultDeptCode,
                deptCode = defaultDeptCode,
                parentCode = fullArray.getOrNull(fullArray.lastIndex - 1),
                fullPath = defaultFullPath,
                useDeptCode = false,
                useParentCode = true,
                onClickList = ::onListClick
            )
        )
    }
}
