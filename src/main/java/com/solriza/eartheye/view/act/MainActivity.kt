/*
 * Hosts the main pager with a tab bar kept in sync both ways: tab clicks set the pager item, and
 * pager selections, observed through RxViewPager and handed to presenter.manageTask, update the
 * tab bar. Back must be pressed twice within two seconds to finish.
 */
package com.solriza.eartheye.view.act

import android.view.KeyEvent

import com.jakewharton.rxbinding2.support.v4.view.RxViewPager
import com.solriza.eartheye.R
import com.solriza.eartheye.contract.MainActivityContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.MainActivityPresenter
import com.solriza.eartheye.view.pagerAdapter.MainFragmentAdapter
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseMvpAppCompatActivity<MainActivityContract.IPresenter>(),
    MainActivityContract.IView {

    override fun registerPresenter() = MainActivityPresenter::class.java
    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        var adapter = MainFragmentAdapter(supportFragmentManager)
        vp_container.apply {
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them while swiping.
            offscreenPageLimit = 3
            this.adapter = adapter
        }

        tab_bar.setSelectedByIndex(0)
        tab_bar.setOnItemClickListener {
            vp_container.setCurrentItem(it)
        }
        presenter.manageTask(RxViewPager.pageSelections(vp_container).subscribe { onPageSelected(it) })
    }

    override fun initData() {
        presenter.setup()
    }

    private fun onPageSelected(index:Int) {


        tab_bar.changeByIndex(index)
    }
    // Time of the last Back press that showed the toast; starting at 0 makes the very first press
    // always show it.
    private var exitTime = 0L
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Example: Back at 10000 ms shows the toast and stores 10000. Another press at 11500 ms (a
        // gap of 1500, not over 2000) finishes, while one at 12500 ms would toast again and reset
        // the time. Other keys and non-down events go to super.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            true
        } else super.onKeyDown(keyCode, event)
    }


    override fun getNavigationIcon() = 0
}
