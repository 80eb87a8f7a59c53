/*
 * Login screen that passes user input to LoginPresenter and shows its results. initData runs
 * presenter.init before the permission check. The three buttons route to login, sendCode or
 * wechatLogin, and the IView methods update the send-code button or open MainActivity.
 */
package com.solriza.eartheye.view.act

import android.view.View

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.LoginContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.LoginPresenter
import com.solriza.eartheye.viewText
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseMvpAppCompatActivity<LoginContract.IPresenter>(), LoginContract.IView {

    override fun registerPresenter() = LoginPresenter::class.java

    // finish removes this screen after MainActivity starts, so Back from the main screen does not
    // return here.
    override fun onLoginSuccess() {
        goActivity(MainActivity::class.java)
        finish()
    }

    override fun initData() {
        presenter.init()
        presenter.checkPermission(RxPermissions(this))
    }



    override fun sendSuccess(str: String) {
        btn_send_code.text = str
    }

    // Only clickability changes here; the button text is set separately through sendSuccess.
    override fun setSendCodeClickable(b: Boolean) {
        btn_send_code.isClickable = b
    }

    override fun click(v: View) {
        when (v.id) {
            R.id.btn_login -> presenter.login(edt_user.viewText(), edt_pass_word.viewText())
            // The send-code button calls sendCode with the edt_user text.
            R.id.btn_send_code -> presenter.sendCode(edt_user.viewText())
            R.id.iv_wechat_login -> presenter.wechatLogin()
        }
    }

    override fun getLayoutId()=R.layout.activity_login

    override fun getNavigationIcon() = 0
}
