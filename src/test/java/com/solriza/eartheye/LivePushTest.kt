/*
 * Drives the live-push screen under Robolectric: setUp resets shared state, routes RxJava
 * computation timers to a TestScheduler so they run only when the test advances it, mounts
 * external storage with a fixed free-space figure, and grants camera and audio. The broadcast test
 * opens a room, reads the private pusher by reflection, then advances the scheduler and the main
 * looper in turn to see recording segments, a position report and shutdown. The trimming test
 * seeds four equally sized videos for each quota setting and checks which survive one interval
 * call. tearDown clears the scheduler handler so other test classes get the default scheduler.
 */
package com.solriza.eartheye

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.view.act.LivePushActivity
import com.solriza.eartheye.view.dialog.ShareDialog
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.tencent.rtmp.TXLivePusher
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS

/** J15 and the storage trimming: a device with storage (20480 bytes free), timers on a TestScheduler. */
@RunWith(RobolectricTestRunner::class)
class LivePushTest {
    /**
     * Shared by setUp's handler and the tests: calling advanceTimeBy on it is what makes the
     * activity's interval-based code run.
     */
    private val clock = TestScheduler()
    private val app = RuntimeEnvironment.getApplication()
    private val videos = File(FileTool.videoPath)

    @Before fun setUp() {
        Support.reset()
        // Must come before any activity starts, or the activity's timers would bind to the real
        // computation scheduler and ignore the test's advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The shadow reports 5 available blocks, which at its 4096-byte block size gives the 20480
        // free bytes the trimming test budgets against.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 5, 5)
        // Leftover files from an earlier test would change both the segment counts and the
        // trimming result, so the video folder starts empty.
        videos.deleteRecursively()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After fun tearDown() {
        Support.closeAll()
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    @Test
    fun broadcastsRecordsReportsPositionAndCloses() {
        Rooms.user()
        val room = Rooms.add("直播间", lat = 30.0, lng = 104.0)
        // This last-known GPS fix differs from the room's stored coordinates, so a room latitude
        // of 30.5 later can only come from the activity reporting this fix.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.5; longitude = 104.5; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        SPTool.put(app, "loopTime", 0)
        val a = Support.start(LivePushActivity::class.java, Intent().putExtra("roomId", room))
        // mLivePusher is private, so reflection reads it to compare its push URL with the server's
        // and to check mute and shutdown.
        val pusher = LivePushActivity::class.java.getDeclaredField("mLivePusher")
            .apply { isAccessible = true }.get(a) as TXLivePusher
        Support.waitFor("live open") { Rooms.get(room)["status"].asString == "A" }
        assertEquals(Rooms.get(room)["pushurl"].asString, pusher.pushUrl)
        // Each poll advances the scheduler by one second until the timer label has text; by then
        // exactly one segment file should exist in the day folder.
        Support.waitFor("clock") { clock.advanceTimeBy(1, SECONDS); a.findViewById<TextView>(R.id.tv_time).text.isNotEmpty() }
        val day = File(FileTool.videoSavePath)
        assertEquals(1, day.list()!!.size)
        // Main-looper delayed work is separate from the TestScheduler, so fifteen simulated
        // seconds are idled there before waiting for the reported latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        Support.waitFor("position") { Rooms.get(room)["latitude"].asDouble == 30.5 }
        // One minute on the scheduler is what the test expects to start a second segment file in
        // the same day folder.
        clock.advanceTimeBy(1, MINUTES)
        Support.waitFor("second segment") { day.list()!!.size == 2 }
        a.findViewById<View>(R.id.btn_switch_mic).performClick()
        assertTrue(pusher.isMute)
        a.findViewById<View>(R.id.iv_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, a.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().size)
        // The bus subscription is made just before closing, so only actions sent during shutdown
        // are collected; exactly one close action is expected.
        val actions = ArrayList<String?>()
        val bus = RxBus.toObservableIntent { actions.add(it.action) }
        Support.closeAll()
        // Closing must set the room status to B on the server and clear the pusher's URL.
        Support.waitFor("live closed") { Rooms.get(room)["status"].asString == "B" }
        assertEquals(null, pusher.pushUrl)
        assertEquals(listOf("com.solriza.eartheye.ACTION_CLOSE_LIVE"), actions)
        bus.dispose()
    }

    @Test
    fun leavesAfterPermissionDenial() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val c = Robolectric.buildActivity(LivePushActivity::class.java).setup()
        val ask = shadowOf(c.get()).lastRequestedPermission
        c.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, c.get().supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().size)
        c.pause().stop().destroy()
    }

    /** Before a segment, the oldest videos go first (by folder, then by name) until the rest fit the quota. */
    @Test
    fun trimsOldestVideosFirstToTheQuota() {
        // 20% of the free 20480 bytes is 4096; appMaxSize 2 is 2000 bytes.
        // appMaxSize 100 is past the free space: all goes, then the trimming ends.
        for ((maxSize, left) in listOf(0 to "[2024-01-01/2.mp4, 2024-01-01/3.mp4, 2024-01-02/4.mp4]", 2 to "[2024-01-02/4.mp4]",
                100 to "[]")) {
            // Files are written out of name order, so the survivors show that deletion goes by
            // folder then name, not by write order; four files of 1100 bytes make 4400 bytes. For
            // quota 0, 4400 exceeds 4096, so the older folder's 1.mp4 goes and 3300 fits; for 2
            // (2000 bytes) all three in the older folder go, leaving 1100.
            for (video in listOf("2024-01-02/4", "2024-01-01/1", "2024-01-01/3", "2024-01-01/2"))
                File(videos, "$video.mp4").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(1100))
            SPTool.put(app, "appMaxSize", maxSize)
            val a = Support.start(LivePushActivity::class.java)
            // interval() is called directly, so one trimming pass runs synchronously before the
            // listing.
            a.presenter.interval()
            // Relative paths are sorted so the comparison does not depend on the file system's
            // listing order.
            assertEquals(left, videos.walk().filter { it.isFile }.map { it.toRelativeString(videos) }.sorted().toList().toString())
            Support.closeAll()
            // Each round starts again from the same four files.
            videos.deleteRecursively()
        }
    }
}
