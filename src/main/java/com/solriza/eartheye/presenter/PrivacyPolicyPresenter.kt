/*
 * Binds the privacy policy screen to PrivacyPolicyModel and adds no behaviour beyond what
 * BaseMvpPresenter provides.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.contract.PrivacyPolicyContract.IModel
import com.solriza.eartheye.contract.PrivacyPolicyContract.IPresenter
import com.solriza.eartheye.contract.PrivacyPolicyContract.IView
import com.solriza.eartheye.model.PrivacyPolicyModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter

class PrivacyPolicyPresenter : BaseMvpPresenter<IView,IModel>(),IPresenter{
    override fun registerModel(): Class<out IModel>? = PrivacyPolicyModel::class.java
}
