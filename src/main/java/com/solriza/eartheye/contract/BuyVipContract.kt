/*
 * Defines the model-view-presenter contract for the VIP purchase page. The presenter takes its
 * setup from an Intent, loads the VIP list and starts a purchase, and gives the view an adapter
 * and button text.
 */
package com.solriza.eartheye.contract

import android.content.Intent
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.view.adapter.BuyVipAdapter

/**
 * description: 购买VIP页
 */
interface BuyVipContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setAdapter(adapter: BuyVipAdapter)

        /**
         * Passes a Double rather than text, so the view turns it into the label.
         */
        fun setBtnText(text: Double)
    }

    interface IPresenter : IPresenterContract {
        fun setup(intent: Intent)

        fun getVipList()

        fun buyVip()
    }
}
