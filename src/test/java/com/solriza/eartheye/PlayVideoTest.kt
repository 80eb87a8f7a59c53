/*
 * Drives the player screen for one date folder. Each recording is registered with
 * ShadowMediaPlayer as a 5000 ms clip, so the fake player can prepare, report its duration and
 * complete; the tests alternate view clicks with polling and main-looper idling, since playback
 * state changes arrive asynchronously. The first test covers listing, play, pause, seek, replay,
 * delete, share and full screen; the second deletes the only recording and expects the player to
 * go idle.
 */
package com.solriza.eartheye

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.dueeeke.videoplayer.player.VideoView
import com.solriza.eartheye.tool.TimeTool
import com.solriza.eartheye.view.act.PlayVideoActivity
import com.solriza.eartheye.view.dialog.SimpleDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** J19: the day's recordings newest first, the cover, play/pause/seek/replay with time labels, delete, share, full screen. */
@RunWith(RobolectricTestRunner::class)
class PlayVideoTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    @Test
    fun playsDeletesSharesAndGoesFullScreen() {
        // Twelve names from suffix 10 through 21, all in one folder; they sort by name in the same
        // order as by number.
        val names = (10..21).map { "17041536${it}000" }
        val files = names.map {
            recording("2024-01-02", "$it.mp4").also { f ->
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.path), ShadowMediaPlayer.MediaInfo(5000, 0))
            }
        }
        val a = Support.start(PlayVideoActivity::class.java, Intent().putExtra("data", "2024-01-02"))
        val rv = a.findViewById<RecyclerView>(R.id.rcv)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)?.itemView
        fun text(v: View?, id: Int) = v?.findViewById<TextView>(id)?.text.toString()
        fun click(id: Int) = a.findViewById<View>(id).performClick()
        // One recording gives 2 items and none gives 1 in the second test, so one item is always
        // extra; 11 here means ten of the twelve recordings are listed, and row 2 must be bound
        // before its text is read.
        Support.waitFor("the list") { rv.adapter!!.itemCount == 11 && row(2) != null }
        // Rows run newest first: the three largest names, formatted by TimeTool.stampToDate.
        assertEquals(names.reversed().take(3).map { TimeTool.stampToDate(it) }, (0..2).map { text(row(it), R.id.tv_data) })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_cover).visibility)
        click(R.id.iv_switch_play)
        click(R.id.tv_one_play)
        // Playback starts from tv_one_play; the total time then reads 00:05, the 5000 ms
        // registered above.
        Support.waitFor("playing") { text(a.window.decorView, R.id.tv_total_time) == "00:05" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_cover).visibility)
        val video = a.findViewById<VideoView>(R.id.video_play)
        click(R.id.iv_switch_play)
        assertEquals(VideoView.STATE_PAUSED, video.playState)
        val bar = a.findViewById<SeekBar>(R.id.seek_bar)
        // A down and up at the bar's centre seek to half of 5000 ms, which the test expects to
        // read 00:03.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, it, bar.width / 2f, bar.height / 2f, 0))
        }
        Support.waitFor("the position") { text(a.window.decorView, R.id.tv_current_time) == "00:03" }
        click(R.id.iv_switch_play)
        // Six simulated seconds on the main looper outlast the rest of the clip, so playback
        // completes and the next click replays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, video.playState)
        click(R.id.iv_switch_play)
        Support.waitFor("the replay") { video.playState == VideoView.STATE_PLAYING }
        click(R.id.iv_delete)
        shadowOf(Looper.getMainLooper()).idle()
        // The confirm dialog must be the only SimpleDialog; its positive button performs the
        // delete.
        a.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
            .requireView().findViewById<View>(R.id.btn_positive).performClick()
        // files[11] has the largest name, the newest recording, which row 0 was playing.
        assertFalse(files[11].exists())
        // After deletion the list still shows 11 items with the next newest at the top, and
        // playback moves on to it with its playing marker shown.
        Support.waitFor("a full page without it") { rv.adapter!!.itemCount == 11 && text(row(0), R.id.tv_data) == TimeTool.stampToDate(names[10])
            && video.playState == VideoView.STATE_PLAYING }
        assertEquals(View.VISIBLE, row(0)!!.findViewById<View>(R.id.tv_playing).visibility)
        click(R.id.iv_wx_share)
        val share = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share URI goes through the app's file provider and points at the newest remaining
        // recording.
        assertEquals("content://com.solriza.eartheye.fileProvider/external/earth_eye/video/2024-01-02/${names[10]}.mp4",
            share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        click(R.id.iv_switch_play)
        click(R.id.iv_full)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        // Robolectric does not deliver the configuration change itself, so onConfigurationChanged
        // is called to apply the full-screen layout; the video stays paused across it.
        a.onConfigurationChanged(Configuration())
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById<View>(R.id.video_out).layoutParams.height)
        assertEquals(VideoView.STATE_PAUSED, video.playState)
        click(R.id.iv_return)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
    }

    @Test
    fun deletingTheOnlyVideoPlaysNothing() {
        val file = recording("2024-01-03", "1704240000000.mp4")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(5000, 0))
        val a = Support.start(PlayVideoActivity::class.java, Intent().putExtra("data", "2024-01-03"))
        val video = a.findViewById<VideoView>(R.id.video_play)
        val rv = a.findViewById<RecyclerView>(R.id.rcv)
        // Two items mean the single recording is listed.
        Support.waitFor("the list") { rv.adapter!!.itemCount == 2 }
        a.findViewById<View>(R.id.tv_one_play).performClick()
        Support.waitFor("playing") { video.playState == VideoView.STATE_PLAYING }
        a.findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        a.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
            .requireView().findViewById<View>(R.id.btn_positive).performClick()
        // With no recordings left only the extra item remains, and the player returns to idle
        // rather than playing anything.
        Support.waitFor("an empty list") { rv.adapter!!.itemCount == 1 }
        assertFalse(file.exists())
        assertEquals(VideoView.STATE_IDLE, video.playState)
    }
}
