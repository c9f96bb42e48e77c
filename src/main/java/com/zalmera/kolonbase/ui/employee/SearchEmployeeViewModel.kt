/*
 * Holds the state and events for an employee search screen: a capped list of recent keywords, a
 * capped list of recent profiles, and the results of a keyword search. Each row built here
 * (KeywordItem or ResultItem) carries references to this view model's private click handlers, so a
 * tap on a row comes back here and is re-emitted through a SingleLiveEvent. The screen watches
 * those events and reads the public lists after each one. search fills searchResultList and, for
 * global search, splits it into names-matching and other groups before signalling searchSuccess.
 */
package com.zalmera.kolonbase.ui.employee

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.vo.EmployeeSearchRequest
import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem
import com.zalmera.kolonbase.ui.common.base.BaseViewModel
import com.zalmera.kolonbase.ui.common.list.SingleLiveEvent
import com.zalmera.kolonbase.ui.employee.model.KeywordItem
import com.zalmera.kolonbase.ui.employee.model.ResultItem

import timber.log.Timber

class SearchEmployeeViewModel: BaseViewModel() {

    companion object{
        /**
         * Shared cap for keywordList and profileList; once a list holds this many entries, the
         * entry at index 0 is dropped before a new one is appended.
         */
        const val MAX_RECENTLY_SEARCHED_DATA_COUNT = 10
    }

    /**
     * 검색어 클릭 이벤트
     */
    val requestSearch = SingleLiveEvent<KeywordItem>()
    /**
     * 검색어 리스트 업데이트 이벤트
     */
    val keywordListChanged = SingleLiveEvent<Unit>()
    /**
     * 검색어 리스트
     */
    val keywordList = ArrayList<KeywordItem>()
    /**
     * 검색 성공 이벤트
     */
    val searchSuccess = SingleLiveEvent<Unit>()
    /**
     * 한 아이템 클릭 이벤트(클릭됐을 때 동작만 정의)
     */
    val itemClicked = SingleLiveEvent<ResultItem>()
    /**
     * 한 아이템 클릭 이벤트(선택됐을 때 동작만 정의)
     */
    val itemSelected = SingleLiveEvent<ResultItem>()
    /**
     * 심플 검색 리스트
     */
    val searchResultList = ArrayList<ResultItem>()

    /**
     * Filled only by a global search with the results whose userName contains the keyword; its
     * first item is flagged as the names header.
     */
    var namesMatchList = ArrayList<ResultItem>()

    /**
     * Filled only by a global search with the results whose userName does not contain the keyword;
     * its first item is flagged as a non-name header.
     */
    var allMatchList = ArrayList<ResultItem>()

    /**
     * Concatenation of namesMatchList followed by allMatchList, rebuilt on each global search.
     */
    var allUserSearchList = ArrayList<ResultItem>()
    /**
     * 자주 연락하는 멤버 리스트
     */
    var profileList = ArrayList<ResultItem>()
    /**
     * 자주 연락하는 멤버 리스트 변경 이벤트
     */
    val changeProfileList = SingleLiveEvent<Unit>()
    val clickEmail = SingleLiveEvent<ResultItem>()
    val clickPhone = SingleLiveEvent<ResultItem>()

    /**
     * 한 아이템 선택
     */
    private fun onCheckItem(item: ResultItem){
        itemSelected.value = item
    }

    /**
     * 이메일을 클릭
     */
    private fun onClickEmail(item: ResultItem){
        clickEmail.value = item
    }

    /**
     * 한 아이템 클릭
     */
    private fun onClickItem(item: ResultItem){
        // Selectable rows go out on itemSelected and other rows on itemClicked, so each tap fires
        // exactly one of the two events.
        if(item.selectable){
            onCheckItem(item)
        } else {
            itemClicked.value = item
        }

    }

    /**
     * 폰번호를 클릭
     */
    private fun onClickPhone(item: ResultItem){
        clickPhone.value = item
    }

    /**
     * 검색어 삭제
     */
    private fun onClickKeywordDelete(item: KeywordItem){
        // Removal uses equals on KeywordItem, so it depends on how that type defines equality.
        keywordList.remove(item)
        keywordListChanged.value = Unit
    }

    /**
     * 검색어 클릭
     */
    private fun onClickKeywordItem(item: KeywordItem){
        requestSearch.value = item
    }

    /**
     * 검색어 추가하기
     */
    fun addKeyword(text: String){
        // An existing equal keyword is removed first, so a repeated search moves it to the end
        // instead of duplicating it.
        val existItem = keywordList.find {
            return@find it.keyword == text
        }
        existItem?.let {
            keywordList.remove(existItem)
        }
        // With 10 entries and a new keyword, index 0 (the oldest) is evicted before appending,
        // leaving 10; re-adding an existing keyword first drops to 9, so nothing is evicted.
        if(keywordList.size == MAX_RECENTLY_SEARCHED_DATA_COUNT){
            // 가장 오래된 검색어 삭제
            keywordList.removeAt(0)
        }
        keywordList.add(KeywordItem(text, ::onClickKeywordItem, ::onClickKeywordDelete))
        keywordListChanged.value = Unit
    }

    /**
     * 프로필 추가하기
     */
    fun addProfile(item: ResultItem){
        // Profiles are deduplicated by userId, so a known user moves to the end of the list, the
        // most recent position.
        val existProfileItem = profileList.find {
            return@find it.userId == item.userId
        }
        existProfileItem?.let {
            profileList.remove(existProfileItem)
        }
        // Same cap and oldest-first eviction as addKeyword.
        if(profileList.size == MAX_RECENTLY_SEARCHED_DATA_COUNT){
            profileList.removeAt(0)
        }
        profileList.add(item)
        changeProfileList.value = Unit
    }

