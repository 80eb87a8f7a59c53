// Stand-in for the Android-PickerView library (not served here): builds the date picker dialog.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var date: Calendar? = null
    private var cancelText: String? = null
    private var submitText: String? = null
    private var cancelColor: Int? = null
    private var submitColor: Int? = null

    /** Year, month, day, hour, minute, second: which of them the picker offers. */
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { start = startDate; end = endDate }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }

    // The wheel's looks and labels: the platform date picker keeps its own.
    fun setContentTextSize(size: Int) = this
    fun setLineSpacingMultiplier(multiplier: Float) = this
    fun setDividerColor(color: Int) = this
    fun setTitleBgColor(color: Int) = this
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = this

    fun build(): TimePickerView = TimePickerView(context, listener, type, start, end, date).also {
        it.cancelText = cancelText
        it.submitText = submitText
        it.cancelColor = cancelColor
        it.submitColor = submitColor
    }
}
