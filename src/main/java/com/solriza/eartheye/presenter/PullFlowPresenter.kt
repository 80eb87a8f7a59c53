/*
 * Loads a paged list of live rooms for one device type into a PullFlowAdapter and opens the
 * pull-stream screen when a room is tapped. setup must run first with non-null arguments, since it
 * creates the adapter that refresh and loadMore write into. mStartPage is an offset stepped by the
 * page size of 10: refresh(true) resets it, loadMore advances it, and a failed load more steps it
 * back.
 */
package com.solriza.eartheye.presenter

import android.os.Bundle
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.PullFlowContract.IModel
import com.solriza.eartheye.contract.PullFlowContract.IPresenter
import com.solriza.eartheye.contract.PullFlowContract.IView
import com.solriza.eartheye.dataclass.LiveRoomList
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.model.PullFlowModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.view.act.LivePullActivity
import com.solriza.eartheye.view.adapter.PullFlowAdapter

class PullFlowPresenter  : BaseMvpPresenter<IView,IModel>(),IPresenter {

    private var deviceType = ""

    private var mStartPage = 0

    private lateinit var mAdapter: PullFlowAdapter

    override fun registerModel(): Class<out IModel>? = PullFlowModel::class.java

    override fun setup(arguments: Bundle?) {
        arguments?.let {
           mAdapter = PullFlowAdapter {
               gotoLiveRoom(it)
            }
            mvpView.setupRv(mAdapter)
            // The ACTION_EDIT_ROOM listener is registered only when a deviceType is given;
            // otherwise requests carry the empty default device type.
            arguments.getString("deviceType")?.let { type ->
                deviceType = type
                manageTask(
                    RxBus.toObservableIntent {
                        when(it.action){
                            Action.ACTION_EDIT_ROOM->{
                                refresh(true)
                            }
                        }
                    }
                )
            }
        }
    }

    override fun refresh(isRefresh: Boolean) {
        if (isRefresh){
            mStartPage = 0
        }
        val jsonStr = getJsonStr("pstart" to mStartPage, "psize" to 10, "devicetype" to deviceType)
        manageTask(
            apiService.getRoomList(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<LiveRoomList>(){
                    override fun accept(data: LiveRoomList) {
                        mvpView.refreshEnd()
                        // hasMore stays true while pages remain beyond the one returned, e.g.
                        // pages 3 with pageNum 2 gives true, pageNum 3 gives false.
                        mAdapter.hasMore = data.pages > data.pageNum
                        // A refresh replaces the list; a load more appends to it.
                        if (isRefresh) mAdapter.clear()
                        mAdapter.addAll(data.list)

                        mvpView.isShowEmpty(data.total==0)
                    }

                    override fun error(e: ApiError) {
                        mvpView.refreshEnd()
                        // A failed page is asked for again by the next load more.
                        if (!isRefresh) mStartPage -= 10
                    }
                })
        )

    }

    override fun loadMore() {
        // Offsets go 0, 10, 20 across successive calls, matching psize 10.
        mStartPage += 10
        refresh(false)
    }

    private fun gotoLiveRoom(roomInfo: RoomListItem){
        mvpView.goActivity(LivePullActivity::class.java , Bundle().apply {
            putParcelable("roomInfo",roomInfo)
        })
    }



}
