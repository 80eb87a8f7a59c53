/*
 * Defines the contract for the user's own room list: the presenter sets up and refreshes, and the
 * view gets a MyRoomListAdapter, toggles an empty state and ends the refresh.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.view.adapter.MyRoomListAdapter

/**
 * @desc: 我的直播房间
 */
interface MyLiveRoomContract {

    interface  IModel: IModelContract

    interface  IView: IViewContract{
        fun setupRv(adapter: MyRoomListAdapter)

        fun isShowEmpty(isShow: Boolean)

        fun refreshEnd()
    }

    interface  IPresenter: IPresenterContract{
        fun setup()
        /**
         * The isRefresh flag lets one method serve both refresh and non-refresh loads; refreshEnd
         * on the view marks completion.
         */
        fun refresh(isRefresh: Boolean)
    }
}
