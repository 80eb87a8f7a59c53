/*
 * Defines the contract for a room's detail page: the presenter sets up, loads the detail and moves
 * on to editing, going live or closing the live session, and the view receives the RoomListItem to
 * show.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

interface RoomDetailContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setRoomInfo(data: RoomListItem)
    }

    interface IPresenter : IPresenterContract {
        fun setup()

        fun getRoomDetail()

        fun gotoEditRoom()

        fun gotoLive()

        fun closeLive()
    }
}
