/*
 * Shows a three-tab bar inflated from a layout, with a thin divider along its top edge. Each tab
 * click passes that tab's index (0, 1 or 2) to a callback set through setOnItemClickListener. The
 * selection state is driven from outside by index.
 */
package com.solriza.eartheye.view.customView

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solriza.eartheye.R
import com.solriza.eartheye.dip

class BottomTabBar : FrameLayout {

    /**
     * Holds the three tabs in order. A position here is the value given to the click callback and
     * expected by both selection methods.
     */
    private val views = arrayOfNulls<View>(3)

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_bab_bar, this, true)
        val line = View(context)
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.c_divider))
        val lp = LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.dip(0.6f))
        lp.gravity = Gravity.TOP
        // The divider is added after inflation, so it is the last child and draws over the
        // inflated content along the top edge.
        addView(line, lp)
        views[0] = findViewById<TextView>(R.id.tv_tab_one)
        views[1] = findViewById<TextView>(R.id.tv_tab_two)
        views[2] = findViewById<TextView>(R.id.tv_tab_three)
        views.forEachIndexed { index, it ->
            it?.setOnClickListener {
                // The lambda reads action at click time, so a listener set after construction
                // still takes effect.
                action(index)
            }
        }
    }

    /**
     * This is a no-op until setOnItemClickListener replaces it, so clicks before then do nothing.
     */
    private var action: (Int) -> Unit = {}

    fun setSelectedByIndex(index: Int) {
        // This only marks one tab as selected and leaves the others as they are; changeByIndex is
        // the call that switches tabs. An index outside 0–2 throws.
        views[index]?.isSelected = true
    }

    fun changeByIndex(selected: Int) {
        var index = 0
        for (view in views) {
            // For example, selected = 1 leaves only the second tab selected, while a value outside
            // 0–2 clears all three.
            view?.isSelected = index == selected
            index++
        }
    }

    fun setOnItemClickListener(block: (Int) -> Unit) {
        action = block
    }
}
