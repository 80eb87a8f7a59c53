/*
 * Settings screen for video saving and looping. initView reads the saved loop-time index and
 * save-video flag through SPTool into the views, and click sends each row to another activity, to
 * the presenter or to preferences. A new loop time is chosen through presenter.setLoopTime, and
 * the view gets the result as display text through setLoopTime.
 */
package com.solriza.eartheye.view.act

import android.view.View

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.SettingContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.SettingPresenter
import com.solriza.eartheye.tool.SPTool
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseMvpAppCompatActivity<SettingContract.IPresenter>(), SettingContract.IView {
    override fun registerPresenter(): Class<SettingPresenter> {
        return SettingPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        // The stored loopTime is an index into the loop_time string array and defaults to 1, the
        // second entry. An index outside the array throws when the label is looked up.
        val loopTimePos = SPTool.get(this, "loopTime", 1)
        switch_view.isChecked = SPTool.get(this, "isSaveVideo", true)
        tv_loop_time.text = resources.getStringArray(R.array.loop_time)[loopTimePos]
    }

    override fun click(v: View) {
        when (v.id) {
            R.id.fl_storage_manager -> goActivity(StorageManagerActivity::class.java)
            R.id.fl_loop_time -> presenter.setLoopTime()
            // Each toggle writes the new checked state straight to preferences under the key that
            // initView reads, which defaults to true as in LivePushActivity.
            R.id.switch_view -> SPTool.put(this, "isSaveVideo", switch_view.isChecked)
            R.id.fl_videos -> goActivity(VideosActivityActivity::class.java)
        }
    }

    override fun setLoopTime(loopTime: String) {
        tv_loop_time.text = loopTime
    }
}