    /**
     * 최근 연락처 데이터 생성
     */
    fun buildProfileList(profileSearchResponseItems: ArrayList<EmployeeSearchResponseItem>){
        // Replaces the whole list and, unlike addProfile, neither fires changeProfileList nor
        // applies the cap.
        profileList.clear()
        profileSearchResponseItems.forEach {
            // Profile rows are built with selectable false, so tapping one always goes through
            // itemClicked.
            profileList.add(ResultItem(
                profileImage = SearchUtils.getProfileImageUrl(it.userAccount),
                userId = it.userAccount,
                userName = it.userName,
                deptName = it.deptName,
                companyName = it.companyName,
                positionName = it.titleName,
                email = it.email.orEmpty(),
                phone = it.mobileNum.orEmpty(),
                selectable = false,
                data = it,
                onClickItem = ::onClickItem,
                onCheckItem = ::onCheckItem,
                onClickEmail = ::onClickEmail,
                onClickPhone = ::onClickPhone
            ))

        }
    }

    /**
     * 검색 작업 수행
     * @param keyword 검색어
     * @param selectable 검색 결과 selectable 여부
     * @param forGlobal 글로벌 검색 여부
     */
    fun search(keyword: String, selectable: Boolean, forGlobal: Boolean = false) {
        executeCall {
            try {
                KolonCore.userAccessToken

                // The request always uses the same fixed operation name with an empty first field
                // and "N", and only the keyword varies.
                val response = CommonService.service().getEmployeeSearchList(CommonRequest("searchUserOfKeywordInCompany", EmployeeSearchRequest("", keyword, "N")))
                val result = response.awaitResult()
                result.handleResult(
                    onFailure = { Timber.w("Error = $it")}
                ) { ikenResponse ->
                        searchResultList.clear()
                        // positionName is "role/title" when a role exists; then "/-" is stripped
                        // and a lone "-" becomes empty: role "Lead", title "-" gives "Lead"; no
                        // role, title "-" gives ""; role "-", title "Manager" stays "-/Manager".
                        ikenResponse.data?.forEach { item ->
                            val title = if(item.roleName.isNullOrEmpty()){
                                item.titleName
                            } else {
                                String.format("%s/%s", item.roleName, item.titleName)
                            }
                            searchResultList.add(
                                ResultItem(
                                profileImage = SearchUtils.getProfileImageUrl(item.userAccount),
                                userId = item.userAccount,
                                userName = item.userName,
                                deptName = item.deptName,
                                companyName = item.companyName,
                                positionName = title.replace("/-","").let { if (it == "-") "" else it },
                                email = item.email.orEmpty(),
                                phone = item.mobileNum.orEmpty(),
                                    selectable = selectable,
                                data = item,
                                onClickItem = ::onClickItem,
                                onCheckItem = ::onCheckItem,
                                    onClickEmail = ::onClickEmail,
                                    onClickPhone = ::onClickPhone
                            ))
                        }

                        // For non-global searches, namesMatchList, allMatchList and
                        // allUserSearchList keep whatever they held before.
                        if(forGlobal){
                            // Grouping on a Boolean yields at most two groups, and groups.values
                            // follows the order in which the keys first appear in
                            // searchResultList.
                            val groups = searchResultList.groupBy {
                                it.userName.contains(keyword)
                            }
                            namesMatchList.clear()
                            allMatchList.clear()
                            groups.values.forEach {list ->
                                if(list.isNotEmpty() && list[0].userName.contains(keyword)){
                                    if (namesMatchList.isEmpty()) {
                                        // The field is replaced by the group list itself, not
                                        // filled, so it no longer refers to the list cleared
                                        // above; the header flags are set on that group's first
                                        // item.
                                        namesMatchList = list as ArrayList<ResultItem>
                                        namesMatchList[0].isHeader = true
                                        namesMatchList[0].isNameHeader = true
                                    } else {
                                        namesMatchList = list as ArrayList<ResultItem>
                                    }
                                } else {
                                    if (allMatchList.isEmpty()) {
                                        allMatchList = list as ArrayList<ResultItem>
                                        allMatchList[0].isHeader = true
                                        allMatchList[0].isNameHeader = false
                                    } else {
                                        allMatchList = list as ArrayList<ResultItem>
                                    }
                                }
                            }

                            // The names group is always added first, whatever order groupBy
                            // produced.
                            allUserSearchList.clear()
                            allUserSearchList.addAll(namesMatchList)
                            allUserSearchList.addAll(allMatchList)
                        }

                        // Fires only on a successful response, after all lists are rebuilt;
                        // failures and exceptions are only logged through Timber, and observers
                        // get no event.
                        searchSuccess.postValue(Unit)
                    }

            } catch (ex: Exception) {
                Timber.w(ex)
            }
        }
    }

    /**
     * 설정받은 검색어 리스트 입력하기(UI 갱신 없음)
     */
    fun setKeywordList(keywordString: List<String>?){
        // Blank or whitespace-only strings are skipped; entries are appended without duplicate
        // checks, the cap, or a keywordListChanged event.
        keywordString?.forEach {
            if(it.trim().isNotEmpty()){
                keywordList.add(KeywordItem(it, ::onClickKeywordItem, ::onClickKeywordDelete))
            }
        }
    }
}
