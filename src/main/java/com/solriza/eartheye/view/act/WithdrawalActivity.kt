/*
 * Withdrawal screen: registerPresenter hands the base activity the WithdrawalPresenter class
 * rather than an instance, and getLayoutId supplies the activity_withdrawal layout id.
 */
package com.solriza.eartheye.view.act

import android.view.View

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.WithdrawalContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.WithdrawalPresenter

class WithdrawalActivity : BaseMvpAppCompatActivity<WithdrawalContract.IPresenter>(), WithdrawalContract.IView {
    override fun registerPresenter(): Class<WithdrawalPresenter> {
        return WithdrawalPresenter::class.java
    }

    override fun click(v: View) {
        when (v.id) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

}
