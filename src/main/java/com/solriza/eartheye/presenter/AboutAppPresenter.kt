/*
 * This presenter adds no behaviour of its own beyond naming AboutAppModel as the model that the
 * base class instantiates on register().
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.contract.AboutAppContract
import com.solriza.eartheye.model.AboutAppModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter

class AboutAppPresenter : BaseMvpPresenter<AboutAppContract.IView, AboutAppContract.IModel>(),
    AboutAppContract.IPresenter {

    override fun registerModel(): Class<AboutAppModel> = AboutAppModel::class.java
}
