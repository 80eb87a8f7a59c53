// Stand-in for the Android-PickerView library (not served here): a single-choice list of options.
package com.bigkoo.pickerview.view

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(context: Context, private val listener: OnOptionsSelectListener, var selected: Int) :
    BasePickerView(context) {
    private var items: List<T> = emptyList()

    fun setPicker(optionsItems: List<T>?) {
        items = optionsItems ?: emptyList()
    }

    override fun show() {
        val names = items.map { it.toString() }.toTypedArray<CharSequence>()
        open(null, { setSingleChoiceItems(names, selected) { _, which -> selected = which } }) {
            // Passes null as the view; the library passes the clicked confirm button.
            if (selected in items.indices) listener.onOptionsSelect(selected, 0, 0, null)
        }
    }
}
