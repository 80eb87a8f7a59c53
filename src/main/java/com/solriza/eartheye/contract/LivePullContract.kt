/*
 * Defines the contract for the page that plays a room's pulled stream. The presenter reads the
 * room from an Intent that may be null, joins and leaves it, fetches the play URL, shares, runs
 * delayed tasks and checks VIP status. The view sets up the player from a PlayUrl, draws the map
 * and markers from a RoomListItem, shows room and user info and stops playback for the VIP case.
 */
package com.solriza.eartheye.contract

import android.content.Intent
import com.solriza.eartheye.dataclass.PlayUrl
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

/**
 * description: 直播间拉流页面
 */
interface LivePullContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setWLUrl(url: String)

        fun setInitPull(isInitPull: Boolean)

        fun initLivePullView(playUrl: PlayUrl)

        fun initMapView(data: RoomListItem)

        fun loopMarker(data: RoomListItem)

        fun setRoomInfo(info: RoomListItem)

        fun hideFloat()

        fun setUserView(data: UserInfo)

        fun vipStopPlay()
    }

    interface IPresenter : IPresenterContract {
        fun setup()

        fun getRoomInfo(intent: Intent?)

        fun joinRoom()

        fun leaveRoom()

        fun getLivePlayUrl()

        /**
         * The type defaults to 1, so callers may leave it out; any other value must be given
         * explicitly.
         */
        fun shareRoom(type: Int = 1)

        fun delay()

        /**
         * Takes no arguments, so it works on whatever task state the presenter itself holds.
         */
        fun removeTask()

        fun vipJudge()
    }
}
