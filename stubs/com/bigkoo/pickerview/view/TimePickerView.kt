// Stand-in for the Android-PickerView library (not served here): a date picker within a range.
package com.bigkoo.pickerview.view

import android.content.Context
import android.widget.DatePicker
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(
    context: Context, private val listener: OnTimeSelectListener, private val type: BooleanArray,
    private val start: Calendar?, private val end: Calendar?, private val date: Calendar?
) : BasePickerView(context) {

    /** Offers year, month and day as the type turns them on; the time of day is kept from the set date. */
    override fun show() {
        val picker = DatePicker(context)
        start?.let { picker.minDate = it.timeInMillis }
        end?.let { picker.maxDate = it.timeInMillis }
        val chosen = (date ?: Calendar.getInstance()).clone() as Calendar
        picker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH))
        open(picker, {}) {
            if (type[0]) chosen.set(Calendar.YEAR, picker.year)
            if (type[1]) chosen.set(Calendar.MONTH, picker.month)
            if (type[2]) chosen.set(Calendar.DAY_OF_MONTH, picker.dayOfMonth)
            listener.onTimeSelect(chosen.time, picker)
        }
    }
}
