// Stand-in for the Android-PickerView library (not served here): builds the options picker dialog.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var selected = 0
    private var cancelText: String? = null
    private var submitText: String? = null
    private var cancelColor: Int? = null
    private var submitColor: Int? = null

    fun setSelectOptions(option1: Int) = apply { selected = option1 }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }

    // The wheel's looks: the platform dialog keeps its own.
    fun setContentTextSize(size: Int) = this
    fun setLineSpacingMultiplier(multiplier: Float) = this
    fun setDividerColor(color: Int) = this

    /**
     * Only the selection and the button texts and colours reach the view here, unlike the
     * library's builder, which also applies text size, line spacing and divider colour.
     */
    fun <T> build(): OptionsPickerView<T> = OptionsPickerView<T>(context, listener, selected).also {
        it.cancelText = cancelText
        it.submitText = submitText
        it.cancelColor = cancelColor
        it.submitColor = submitColor
    }
}
