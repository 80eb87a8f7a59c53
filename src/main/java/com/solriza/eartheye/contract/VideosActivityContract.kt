/*
 * Defines the contract for the video list page: the presenter sets up, refreshes and loads more,
 * and the view gets a VideosAdapter, toggles an empty state and ends refresh.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.view.adapter.VideosAdapter

/**
 * @desc: 视频
 */
interface VideosActivityContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setupRv(adapter: VideosAdapter)

        fun isShowEmpty(isShow: Boolean)

        fun refreshEnd()
    }

    interface IPresenter : IPresenterContract {
        fun setup()

        fun refresh(isRefresh: Boolean)

        fun loadMore()
    }
}
