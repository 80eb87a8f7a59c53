/*
 * Robolectric tests of the live-viewing screen: joining and leaving a room, playback controls,
 * polling that refreshes room info, and the stop on a VIP room. All RxJava computation-scheduler
 * timers run on one TestScheduler. The tests therefore move time by hand and then let the main
 * looper run.
 */
package com.solriza.eartheye

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.amap.api.maps.MapView
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.BuyVipActivity
import com.solriza.eartheye.view.act.LivePullActivity
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.tencent.rtmp.TXLivePlayer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

/** J7 and the VIP limit: the presenter's timers run on RxJava's computation scheduler, here a TestScheduler. */
@RunWith(RobolectricTestRunner::class)
class LivePullTest {
    /**
     * Nothing scheduled on this clock runs until advanceTimeBy is called.
     */
    private val clock = TestScheduler()

    @Before fun setUp() {
        Support.reset()
        // The handler is installed before any activity starts, so every timer the screen makes
        // lands on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After fun tearDown() {
        Support.closeAll()
        RxJavaPlugins.setComputationSchedulerHandler(null)
        // Saves a user with isvip false, so a VIP flag set inside a test does not carry over.
        UserMgr.saveUserInfo(UserInfo(-1, "", "", "", 0, "", "", 0.0, false))
    }

    /** Opens the room as the viewer, once its info arrived. */
    private fun watch(room: Int): LivePullActivity {
        val a = Support.start(LivePullActivity::class.java, Intent().putExtras(Rooms.extras(room)))
        // The title is filled only once room info has arrived, so it marks the screen as ready.
        Support.waitFor("room info") { a.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        return a
    }

    /**
     * Reads the private mLivePlayer field by reflection to check the player's state directly.
     */
    private fun player(a: LivePullActivity) =
        LivePullActivity::class.java.getDeclaredField("mLivePlayer").apply { isAccessible = true }.get(a) as TXLivePlayer

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** A finger tap near the video area's top left corner, found by the window as a user's is. */
    private fun tapVideo(a: LivePullActivity) {
        // The coordinates are window-relative to match dispatch through the decor view, 10 px
        // inside the video area.
        val at = IntArray(2).also { a.findViewById<View>(R.id.video_out).getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, it, at[0] + 10f, at[1] + 10f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun watchesPlaysPollsAndLeaves() {
        // This token is used later to move the room through the API.
        val owner = Rooms.user().token
        val room = Rooms.add("客厅", lat = 22.5, lng = 114.1)
        Rooms.user()
        val a = watch(room)
        val root = a.window.decorView
        val map = a.findViewById<MapView>(R.id.view_text_map).map
        assertEquals("客厅", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(22.5, map.markers.single().position.latitude, 0.0)
        // The server's viewer count reaching 1 shows the screen joined the room. It must return to
        // 0 after the screen closes.
        Support.waitFor("join") { Rooms.get(room)["viewers"].asInt == 1 }
        tapVideo(a)
        assertEquals(View.GONE, a.findViewById<View>(R.id.fl_float).visibility)
        // waitFor re-runs its block, so play is clicked again on each try until the player holds a
        // URL.
        Support.waitFor("play url") { root.click(R.id.iv_play); player(a).playUrl != null }
        assertTrue(player(a).playUrl!!.endsWith("/live/$room.flv"))
        assertEquals(TXLivePlayer.PLAY_TYPE_LIVE_FLV, player(a).playType)
        root.click(R.id.iv_switch_play)
        assertFalse(player(a).isPlaying)
        root.click(R.id.iv_switch_play)
        assertTrue(player(a).isPlaying)
        // Each try advances the test clock a second, until a timer hides the floating controls.
        Support.waitFor("float hidden") { clock.advanceTimeBy(1, SECONDS); a.findViewById<View>(R.id.fl_float).visibility == View.GONE }
        // Moves the room to latitude 23.5 through the API. The open screen must then pick up the
        // change on a later poll as the clock advances.
        ApiManager.provideApiService().editRoom("{\"token\":\"$owner\",\"roomid\":$room,\"roomname\":\"客厅\"," +
            "\"devicetype\":\"A\",\"latitude\":23.5,\"longitude\":114.1}").blockingFirst()
        Support.waitFor("marker moved") { clock.advanceTimeBy(1, SECONDS); map.markers.single().position.latitude == 23.5 }
        root.click(R.id.iv_full)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        Support.closeAll()
        Support.waitFor("leave") { Rooms.get(room)["viewers"].asInt == 0 }
    }

    @Test
    fun roomInfoLostOnOpenIsFetchedByThePoll() {
        Rooms.user()
        val extras = Rooms.extras(Rooms.add("车库"))
        // With the network cut, the first room-info request fails and a network-error toast shows.
        // After Network.down is set to false, the poll must fetch the info as the clock advances.
        Network.cut()
        val a = Network.through { Support.start(LivePullActivity::class.java, Intent().putExtras(extras)) }
        Support.waitFor("failure") { ShadowToast.getTextOfLatestToast() == "网络连接错误" }
        Network.down = false
        Support.waitFor("room info") { clock.advanceTimeBy(1, SECONDS); a.findViewById<TextView>(R.id.tv_title).text == "车库" }
        Support.waitFor("play url") { a.window.decorView.click(R.id.iv_play); player(a).playUrl != null }
    }

    /** A non-VIP user on a VIP room is stopped after 10 s, with a way to VIP; a non-VIP room or a VIP user plays on. */
    @Test
    fun vipRoomStopsNonVipUserAfterTenSeconds() {
        Rooms.user()
        // Three cases run in order: a VIP room with a plain user, a plain room with a plain user,
        // and a VIP room with a VIP user. Only the first must stop.
        for ((vipRoom, vipUser) in listOf(true to false, false to false, true to true)) {
            UserMgr.saveUserInfo(UserInfo(1, "", "", "", 0, "", "", 0.0, vipUser))
            val a = watch(Rooms.add("房间", vip = vipRoom))
            Support.waitFor("play") { a.window.decorView.click(R.id.iv_play); player(a).isPlaying }
            // After 9999 ms the player still plays. The next 1 ms reaches 10 s, when the first
            // case must stop.
            clock.advanceTimeBy(9999, MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(player(a).isPlaying)
            clock.advanceTimeBy(1, MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            val dialogs = a.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>()
            val stopped = vipRoom && !vipUser
            assertEquals(stopped, !player(a).isPlaying)
            assertEquals(stopped, dialogs.isNotEmpty())
            if (stopped) {
                dialogs[0].requireView().findViewById<View>(R.id.btn_positive).performClick()
                val buy = shadowOf(a).nextStartedActivity
                assertEquals(BuyVipActivity::class.java.name, buy.component!!.className)
            }
            Support.closeAll()
        }
    }
}
