/*
 * Shows the privacy policy screen through the shared MVP activity base. It supplies only its
 * presenter class and layout id, and all other behavior comes from the base class and presenter.
 */
package com.solriza.eartheye.view.act

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.PrivacyPolicyContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.PrivacyPolicyPresenter

class PrivacyPolicyActivity : BaseMvpAppCompatActivity<PrivacyPolicyContract.IPresenter>(), PrivacyPolicyContract.IView {

    override fun registerPresenter(): Class<PrivacyPolicyPresenter> {
        return PrivacyPolicyPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_policy
    }
}
