/*
 * VIP purchase screen that leaves the work to its presenter. initData passes the launching intent
 * to the presenter and asks for the VIP list. The presenter then calls back setAdapter to fill the
 * vertical list and setBtnText to show the WeChat Pay price label. The buy button hands the
 * purchase to the presenter.
 */
package com.solriza.eartheye.view.act

import android.view.View
import com.solriza.eartheye.R
import com.solriza.eartheye.contract.BuyVipContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.BuyVipPresenter
import com.solriza.eartheye.setupVertical
import com.solriza.eartheye.view.adapter.BuyVipAdapter
import kotlinx.android.synthetic.main.activity_buy_vip.*

/**
 * Description: 购买vip界面
 */
class BuyVipActivity : BaseMvpAppCompatActivity<BuyVipContract.IPresenter>(),BuyVipContract.IView{

    override fun registerPresenter() = BuyVipPresenter::class.java

    override fun initView() {
        rcv_vip.setupVertical()
    }

    override fun initData() {
        // setup runs before getVipList, so the presenter has the intent before it loads the list.
        presenter.setup(intent)
        presenter.getVipList()
    }

    override fun setAdapter(adapter: BuyVipAdapter){
        rcv_vip.adapter = adapter
    }

    override fun setBtnText(price: Double){
        // For a price of 30.0, the label reads 微信支付30.0元, because the Double is printed with its
        // decimal part.
        tv_buy_vip.text = "微信支付$price"+"元"
    }

    override fun click(v: View) {
        if (v.id == R.id.btn_buy_vip) {
            presenter.buyVip()
        }
    }

    override fun getLayoutId() = R.layout.activity_buy_vip
}
