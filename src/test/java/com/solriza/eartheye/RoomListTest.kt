/*
 * Checks on Robolectric the room lists read from the server. A device-type tab inside the main
 * screen's fragment pages rooms ten at a time, newest first, and loads the next page when scrolled
 * to the end. It asks for that page again after a network failure, opens a tapped room, and
 * reloads after an edit-room action. The own-rooms screen shows an empty view until a refresh
 * finds a room. Rows are read from the adapter's data, and opened screens are checked through the
 * next started intent and its roomInfo extra.
 */
package com.solriza.eartheye

import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.EditRoomActivity
import com.solriza.eartheye.view.act.LivePullActivity
import com.solriza.eartheye.view.act.MainActivity
import com.solriza.eartheye.view.act.MyLiveRoomActivity
import com.solriza.eartheye.view.adapter.BaseAdapter
import com.solriza.eartheye.view.fragment.PullFlowFragment
import com.solriza.eartheye.view.fragment.ViewWordFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J6 and J14: the room lists. */
@RunWith(RobolectricTestRunner::class)
class RoomListTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    /**
     * Room names in adapter order.
     */
    private fun rows(list: RecyclerView) = (list.adapter as BaseAdapter<*>).mData.map { (it as RoomListItem).roomname }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call checks a
     * different start.
     */
    private fun opened(from: android.app.Activity, cls: Class<*>, room: Int) = shadowOf(from).nextStartedActivity.let {
        assertEquals(cls.name, it.component!!.className)
        assertEquals(room, it.getParcelableExtra<RoomListItem>("roomInfo")!!.roomid)
    }

    @Test
    fun travelTabPagesByTenLoadsMoreOpensAndReloadsAfterEdit() {
        Rooms.user()
        val ids = (1..11).map { Rooms.add("旅游$it", type = "C") }
        // total counts every C room on the server, so the second page holds 20 rows or the total,
        // whichever is smaller.
        val total = ApiManager.provideApiService().getRoomList("{\"devicetype\":\"C\"}").blockingFirst().total
        val main = Support.start(MainActivity::class.java)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ViewWordFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<PullFlowFragment>().single { it.arguments!!.getString("deviceType") == "C" }
        val list = tab.view!!.findViewById<RecyclerView>(R.id.rcv)
        Support.waitFor("first page") { rows(list).size == 10 }
        assertEquals("旅游11", rows(list)[0])
        // Scrolling to position 10, past the ten rows, triggers loading the next page.
        list.smoothScrollToPosition(10)
        // Each poll also advances the main looper by 100 ms, so scroll-driven and delayed work
        // runs.
        Support.waitFor("next page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rows(list).size == minOf(total, 20) }
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        // The first row is the newest room, the last id added.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        opened(main, LivePullActivity::class.java, ids.last())
        ApiManager.provideApiService().editRoom("{\"token\":\"${UserMgr.token}\",\"roomid\":${ids.last()}," +
            "\"roomname\":\"改名\",\"devicetype\":\"C\"}").blockingFirst()
        RxBus.postAction("com.solriza.eartheye.ACTION_EDIT_ROOM")
        // After the edit the list holds a single page again: the renamed room, then 旅游10 down to
        // 旅游2, so 旅游1 is no longer shown.
        Support.waitFor("reload") { rows(list) == listOf("改名") + (10 downTo 2).map { "旅游$it" } }
    }

    @Test
    fun failedLoadMoreIsAskedForAgain() {
        Rooms.user()
        repeat(11) { Rooms.add("车载$it", type = "B") }
        // The expected full list, read as one page of up to 20.
        val all = ApiManager.provideApiService().getRoomList("{\"devicetype\":\"B\",\"pstart\":0,\"psize\":20}")
            .blockingFirst().list.map { it.roomname }
        val main = Network.through { Support.start(MainActivity::class.java) }
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ViewWordFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<PullFlowFragment>().single { it.arguments!!.getString("deviceType") == "B" }
        val list = tab.view!!.findViewById<RecyclerView>(R.id.rcv)
        Support.waitFor("first page") { rows(list).size == 10 }
        // With requests failing, the page load ends in the network error toast.
        Network.cut()
        list.smoothScrollToPosition(10)
        Support.waitFor("failure") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ShadowToast.getTextOfLatestToast() == "网络连接错误" }
        // With the network back, scrolling to the top and to the end again must ask for the page
        // once more. The rows must then equal the server's list, with nothing repeated or missing.
        Network.down = false
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        list.smoothScrollToPosition(10)
        Support.waitFor("next page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rows(list).size == all.size }
        assertEquals(all, rows(list))
    }

    @Test
    fun myRoomsEmptyThenRefreshedOpenAndEdit() {
        Rooms.user()
        val a = Support.start(MyLiveRoomActivity::class.java)
        val srv = a.findViewById<SwipeRefreshLayout>(R.id.srv_room_list)
        // With no room yet, the empty view is shown.
        Support.waitFor("empty view") { a.findViewById<View>(R.id.iv_null).visibility == View.VISIBLE }
        val room = Rooms.add("我的")
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(srv) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val list = a.findViewById<RecyclerView>(R.id.rcv)
        Support.waitFor("my room") { rows(list) == listOf("我的") }
        // Once rows are present, the empty view is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_null).visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("我的", row.findViewById<TextView>(R.id.tv_name).text.toString())
        row.performClick()
        opened(a, LivePullActivity::class.java, room)
        // The row's edit icon opens the edit screen for the same room, apart from the row's own
        // click.
        row.findViewById<View>(R.id.iv_edit).performClick()
        opened(a, EditRoomActivity::class.java, room)
    }
}
