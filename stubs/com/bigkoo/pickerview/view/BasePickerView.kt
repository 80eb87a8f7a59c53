// Stand-in for the Android-PickerView library (not served here): a picker shown as a platform
// dialog with a confirm and a cancel button.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.view.View

abstract class BasePickerView(val context: Context) {
    var cancelText: String? = null
    var submitText: String? = null
    var cancelColor: Int? = null
    var submitColor: Int? = null

    abstract fun show()

    /** Opens the dialog with [content] (or a list set by [setup]); confirming calls [onSubmit]. */
    protected fun open(content: View?, setup: AlertDialog.Builder.() -> Unit, onSubmit: () -> Unit) {
        val shown = AlertDialog.Builder(context).setView(content).apply(setup)
            .setPositiveButton(submitText ?: context.getString(android.R.string.ok)) { _, _ -> onSubmit() }
            .setNegativeButton(cancelText ?: context.getString(android.R.string.cancel), null)
            .show()
        submitColor?.let { shown.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it) }
        cancelColor?.let { shown.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it) }
    }
}
