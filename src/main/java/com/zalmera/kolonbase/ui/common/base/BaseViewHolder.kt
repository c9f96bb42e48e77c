package com.zalmera.kolonbase.ui.common.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<B : ViewDataBinding>(
    layoutResId: Int,
    parent: ViewGroup,
    private val bindingVariableId: Int? = null // optional binding variable
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
), LifecycleOwner {
    private val lifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    protected val binding: B

    init {
        // This binds to the view inflated in the constructor. It throws if the layout has no data
        // binding, and the cast to B is unchecked.
        binding = DataBindingUtil.bind<ViewDataBinding>(itemView)!! as B
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    protected open fun initialize(item: Any?) {
    }

    fun onBind(item: Any?) {
        // The holder is the binding's lifecycle owner.
        binding.lifecycleOwner = this
        // Exceptions from setVariable or initialize are printed and do not leave onBind.
        try {
            // The variable is set only when an id was given. initialize runs either way.
            if(bindingVariableId != null)
                binding.setVariable(bindingVariableId, item)
            initialize(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    fun onViewAttachedToWindow() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }
}
