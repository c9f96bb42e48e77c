/*
 * Shows one title-and-value row of the employee detail screen. The constructor inflates the row
 * layout and sets the title from a string resource and the value from text. If a click callback is
 * passed, it also recolors the value and makes it clickable, ignoring repeat taps for 300 ms.
 */
package com.zalmera.kolonbase.ui.employee.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.zalmera.kolonbase.R
import java.util.concurrent.atomic.AtomicBoolean

class EmployeeDetailRowView : LinearLayoutCompat {

    constructor(context: Context, attrs: AttributeSet?, titleResId: Int, contents: String,
                onClickContents: ((Unit) -> Unit)? = null) : super(context, attrs) {
        // With attachToRoot set to false, inflate returns the row view itself, which is attached
        // only at the end through addView.
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_search_employee_detail_row, this, false)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContents = view.findViewById<TextView>(R.id.tv_contents)

        tvTitle.text = context.getString(titleResId)
        tvContents.text = contents
        tvContents.run {
            if (onClickContents != null) {
                setTextColor(context.getColor(R.color.light_primary_3))
                // Ignore repeated clicks within 300 ms
                val canClick = AtomicBoolean(true)
                setOnClickListener {
                    // getAndSet reads and clears the flag in one step, so only the first tap in
                    // each window runs the callback; the delayed post sets the flag again 300 ms
                    // later.
                    if (canClick.getAndSet(false)) {
                        it.postDelayed({ canClick.set(true) }, 300)
                        onClickContents(Unit)
                    }
                }
            }
        }.also {
            addView(view)
        }
    }
}
