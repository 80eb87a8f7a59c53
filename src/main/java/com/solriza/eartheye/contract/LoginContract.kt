/*
 * Defines the login contract. The presenter initialises, checks permissions, sends a code to a
 * mobile number and logs in with mobile and code or through WeChat. The view toggles the send
 * button, receives the sent code and is told when login succeeds.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * @desc: 登陆页P层接口
 */
interface LoginContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setSendCodeClickable(clickable: Boolean)
        /**
         * Receives the code as a string, leaving it to the view to decide what to do with it.
         */
        fun sendSuccess(code: String)
        fun onLoginSuccess()
    }

    interface IPresenter : IPresenterContract {
        /**
         * 项目开始
         */
        fun init()

        /**
         * 发送验证码
         */
        fun sendCode(mobile: String)

        /**
         * 登陆
         */
        fun login(mobile: String, code: String)

        /**
         * 获取权限
         */
        fun checkPermission(rxPermissions: RxPermissions)

        /**
         * Takes no arguments, unlike login, which needs a mobile number and a code.
         */
        fun wechatLogin()
    }
}
