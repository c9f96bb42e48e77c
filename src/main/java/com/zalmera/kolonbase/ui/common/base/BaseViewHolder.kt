/*
 * RecyclerView holder that inflates a data-bound item layout and serves as the binding's own
 * LifecycleOwner. onBind sets the item as a binding variable when an id is given, then calls
 * initialize. Detaching the view moves the lifecycle to DESTROYED, and reattaching builds a fresh
 * registry and moves it to STARTED.
 */
package com.zalmera.kolonbase.ui.common.base

import android.view.LayoutInflater
import android.view.View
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
    /**
     * Declared var because a DESTROYED registry is replaced when the view is attached again.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    protected val binding: B

    init {
        // The non-null assertion throws if the layout is not a data binding layout; the result is
        // cast to B without a check.
        binding = DataBindingUtil.bind<ViewDataBinding>(itemView)!! as B
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener only restarts a DESTROYED registry. From the initial state, the
                // public onViewAttachedToWindow must be called for the lifecycle to reach STARTED.
                if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED)
                    this@BaseViewHolder.onViewAttachedToWindow()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Only a registry that has reached CREATED is destroyed, so a holder detached
                // before starting keeps its initial state.
                if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED))
                    lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            }
        })
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    protected open fun initialize(item: Any?) {
    }

    fun onBind(item: Any?) {
        // Set on every bind so the binding follows this holder's current registry.
        binding.lifecycleOwner = this
        try {
            if(bindingVariableId != null)
                binding.setVariable(bindingVariableId, item)
            initialize(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    fun onViewAttachedToWindow() {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            // A destroyed registry cannot move again, so a holder shown anew gets a new one.
            lifecycleRegistry = LifecycleRegistry(this)
            // Observers were dropped at DESTROYED; setting the owner again registers them anew.
            binding.lifecycleOwner = null
            binding.lifecycleOwner = this
        }
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // At STARTED, LiveData in the binding becomes active and delivers values to the views.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }
}
