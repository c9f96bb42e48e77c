/*
 * Shows the chart as a flat RecyclerView list, picking one of three row layouts from each item's
 * viewType. setData copies the caller's list into the adapter's own list and redraws every row.
 * RecyclerView then asks for a view type, creates the matching holder and binds the item. Each
 * holder is its own LifecycleOwner for its data binding, and the adapter moves that lifecycle when
 * the row is attached to or detached from the window.
 */
package com.zalmera.kolonbase.ui.employee.global.employeechart.model

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.ItemEmployeeChartDeptBinding
import com.zalmera.kolonbase.databinding.ItemEmployeeChartEmployeeBinding
import com.zalmera.kolonbase.databinding.ItemEmployeeChartTitleBinding
import com.zalmera.kolonbase.ui.employee.SearchUtils

class ChartAdapter : RecyclerView.Adapter<ChartAdapter.ChartViewHolder>() {
    /**
     * These values must match ChartItem.viewType, and onCreateViewHolder treats any value other
     * than 0 or 1 as a department row.
     */
    companion object {
        const val VIEW_TYPE_TITLE    = 0
        const val VIEW_TYPE_EMPLOYEE = 1
        const val VIEW_TYPE_DEPT     = 2
    }

    /**
     * Changed only through setData, so later edits to a list a caller passed in do not reach the
     * rows shown.
     */
    private val items: ArrayList<ChartItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    /**
     * The item itself, not its position, decides the layout, and a position outside the list
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        with(items[position]) {
            return viewType
        }

    }

    override fun onBindViewHolder(holder: ChartViewHolder, position: Int) = holder.onBind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartViewHolder {
        return when (viewType) {
            VIEW_TYPE_TITLE -> {
                // The cast to the generated binding class must fit the inflated layout, and a
                // mismatch throws ClassCastException when the holder is created.
                val itemBinding = DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_employee_chart_title,
                    parent,
                    false,
                ) as ItemEmployeeChartTitleBinding

                ChartViewHolder.ChartTitleViewHolder(parent.context, itemBinding)
            }

            VIEW_TYPE_EMPLOYEE -> {
                val itemBinding = DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_employee_chart_employee,
                    parent,
                    false,
                ) as ItemEmployeeChartEmployeeBinding

                ChartViewHolder.ChartEmployeeViewHolder(parent.context, itemBinding)
            }

            else -> {
                // For example, viewType 2 and an unknown value such as 5 both land here and get
                // the department layout.
                val itemBinding = DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_employee_chart_dept,
                    parent,
                    false,
                ) as ItemEmployeeChartDeptBinding

                ChartViewHolder.ChartDeptViewHolder(parent.context, itemBinding)
            }
        }

    }

    override fun onViewAttachedToWindow(holder: ChartViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Forwarded so the holder's lifecycle is STARTED only while its row is on screen.
        holder.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: ChartViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow()
    }

    /**
     * A null list is ignored and the current rows stay. A non-null one, even empty, replaces them
     * all, and notifyDataSetChanged rebinds every visible row.
     */
    fun setData(items: List<ChartItem>?) {
        if (items != null) {
            with(this.items) {
                clear()
                addAll(items)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Sealed so that only the three row holders below exist, each passing its binding's root view
     * to RecyclerView.
     */
    sealed class ChartViewHolder(
        viewBinding: ViewDataBinding,
    ) : RecyclerView.ViewHolder(viewBinding.root), LifecycleOwner {
        abstract fun onBind(item: ChartItem)

        /**
         * Built on first use, from onBind or attach, and it starts in INITIALIZED, so observers
         * tied to this owner stay inactive until the first attach.
         */
        private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this)  }
        override val lifecycle: Lifecycle get() = lifecycleRegistry

        // Moves the holder's own lifecycle to STARTED so the bound data is observed once shown
        fun onViewAttachedToWindow() {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
        }

        // Moves the holder's own lifecycle back to CREATED so the bound data stops being observed
        fun onViewDetachedFromWindow() {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }

        class ChartTitleViewHolder(
            val context: Context,
            viewBinding: ItemEmployeeChartTitleBinding,
        ) : ChartViewHolder(viewBinding) {
            private val binding = viewBinding
            override fun onBind(item: ChartItem) {
                // With the holder as owner, the binding follows this row's attach and detach
                // rather than a whole screen's lifecycle.
                binding.lifecycleOwner = this
                binding.item = item
            }
        }

        class ChartEmployeeViewHolder(
            val context: Context,
            viewBinding: ItemEmployeeChartEmployeeBinding,
        ) : ChartViewHolder(viewBinding) {
            private val binding = viewBinding
            override fun onBind(item: ChartItem) {
                binding.lifecycleOwner = this
                binding.item = item

                val imageUrl = SearchUtils.getProfileImageUrl(item.userId)
                // Glide is called only when URLUtil accepts the URL; otherwise the image view is
                // reset to the default profile image.
                if (URLUtil.isValidUrl(imageUrl)) {
                    Glide.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.icon_profile_default)
                        .circleCrop()
                        .into(binding.ivProfile)
                } else {
                    // Clearing first cancels any load still running for this recycled view's
                    // previous item, so that load cannot later replace the default image.
                    Glide.with(context).clear(binding.ivProfile)
                    binding.ivProfile.setImageResource(R.drawable.icon_profile_default)
                }
            }
        }

        class ChartDeptViewHolder(
            val context: Context,
            viewBinding: ItemEmployeeChartDeptBinding,
        ) : ChartViewHolder(viewBinding) {
            private val binding = viewBinding
            override fun onBind(item: ChartItem) {
                binding.lifecycleOwner = this
                binding.item = item

            }
        }
    }
}
