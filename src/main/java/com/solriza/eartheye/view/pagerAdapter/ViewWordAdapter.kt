/*
 * Makes one pager page per entry of the device_type string array. The raw entry is the tab title,
 * and Tool.formatDeviceType of it is passed to the page.
 */
package com.solriza.eartheye.view.pagerAdapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.solriza.eartheye.MyApplication
import com.solriza.eartheye.R
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.view.fragment.PullFlowFragment

/**
 * 每个设备类型一页，标题为类型名
 */
class ViewWordAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * The array is read once from the application's resources, so the page count is fixed for this
     * adapter.
     */
    private val mTypes = MyApplication.app.resources.getStringArray(R.array.device_type)

    override fun getItem(position: Int): Fragment {
        return PullFlowFragment.newInstance(Tool.formatDeviceType(mTypes[position]))
    }

    override fun getCount(): Int = mTypes.size

    override fun getPageTitle(position: Int): CharSequence = mTypes[position]
}
