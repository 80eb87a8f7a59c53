/*
 * Decides where the launch screen goes: straight to login or the main screen, or first through a
 * consent dialog for the service terms and privacy policy. Agreeing in the dialog saves the
 * consent and then runs the same token check; declining just closes the screen. All navigation and
 * dialogs go through mvpView, and colors are read through contextEx.
 */
package com.solriza.eartheye.presenter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.LaunchContract
import com.solriza.eartheye.model.LaunchModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.LoginActivity
import com.solriza.eartheye.view.act.MainActivity
import com.solriza.eartheye.view.act.PrivacyPolicyActivity
import com.solriza.eartheye.view.act.ServiceContractActivity
import com.solriza.eartheye.view.dialog.PotocolDialog

class LaunchPresenter : BaseMvpPresenter<LaunchContract.IView, LaunchContract.IModel>(),
    LaunchContract.IPresenter {
    /**
     * An empty token leads to login and any other token to the main screen; the launch view is
     * finished in both cases.
     */
    override fun judgeTokenIsExist() {
        if (UserMgr.token.isEmpty()) {
            toLogin()
        } else {
            toMain()
        }
        mvpView.finish()
    }


    override fun showProtocolDialog() {
        val contentSpanned = SpannableString("你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务")
        val serviceIndex = contentSpanned.indexOf("《服务协议》")
        val privacyIndex = contentSpanned.indexOf("《隐私政策》")
        // The span length of six is exactly the bracketed title with both brackets, so all of
        // 《服务协议》 becomes one link; the privacy span below uses the same length.
        contentSpanned.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mvpView.goActivity(ServiceContractActivity::class.java)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Drawn in the app's c_main color with no underline, so the link stands out by
                    // color alone.
                    ds.color = contextEx.getResources().getColor(R.color.c_main)
                    ds.isUnderlineText = false

                }
            }, serviceIndex, serviceIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        contentSpanned.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mvpView.goActivity(PrivacyPolicyActivity::class.java)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = contextEx.resources.getColor(R.color.c_main)
                    ds.isUnderlineText = false
                }
            }, privacyIndex, privacyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        var dialog = PotocolDialog.Builder().setPositiveBlock {
            // The consent flag is saved before the token check, which then navigates and finishes
            // the screen.
            SPTool.put(contextEx, "isAgreeProtocol", true)
            judgeTokenIsExist()


        }.setNegativeBlock {
            mvpView.finish()
        }.build()
        mvpView.showDialog(dialog)
    }

    private fun toMain() {
        mvpView.goActivity(MainActivity::class.java)
    }

    private fun toLogin() {
        mvpView.goActivity(LoginActivity::class.java)
    }

    /**
     * Supplies LaunchModel as the model class for this presenter.
     */
    override fun registerModel(): Class<LaunchModel> {
        return LaunchModel::class.java
    }
}
