/*
 * A Toolbar that draws its title in its own centered, single-line TextView, with an optional text
 * color taken from XML attributes. The attribute-taking constructors read that color before
 * initialize, so it is known when the title view is built. Both setTitle overloads write to this
 * view, found by id, and do not call super, so the Toolbar's built-in title is never set.
 */
package com.solriza.eartheye.view.customView

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.solriza.eartheye.R

class MyToolbar : Toolbar {

    /**
     * 0 equals Color.TRANSPARENT, which initialize treats as "no custom color". This means the
     * one-argument constructor keeps the color from the MyToolBar text appearance.
     */
    private var titleColor = 0

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setupTypedValue(context, attributeSet)
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        setupTypedValue(context, attributeSet, defStyleAttr)
        initialize(context)
    }

    /**
     * 读取布局文件
     */
    private fun setupTypedValue(context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0) {
        // Index 0 is the first entry of R.styleable.MyToolbar. When that attribute is unset,
        // TRANSPARENT comes back. recycle releases the TypedArray, so it must not be read after
        // that call.
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyToolbar, defStyleAttr, 0)
        titleColor = typeArray.getColor(0, Color.TRANSPARENT)
        typeArray.recycle()
    }

    private fun initialize(context: Context) {
        val viewTitle = TextView(context)
        viewTitle.id = R.id.toolbar_title_view
        viewTitle.setTextAppearance(context, R.style.MyToolBar)
        viewTitle.gravity = Gravity.CENTER
        viewTitle.isSingleLine = true
        viewTitle.ellipsize = TextUtils.TruncateAt.END
        // Since TRANSPARENT means "unset", a transparent title color cannot be chosen through the
        // attribute.
        if (titleColor != Color.TRANSPARENT) {
            viewTitle.setTextColor(titleColor)
        }
        // CENTER_HORIZONTAL centers the title within the toolbar's width, not after the navigation
        // icon.
        val params = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL)
        addView(viewTitle, params)
    }

    override fun setTitle(resId: Int) {

        // The lookup depends on the view with this id that initialize added.
        val titleView = findViewById<TextView>(R.id.toolbar_title_view)
        titleView.setText(resId)
    }

    override fun setTitle(title: CharSequence?) {
        val titleView = findViewById<TextView>(R.id.toolbar_title_view)
        titleView.text = title
    }

}
