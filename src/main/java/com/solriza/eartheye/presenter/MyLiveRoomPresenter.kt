/*
 * Shows the current user's live rooms in a list whose adapter is created in setup. Tapping an item
 * opens LivePullActivity to watch the room, and tapping its edit action opens EditRoomActivity.
 * refresh loads the list from the server using the user's token. setup also subscribes to RxBus,
 * so an ACTION_EDIT_ROOM event reloads the whole list.
 */
package com.solriza.eartheye.presenter

import android.os.Bundle
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.MyLiveRoomContract
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.model.MyLiveRoomModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.EditRoomActivity
import com.solriza.eartheye.view.act.LivePullActivity
import com.solriza.eartheye.view.adapter.MyRoomListAdapter

class MyLiveRoomPresenter : BaseMvpPresenter<MyLiveRoomContract.IView, MyLiveRoomContract.IModel>(),
    MyLiveRoomContract.IPresenter {

    /**
     * This is assigned only in setup, so calling refresh before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: MyRoomListAdapter

    override fun setup() {
        mAdapter = MyRoomListAdapter(this::gotoLiveRoom,this::gotoEditRoom)
        mvpView.setupRv(mAdapter)


        // The RxBus subscription goes through manageTask, so its lifetime follows the presenter's.
        RxBus.toObservableIntent {
            if (Action.ACTION_EDIT_ROOM == it.action) {
                refresh(true)
            }
        }.apply(::manageTask)
    }

    /**
     * When isRefresh is true the old items are cleared and replaced; when it is false the new
     * items are appended.
     */
    override fun refresh(isRefresh: Boolean) {
        val para = getJsonStr(
            "token" to UserMgr.token
        )


        apiService.getMyRoomList(para)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<List<RoomListItem>>() {
                override fun accept(data: List<RoomListItem>) {
                    // refreshEnd is called on both success and error so the view's loading
                    // indicator always stops.
                    mvpView.refreshEnd()
                    if (isRefresh) {
                        mAdapter.clear()
                    }
                    mAdapter.addAll(data)
                    // The empty state is based only on this response's list, not on how many items
                    // the adapter holds.
                    mvpView.isShowEmpty(data.isEmpty())
                }

                override fun error(e: ApiError) {
                    mvpView.refreshEnd()
                }
            })
            .apply(::manageTask)
    }

    override fun registerModel() = MyLiveRoomModel::class.java

    /**
     * Both navigation helpers pass the room as a "roomInfo" parcelable extra.
     */
    private fun gotoLiveRoom(roomInfo: RoomListItem) {
        val bundle = Bundle().apply {
            putParcelable("roomInfo", roomInfo)
        }
        mvpView.goActivity(LivePullActivity::class.java, bundle)
    }
    private fun gotoEditRoom(roomInfo: RoomListItem) {
        val bundle = Bundle().apply {
            putParcelable("roomInfo", roomInfo)
        }
        mvpView.goActivity(EditRoomActivity::class.java, bundle)
    }
}
