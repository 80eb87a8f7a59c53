/*
 * About screen that shows the installed version name from the package manager and opens the
 * service contract or privacy policy screen from two clickable views.
 */
package com.solriza.eartheye.view.act

import android.content.Intent
import android.view.View
import com.solriza.eartheye.R
import com.solriza.eartheye.contract.AboutAppContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.AboutAppPresenter
import kotlinx.android.synthetic.main.activity_about_app.*

/**
 * Description: 关于app
 */
class AboutAppActivity : BaseMvpAppCompatActivity<AboutAppContract.IPresenter>(),AboutAppContract.IView{

    override fun registerPresenter() = AboutAppPresenter::class.java

    override fun initView() {
        // Flags 0 asks only for basic package info, which is enough to read versionName.
        val info = packageManager.getPackageInfo(packageName,0)
        tv_version_num.text = "版本号: "+info.versionName
    }

    override fun click(v: View) {
        // Any other view id reaching click is ignored.
        when(v.id){
            R.id.tv_service_contract->{
                startActivity(Intent(this,ServiceContractActivity::class.java))
            }
            R.id.tv_privacy_policy->{
                startActivity(Intent(this,PrivacyPolicyActivity::class.java))
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_about_app
}
