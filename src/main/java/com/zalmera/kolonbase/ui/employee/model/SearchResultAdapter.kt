/*
 * Shows employee search results in the standard result layout, with no header label or department
 * line. onCreateViewHolder makes an inner ResultViewHolder from the same layout id that the
 * adapter passes to its base class. initialize binds the ResultItem to the layout and then sets
 * the profile image from the adapter's context.
 */
package com.zalmera.kolonbase.ui.employee.model

import android.content.Context
import android.view.ViewGroup
import android.webkit.URLUtil
import com.bumptech.glide.Glide
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.ItemCommonSearchResultBinding
import com.zalmera.kolonbase.ui.common.base.BaseRecyclerAdapter
import com.zalmera.kolonbase.ui.common.base.BaseViewHolder

class SearchResultAdapter(val context: Context) : BaseRecyclerAdapter<ResultItem, ItemCommonSearchResultBinding>(R.layout.item_common_search_result) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        return ResultViewHolder(R.layout.item_common_search_result, parent)
    }

    inner class ResultViewHolder(layoutResId: Int, parent: ViewGroup) : BaseViewHolder<ItemCommonSearchResultBinding>(layoutResId, parent) {
        override fun initialize(item: Any?) {
            // A null item, or one that is not a ResultItem, makes this cast throw.
            val data = item as ResultItem
            binding.item = data
            // Only a valid URL is sent to Glide, which shows the default icon while loading and
            // crops the image to a circle.
            if (URLUtil.isValidUrl(data.profileImage)) {
                Glide.with(context)
                    .load(data.profileImage)
                    .placeholder(R.drawable.icon_profile_default)
                    .circleCrop()
                    .into(binding.ivProfile)
            } else {
                // Clearing cancels any load still pending from this view's last row, so the
                // default icon set next is not replaced later.
                Glide.with(context).clear(binding.ivProfile)
                binding.ivProfile.setImageResource(R.drawable.icon_profile_default)
            }
        }

    }
}
