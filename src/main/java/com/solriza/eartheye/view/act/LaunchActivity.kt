/*
 * On launch, reads the stored `isAgreeProtocol` flag. If it is set, the presenter goes on to check
 * the token. Otherwise the presenter shows the protocol dialog.
 */
package com.solriza.eartheye.view.act

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.LaunchContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.LaunchPresenter
import com.solriza.eartheye.tool.SPTool

class LaunchActivity : BaseMvpAppCompatActivity<LaunchContract.IPresenter>(), LaunchContract.IView {

    override fun registerPresenter(): Class<LaunchPresenter> {
        return LaunchPresenter::class.java
    }

    override fun initData() {
        // The default is false, so the dialog shows when the flag has never been saved.
        if (SPTool.get(this, "isAgreeProtocol", false)) {
            presenter.judgeTokenIsExist()
        } else {
            presenter.showProtocolDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_launch
    }

    override fun showActionBar(): Boolean {
        return false
    }
}
