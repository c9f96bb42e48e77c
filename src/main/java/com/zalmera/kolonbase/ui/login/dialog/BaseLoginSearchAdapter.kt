/*
 * Binds each code entry's name into a row and colours every case-insensitive occurrence of
 * searchText in it. The owning dialog sets searchText before setData, and each holder reads it
 * while binding, so rows drawn after a new keyword pick up its highlighting.
 * getSearchStringStartPosition supplies the start offsets that the holder turns into colour spans.
 */
package com.zalmera.kolonbase.ui.login.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.ItemBaseLoginCommonDialogBinding
import com.zalmera.kolonbase.ui.common.base.BaseRecyclerAdapter
import com.zalmera.kolonbase.ui.common.base.BaseViewHolder
import com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData

/**
 * 검색기능을 갖는 리스트를 보여주는 아답터
 */
class BaseLoginSearchAdapter(val mContext: Context) :
    BaseRecyclerAdapter<BaseLoginCommonCodeDialogData, ItemBaseLoginCommonDialogBinding>(
        R.layout.item_base_login_common_dialog
    ) {

    /**
     * Null or empty means rows show plain names with no highlighting.
     */
    var searchText: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLoginSearchViewHolder =
        BaseLoginSearchViewHolder(R.layout.item_base_login_common_dialog, parent)

    inner class BaseLoginSearchViewHolder(@LayoutRes layoutResId: Int, parent: ViewGroup) :
        BaseViewHolder<ItemBaseLoginCommonDialogBinding>(layoutResId, parent) {

        override fun initialize(item: Any?) {
            val data = item as BaseLoginCommonCodeDialogData
            binding.baseLoginCommonData = data

            if (searchText.isNullOrEmpty()) {
                binding.tvDetail.text = data.codeName
            } else {
                // An empty codeName sets tvDetail to the plain, empty name.
                if (data.codeName.isNotEmpty()) {
                    val span = SpannableStringBuilder(data.codeName)
                    // The list is reached only when searchText is non-empty, which the search
                    // below needs in order to end.
                    val positionList = getSearchStringStartPosition(
                        searchText!!,
                        data.codeName
                    )

                    positionList.forEach {
                        // Each span covers the keyword's length from its match start, for example
                        // start 2 with "ab" colours offsets 2 up to 4.
                        val end = it + searchText!!.length
                        val fSpan = ForegroundColorSpan(
                            ContextCompat.getColor(
                                mContext,
                                R.color.light_primary_3
                            )
                        )
                        span.setSpan(fSpan, it, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    binding.tvDetail.text = span
                } else {
                    binding.tvDetail.text = data.codeName
                }
            }

        }
    }

    /**
     * 매치되는 위치를 가져온다.
     */
    fun getSearchStringStartPosition(key: String, value: String): ArrayList<Int> {
        // Both strings are upper-cased, so "ab" in "xAbab" yields positions 1 and 3.
        var startIndex = 0
        var searchIndex = 0
        val loopMax = 99999

        val positionList: ArrayList<Int> = ArrayList()

        while (startIndex < loopMax) {
            startIndex =
                value.uppercase().indexOf(key.uppercase(), searchIndex)
            if (startIndex > -1) {
                positionList.add(startIndex)
                // The next search starts one past the last match, so overlaps count: "aa" in "aaa"
                // gives 0 and 1.
                searchIndex = startIndex + 1
            } else
                startIndex = loopMax
        }
        return positionList
    }
}
