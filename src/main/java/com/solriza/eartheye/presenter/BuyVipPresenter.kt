/*
 * Loads plans into a single-selection list. On purchase it chains two requests: one creates an
 * order for the selected plan, and the next fetches payment data that is handed to WXApi.wxPay.
 * setup() must run before getVipList() because it creates the lateinit adapter that the load
 * callback refreshes. Completion arrives separately through RxBus, where a payment-success action
 * closes the view. Every callback ignores request failures.
 */
package com.solriza.eartheye.presenter

import android.content.Intent

import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.BuyVipContract
import com.solriza.eartheye.dataclass.VIPOrder
import com.solriza.eartheye.dataclass.Vip
import com.solriza.eartheye.dataclass.WechatPakageDataInfo
import com.solriza.eartheye.model.BuyVipModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.adapter.BuyVipAdapter
import com.solriza.eartheye.wxapi.WXApi

class BuyVipPresenter :
    BaseMvpPresenter<BuyVipContract.IView, BuyVipContract.IModel>(),
    BuyVipContract.IPresenter {
    private val mVipList = ArrayList<Vip>()
    private lateinit var mAdapter: BuyVipAdapter
    /**
     * Sent as refuid with each order; it stays 0 when the intent carries no extras or no uid
     * entry.
     */
    private var mUid = 0

    override fun registerModel(): Class<BuyVipModel> = BuyVipModel::class.java

    override fun setup(intent: Intent) {
        mAdapter = BuyVipAdapter(mVipList) { pos, member ->
            mVipList.forEach {
                it.isSelect = false
            }
            mVipList[pos].isSelect = true
            mAdapter.notifyDataSetChanged()
            mvpView.setBtnText(member.price)
        }
        mvpView.setAdapter(mAdapter)
        manageTask(
            RxBus.toObservableIntent {
                if (Action.ACTION_WECHAT_PAY_SUCC == it.action) {
                    mvpView.finish() //收到支付成功的消息后退出
                }
            }
        )
        val extras = intent.extras
        extras?.let {
            mUid = it.getInt("uid")
        }
    }

    override fun getVipList() {
        val jsonStr = getJsonStr(
            "token" to UserMgr.token
        )
        val task = apiService.getVipList(jsonStr)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<ArrayList<Vip>>() {
                override fun accept(data: ArrayList<Vip>) {
                    // The first plan is preselected so buyVip() has a target without a tap, which
                    // expects a non-empty list. Results are appended, so a repeated call adds the
                    // plans again.
                    data[0].isSelect = true
                    mVipList.addAll(data)
                    mAdapter.notifyDataSetChanged()
                    mvpView.setBtnText(data[0].price)
                }

                override fun error(e: ApiError) {}
            })

        manageTask(task)
    }

    override fun buyVip() {
        mVipList.forEach {
            // Only a selected plan produces an order; with nothing selected, no request is made.
            if (it.isSelect) {
                val jsonStr = getJsonStr(
                    "token" to UserMgr.token,
                    "prodcode" to it.prodcode,
                    "refuid" to mUid
                )
                val task = apiService.wxBuyVip(jsonStr)
                    .compose(IoMainTransformer.transformerFlowable())
                    .subscribeWith(object : SubscriberCompat<VIPOrder>() {
                        override fun accept(data: VIPOrder) {
                            // The order id from this response feeds the second request, which
                            // returns the payment data.
                            orderPay(data.orderid)
                        }

                        override fun error(e: ApiError) {}
                    })

                manageTask(task)
            }
        }
    }

    fun orderPay(orderId: String) {
        val jsonStr = getJsonStr(
            "token" to UserMgr.token,
            "orderid" to orderId
        )
        val task = apiService.wxOrderPay(jsonStr)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<WechatPakageDataInfo>() {
                override fun accept(data: WechatPakageDataInfo) {
                    // The payment result is not handled here; the success action comes back
                    // through the RxBus subscription made in setup().
                    WXApi.wxPay(data)
                }

                override fun error(e: ApiError) {}
            })

        manageTask(task)
    }
}
