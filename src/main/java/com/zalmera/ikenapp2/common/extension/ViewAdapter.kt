package com.zalmera.ikenapp2.common.extension

import android.text.Spanned
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter

private const val SINGLE_CLICK_INTERVAL = 300L

/** A click listener that ignores taps within 300 ms of the last one (bound as app:onSingleClick). */
@BindingAdapter("onSingleClick")
fun View.onSingleClick(listener: View.OnClickListener?) {
    if (listener == null) {
        setOnClickListener(null)
        return
    }
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= SINGLE_CLICK_INTERVAL) {
            lastClick = now
            listener.onClick(it)
        }
    }
}

/** Shows the view, or removes it from the layout. */
@BindingAdapter("visible")
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Marks a PIN digit (or another state image) as filled. */
fun View.setActivate(active: Boolean) {
    isActivated = active
}

@JvmName("setActivateOf")
fun setActivate(view: View, active: Boolean) = view.setActivate(active)

/** The string's HTML markup as styled text. */
fun String.formatHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
