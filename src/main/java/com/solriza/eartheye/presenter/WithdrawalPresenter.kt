/*
 * Presenter for the withdrawal screen; its only job beyond BaseMvpPresenter is to name
 * WithdrawalModel as the model to register.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.contract.WithdrawalContract
import com.solriza.eartheye.model.WithdrawalModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter

class WithdrawalPresenter : BaseMvpPresenter<WithdrawalContract.IView, WithdrawalContract.IModel>(), WithdrawalContract.IPresenter {

    override fun registerModel(): Class<WithdrawalModel> {
        return WithdrawalModel::class.java
    }
}
