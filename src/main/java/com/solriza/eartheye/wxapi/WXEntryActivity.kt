/*
 * Receives WeChat SDK callbacks. handleIntent parses the intent and calls onReq or onResp on this
 * activity. It runs once from initData() and again from onNewIntent when the activity is already
 * open.
 */
package com.solriza.eartheye.wxapi

import android.content.Intent

import com.solriza.eartheye.R
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.WXEntryContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.WXEntryPresenter
import com.solriza.eartheye.tool.RxBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信回调: an auth code goes to the presenter, a finished share or payment is posted on the bus;
 * then the screen closes.
 */
open class WXEntryActivity : BaseMvpAppCompatActivity<WXEntryContract.IPresenter>(), WXEntryContract.IView,
    IWXAPIEventHandler {

    override fun registerPresenter() = WXEntryPresenter::class.java

    override fun getLayoutId() = R.layout.activity_launch

    override fun showActionBar() = false

    override fun initData() {
        WXApi.api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() in step with the latest callback when the activity is
        // reused.
        setIntent(intent)
        WXApi.api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only success is acted on. A failed or cancelled response, or one of another type, just
        // closes the screen.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            when (resp.type) {
                // Only auth responses carry a code, which is why the cast to SendAuth.Resp is made
                // for this type alone.
                ConstantsAPI.COMMAND_SENDAUTH -> presenter.getAccessToken((resp as SendAuth.Resp).code)
                ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> RxBus.postAction(Action.ACTION_WECHAT_SHARE_SUCC)
                ConstantsAPI.COMMAND_PAY_BY_WX -> RxBus.postAction(Action.ACTION_WECHAT_PAY_SUCC)
            }
        }
        finish()
    }
}
