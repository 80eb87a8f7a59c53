/*
 * Defines the contract for a paged stream list: the presenter sets up from a Bundle, refreshes and
 * loads more, and the view gets a PullFlowAdapter, toggles an empty state and ends refresh.
 */
package com.solriza.eartheye.contract

import android.os.Bundle
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.view.adapter.PullFlowAdapter

/**
 * @desc: 获取视频流
 */
interface PullFlowContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setupRv(adapter: PullFlowAdapter)

        fun isShowEmpty(isShow: Boolean)

        fun refreshEnd()
    }

    interface IPresenter : IPresenterContract {
        fun refresh(isRefresh: Boolean)

        /**
         * The Bundle is nullable, so an implementation must handle a missing arguments bundle.
         */
        fun setup(arguments: Bundle?)

        fun loadMore()
    }
}
