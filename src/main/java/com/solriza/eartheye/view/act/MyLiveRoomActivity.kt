/*
 * Shows the user's own live rooms in a refreshable list driven by the presenter. initData sets the
 * presenter up and then loads the list. The presenter hands over its adapter through setupRv,
 * which also wires pull-to-refresh to the same refresh(true) call. refreshEnd and isShowEmpty let
 * the presenter stop the spinner and toggle the empty view when loading ends.
 */
package com.solriza.eartheye.view.act

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.MyLiveRoomContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.MyLiveRoomPresenter
import com.solriza.eartheye.view.adapter.MyRoomListAdapter
import kotlinx.android.synthetic.main.activity_my_room_list.*

class MyLiveRoomActivity : BaseMvpAppCompatActivity<MyLiveRoomContract.IPresenter>(), MyLiveRoomContract.IView {

    override fun registerPresenter(): Class<MyLiveRoomPresenter> {
        return MyLiveRoomPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_room_list
    }

    override fun initData() {
        presenter.setup()
        presenter.refresh(true)
    }

    override fun setupRv(adapter: MyRoomListAdapter) {
        srv_room_list.setAdapter(adapter)
        srv_room_list.setOnRefreshListener {
            presenter.refresh(true)
        }
    }

    override fun refreshEnd() {
        // Stops the spinner shown by a pull or by the initial refresh.
        srv_room_list.isRefreshing = false
    }

    override fun isShowEmpty(b: Boolean) {
        srv_room_list.showEmpty(b)
    }
}
