/*
 * Drives the login screen: password login, requesting a verification code, asking for phone-state
 * permission and sending a WXApi SendAuth request. Network calls pass through IoMainTransformer so
 * their callbacks reach the view on the main thread. Each disposable goes to manageTask. The WXApi
 * login result does not come back through wechatLogin. It arrives later as an RxBus intent, so the
 * subscription made in init must be active when that intent is posted.
 */
package com.solriza.eartheye.presenter

import android.Manifest
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.LoginContract
import com.solriza.eartheye.dataclass.UserData
import com.solriza.eartheye.model.LoginModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.wxapi.WXApi
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth

class LoginPresenter : BaseMvpPresenter<LoginContract.IView, LoginContract.IModel>(), LoginContract.IPresenter {
    override fun registerModel(): Class<LoginModel> {
        return LoginModel::class.java
    }

    override fun init() {
        // Intents with any other action are ignored. The flag is stored before onLoginSuccess
        // runs, so it is already saved when the view reacts.
        val task = RxBus.toObservableIntent{
            if(Action.ACTION_WECHAT_LOGIN == it.action ) {
                SPTool.put(contextEx,"isWechatLogin",true)
                mvpView.onLoginSuccess()
            }
        }
        manageTask(task)
    }

    override fun checkPermission(rxPermissions: RxPermissions) {
        // PermissionResultConsumer gets the result and offers a settings dialog only on denial.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(PermissionResultConsumer(this))
    }

    override fun login(phone: String, code: String) {
        // The code argument is sent under the "password" key, together with the device serial
        // number from Tool.
        val jsonStr = getJsonStr("mobile" to phone, "password" to code,"deviceno" to Tool.serialNumber)
        val task =  apiService.login(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object :SubscriberCompat<UserData>(){
                    override fun error(e: ApiError) {
                    }

                    // User data is saved before the view is notified, so it is in place when
                    // onLoginSuccess runs.
                    override fun accept(data: UserData) {
                        UserMgr.saveUserData(data)
                        mvpView.onLoginSuccess()
                    }

                })
        manageTask(task)
    }

    override fun sendCode(phone: String) {
        val jsonStr = getJsonStr("mobile" to phone)
        val task =  apiService.sendCode(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(SendCodeSubscriber(this))
        manageTask(task)
    }

    override fun wechatLogin() {
        // With no client installed, only a toast is shown and no request is sent.
        if (WXApi.api.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            WXApi.api.sendReq(req)
        } else {
            mvpView.showToast("您的设备未安装微信客户端")
        }
    }
}
