/*
 * A ViewPager that ignores swipe paging unless setScroll(true) is called, and that changes pages
 * without animation through setCurrentItem(int).
 */
package com.solriza.eartheye.view.customView

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class ViewPagerCantScroll : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    /**
     * It is false by default, so both touch handlers return false without reaching ViewPager, and
     * touches go to child or parent views instead.
     */
    private var isScroll = false

    fun setScroll(scroll: Boolean) {
        this.isScroll = scroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return isScroll && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isScroll && super.onInterceptTouchEvent(ev)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false) // 去除切换动画效果
    }

}
