/*
 * Shows a dialog with three wheel pickers for year, month and day, then passes the chosen year and
 * month to a callback. getInstance sets the fragment's calendar and callback before the dialog is
 * shown. initialize later reads that calendar to set each picker's starting value. Each picker's
 * change listener writes its new value into a local LiveData holder, and the confirm click reads
 * the year and month from those holders.
 */
package com.zalmera.kolonbase.ui.login.dialog

import android.view.View
import android.widget.NumberPicker
import androidx.lifecycle.MutableLiveData
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentWheelSpinnerDatepickerDialogBinding
import com.zalmera.kolonbase.ui.common.base.BaseDialogFragment
import java.util.Calendar

/**
 * DatePicker
 */
class WheelSpinnerDatePickerDialogFragment :
    BaseDialogFragment<FragmentWheelSpinnerDatepickerDialogBinding>(R.layout.fragment_wheel_spinner_datepicker_dialog) {

    /**
     * Set only by getInstance; it receives the year and a zero-based month (0 is the first month),
     * the same numbering as Calendar.MONTH.
     */
    private var onOkClickListener: ((Int, Int) -> Unit)? = null
    /**
     * Starts at the current date; getInstance may overwrite its year, month and day before
     * initialize reads them.
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Observer
     */
    override fun observer() {
    }

    /**
     * Initialize
     */
    override fun initialize() {
        val yearResult = MutableLiveData<Int>()
        val monthResult = MutableLiveData<Int>()
        val dayResult = MutableLiveData<Int>()

        yearResult.value = calendar[Calendar.YEAR]
        monthResult.value = calendar[Calendar.MONTH]
        // Day picker is zero-based (0..30)
        dayResult.value = calendar[Calendar.DAY_OF_MONTH] - 1

        // Year NumberPicker
        binding.npDatepickerYear.run {
            val currentCalendar = Calendar.getInstance()
            minValue = currentCalendar[Calendar.YEAR] - 100
            maxValue = currentCalendar[Calendar.YEAR] + 100
            // One label per year in the range: index 0 maps to minValue and the last index, 200,
            // maps to maxValue, so the array has 201 entries.
            val yearValues = arrayOfNulls<String>((maxValue - minValue) + 1)
            for (idx in yearValues.indices) {
                yearValues[idx] = getString(R.string.datepicker_year_format, minValue + idx)
            }
            // Picker values are real years, not indexes, so the calendar year is used as it is.
            value = yearResult.value ?: 0
            setWrapSelectorWheel(true)
            displayedValues = yearValues
            setOnValueChangedListener { _, _, newVal ->
                yearResult.value = newVal
            }
        }
        // Month NumberPicker
        binding.npDatepickerMonth.run {
            val monthValues = arrayOfNulls<String>(12)
            for (idx in monthValues.indices) {
                // Picker values 0 to 11 follow Calendar.MONTH, while the labels use idx + 1, so
                // value 0 is shown as month 1.
                monthValues[idx] = getString(R.string.datepicker_month_format, idx + 1)
            }
            minValue = 0
            maxValue = 11
            value = monthResult.value ?: 0
            displayedValues = monthValues
            setWrapSelectorWheel(true)
            setOnValueChangedListener { _, _, newVal ->
                monthResult.value = newVal
            }
        }
        // Day NumberPicker
        binding.npDatepickerDay.run {
            // Always 31 entries, whatever the month; value 0 is shown as day 1.
            val dayValues = arrayOfNulls<String>(31)
            for (idx in dayValues.indices) {
                dayValues[idx] = getString(R.string.datepicker_day_format, idx + 1)
            }
            minValue = 0
            maxValue = 30
            value = dayResult.value ?: 0
            displayedValues = dayValues
            setWrapSelectorWheel(true)
            setOnValueChangedListener { _, _, newVal ->
                dayResult.value = newVal
            }
        }

        binding.run {
            // 취소 버튼 클릭 리스너
            tvDatepickerLeft.setOnClickListener {
                dismiss()
            }
            // 확인 버튼 클릭 리스너
            tvDatepickerRight.setOnClickListener {
                // The fallback to 0 is not reached here, because initialize sets all three holders
                // before this click listener is attached.
                onOkClickListener?.invoke(yearResult.value ?: 0, monthResult.value ?: 0)
                dismiss()
            }
        }
    }

    companion object {

        /**
         * 인스턴스 생성
         * @param year
         * @param month
         * @param day
         * @param onOkClicked
         * @return WheelSpinnerDatePickerDialogFragment
         */
        fun getInstance(
            year: Int = -1,
            month: Int = -1,
            day: Int = -1,
            onOkClicked: (Int, Int) -> Unit
        ): WheelSpinnerDatePickerDialogFragment {
            val fragment = WheelSpinnerDatePickerDialogFragment()

            // With the default -1 for year or month, the calendar keeps today's date. A day below
            // 1 becomes 1, so getInstance(y, 4) selects the first day of the fifth month.
            if (year >= 0 && month >= 0) {
                fragment.calendar[Calendar.YEAR] = year
                fragment.calendar[Calendar.MONTH] = month
                fragment.calendar[Calendar.DAY_OF_MONTH] = if (day >= 1) day else 1
            }
            fragment.onOkClickListener = onOkClicked
            return fragment
        }
    }
}
