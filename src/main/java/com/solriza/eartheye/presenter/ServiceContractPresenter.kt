/*
 * Binds ServiceContractModel as the model class for this presenter and adds no behaviour beyond
 * what BaseMvpPresenter provides.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.contract.ServiceContractContract
import com.solriza.eartheye.model.ServiceContractModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter

class ServiceContractPresenter : BaseMvpPresenter<ServiceContractContract.IView,ServiceContractContract.IModel>(),
    ServiceContractContract.IPresenter {
    override fun registerModel(): Class<ServiceContractModel> = ServiceContractModel::class.java
}
