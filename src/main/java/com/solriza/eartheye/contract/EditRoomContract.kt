/*
 * Defines the contract for editing an existing room, mirroring room creation. The presenter reads
 * the room from an Intent, works with an AMap, checks permissions, changes the photo and submits
 * the edit. The view receives the room type, the location text, the chosen file, permission grants
 * and the whole RoomListItem.
 */
package com.solriza.eartheye.contract

import android.content.Intent
import com.amap.api.maps.AMap
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * description: 修改房间
 */
interface EditRoomContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setRoomType(type: String)

        fun allowPermission()

        fun setFile(file: File)

        fun setLocationInfo(string: String)

        fun setRoomInfo(roomInfo: RoomListItem)
    }

    interface IPresenter : IPresenterContract {
        fun initAMap(aMap: AMap)

        fun showOptions(roomType: String)

        fun checkPermission(rxPermissions: RxPermissions, isCamera: Boolean)

        fun modifyPhoto()

        fun showHint()

        /**
         * The Intent parameter is nullable, so an implementation must cope with no intent being
         * given.
         */
        fun getRoomInfo(intent: Intent?)

        fun editRoom(roomName: String, roomType: String, isVip: Boolean)

        /**
         * Overload that also carries a new image file; the three-argument form edits the room
         * without one.
         */
        fun editRoom(roomName: String, roomType: String, isVip: Boolean, file: File)
    }
}
