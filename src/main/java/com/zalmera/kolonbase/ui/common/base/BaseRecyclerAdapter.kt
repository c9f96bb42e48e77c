package com.zalmera.kolonbase.ui.common.base

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items shown with one data-binding layout; the item goes to bindingVariableId when
 * one is given, and subclasses may make their own view holders.
 */
open class BaseRecyclerAdapter<T, B : ViewDataBinding>(
    @LayoutRes private val layoutResId: Int,
    private val bindingVariableId: Int? = null
) : RecyclerView.Adapter<BaseViewHolder<B>>() {

    private val items = mutableListOf<T>()

    fun setData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<B> =
        object : BaseViewHolder<B>(layoutResId, parent, bindingVariableId) {}

    override fun onBindViewHolder(holder: BaseViewHolder<B>, position: Int) {
        holder.onBind(items[position])
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<B>) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow()
    }

    override fun getItemCount(): Int = items.size
}
