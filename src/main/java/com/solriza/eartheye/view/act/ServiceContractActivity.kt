/*
 * Shows the service contract as static formatted text. The activity gives its presenter class and
 * layout, and initView fills the text view once, with no later calls or state.
 */
package com.solriza.eartheye.view.act

import android.text.Html

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.ServiceContractContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.ServiceContractPresenter
import kotlinx.android.synthetic.main.activity_service_contract.*

class ServiceContractActivity : BaseMvpAppCompatActivity<ServiceContractContract.IPresenter>(), ServiceContractContract.IView {
    override fun registerPresenter(): Class<ServiceContractPresenter> {
        return ServiceContractPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_service_contract
    }

    // The contract text comes from the service_contract string resource, as HTML.
    override fun initView() {
        // fromHtml turns the markup into styled text, so tags show as formatting rather than as
        // raw characters.
        text.text = Html.fromHtml(resources.getString(R.string.service_contract))
    }
}
