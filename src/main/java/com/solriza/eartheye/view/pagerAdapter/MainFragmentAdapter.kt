/*
 * Supplies the three main-screen pages to a pager by position. FragmentPagerAdapter asks getItem
 * only when no fragment exists for that position yet, so a kept page is not recreated.
 */
package com.solriza.eartheye.view.pagerAdapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.solriza.eartheye.view.fragment.EarthEyeFragment
import com.solriza.eartheye.view.fragment.PersonalFragment
import com.solriza.eartheye.view.fragment.ViewWordFragment

/**
 * 首页三个页面，顺序与底部三个tab一致：地图、列表、个人
 */
class MainFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Any position past 1 yields the personal page.
        return when (position) {
            0 -> EarthEyeFragment.newInstance()
            1 -> ViewWordFragment.newInstance()
            else -> PersonalFragment.newInstance()
        }
    }

    override fun getCount(): Int = 3
}
