/*
 * Shows global employee search results as a list, using ResultItem rows. onCreateViewHolder makes
 * an inner ResultViewHolder with the same layout id that the adapter passes to its base class.
 * initialize casts the bound item, attaches it to the data binding, sets the optional section
 * label and the department line, and then loads the profile photo. The view holder reads the
 * adapter's context for its strings and for Glide.
 */
package com.zalmera.kolonbase.ui.employee.global.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import com.bumptech.glide.Glide
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.ItemCommonSearchResultGlobalBinding
import com.zalmera.kolonbase.ui.common.base.BaseRecyclerAdapter
import com.zalmera.kolonbase.ui.common.base.BaseViewHolder
import com.zalmera.kolonbase.ui.employee.model.ResultItem

class SearchResultAdapter(val context: Context) : BaseRecyclerAdapter<ResultItem, ItemCommonSearchResultGlobalBinding>(R.layout.item_common_search_result_global) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        return ResultViewHolder(R.layout.item_common_search_result_global, parent)
    }

    inner class ResultViewHolder(layoutResId: Int, parent: ViewGroup) : BaseViewHolder<ItemCommonSearchResultGlobalBinding>(layoutResId, parent) {
        override fun initialize(item: Any?) {
            // The cast throws if the list holds null or any type other than ResultItem.
            val data = item as ResultItem
            binding.item = data

            // Non-header rows set the label to GONE, so a recycled view does not keep a label from
            // its last row and the label takes no space.
            if (data.isHeader) {
                binding.tvSearchResultName.visibility = View.VISIBLE
                if (data.isNameHeader)
                    binding.tvSearchResultName.text = context.getString(R.string.global_search_result_name)
                else
                    binding.tvSearchResultName.text = context.getString(R.string.global_search_result_all)
            } else {
                binding.tvSearchResultName.visibility = View.GONE
            }
            // For example, deptName "Sales" and companyName "Acme" give "Sales | Acme".
            binding.tvDept.text = "${data.deptName} | ${data.companyName}"

            // isValidUrl rejects empty or malformed strings, and those rows fall to the default
            // icon.
            if (URLUtil.isValidUrl(data.profileImage)) {
                Glide.with(context)
                    .load(data.profileImage)
                    .placeholder(R.drawable.icon_profile_default)
                    .circleCrop()
                    .into(binding.ivProfile)
            } else {
                // Clearing first cancels any load still pending from this view's last row, so that
                // load cannot later replace the default icon.
                Glide.with(context).clear(binding.ivProfile)
                binding.ivProfile.setImageResource(R.drawable.icon_profile_default)
            }
        }
    }
}
