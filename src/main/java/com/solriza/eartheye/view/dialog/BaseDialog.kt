package com.solriza.eartheye.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup

/**
 * 基类Dialog: no title, a clear window background (the layout draws its own), and the window
 * sized by getWidthCompat()/getHeightCompat().
 */
abstract class BaseDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(getWidthCompat(), getHeightCompat())
        }
    }

    /**
     * 80% of the screen width by default, e.g. 1080 px gives 864 px.
     */
    open fun getWidthCompat(): Int {
        return (resources.displayMetrics.widthPixels * 0.8f).toInt()
    }

    open fun getHeightCompat(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * The view made by onCreateView(); throws before it exists or after it is destroyed.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Dialog $this has no view yet")
    }
}
