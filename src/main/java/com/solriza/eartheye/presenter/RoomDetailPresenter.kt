/*
 * Shows the current user's room, always the one in UserMgr.roomId, and lets the user edit it,
 * start streaming or close the live. getRoomDetail fetches the room and caches it in mRoomInfo,
 * which gotoEditRoom needs before it will open the editor. setup reloads the room whenever
 * ACTION_EDIT_ROOM is posted, and a successful closeLive reloads it too, so every change goes back
 * through getRoomDetail.
 */
package com.solriza.eartheye.presenter

import android.os.Bundle
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.RoomDetailContract.IModel
import com.solriza.eartheye.contract.RoomDetailContract.IPresenter
import com.solriza.eartheye.contract.RoomDetailContract.IView
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.model.RoomDetailModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.EditRoomActivity
import com.solriza.eartheye.view.act.LivePushActivity

class RoomDetailPresenter : BaseMvpPresenter<IView,IModel>(),IPresenter{

    private lateinit var mRoomInfo: RoomListItem

    override fun registerModel(): Class<out IModel>? = RoomDetailModel::class.java

    override fun setup() {
       manageTask(
           RxBus.toObservableIntent {
              when(it.action){
                  Action.ACTION_EDIT_ROOM->{
                      getRoomDetail()
                  }
              }
           }
       )
    }

    override fun getRoomDetail() {

        // Uses the logged-in token and UserMgr.roomId, so no room id from the caller is involved.
        val jsonStr = getJsonStr("token" to UserMgr.token, "roomid" to UserMgr.roomId)
        manageTask(
            apiService.getRoomInfo(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<RoomListItem>(){
                    override fun accept(data: RoomListItem) {
                        mRoomInfo = data
                        mvpView.setRoomInfo(data)
                    }

                    // Failures are ignored: the view and mRoomInfo keep whatever was last loaded.
                    override fun error(e: ApiError) {

                    }
                })
        )
    }

    override fun gotoEditRoom() {
      // Does nothing until a getRoomDetail call has succeeded.
      if (this::mRoomInfo.isInitialized){
          mvpView.goActivity(EditRoomActivity::class.java, Bundle().apply {
              putParcelable("roomInfo", mRoomInfo)
          })
      }
    }

    override fun gotoLive() {
        // Opens streaming even if the room was never loaded, since only the id is passed.
        mvpView.goActivity(LivePushActivity::class.java, Bundle().apply {
            putInt("roomId", UserMgr.roomId)
        })
    }

    override fun closeLive() {
        // Sends the same token and room id parameters as getRoomDetail.
        val jsonStr = getJsonStr("token" to UserMgr.token, "roomid" to UserMgr.roomId)
        manageTask(
            apiService.closeLive(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<Any>(){
                    // Reloads the room so the view shows its new status.
                    override fun accept(data: Any) {
                        getRoomDetail()
                    }

                    override fun error(e: ApiError) {

                    }
                })
        )
    }
}
