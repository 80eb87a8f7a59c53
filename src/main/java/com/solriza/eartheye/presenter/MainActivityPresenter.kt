/*
 * Closes the main screen when a logout action is posted on RxBus. The subscription is created in
 * setup and handed to manageTask.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.MainActivityContract
import com.solriza.eartheye.model.MainActivityModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.RxBus

class MainActivityPresenter : BaseMvpPresenter<MainActivityContract.IView, MainActivityContract.IModel>(), MainActivityContract.IPresenter {

    override fun registerModel(): Class<MainActivityModel> {
        return MainActivityModel::class.java
    }

    override fun setup() {
        // Every other intent action is ignored.
        manageTask(RxBus.toObservableIntent{
            if(Action.ACTION_LOGOUT == it.action ) {
                mvpView.finish()
            }
        })
    }

}
