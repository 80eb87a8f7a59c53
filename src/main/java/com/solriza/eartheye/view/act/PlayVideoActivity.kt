/*
 * Plays one recorded video in an MVP activity. The presenter owns the item list, the progress
 * timer and the file actions, and this view owns the player widget and its controls. On startup,
 * init passes the launch intent to presenter.setup, initView wires the seek bar and the player
 * state listener, and initData requests the first refresh; the presenter then calls back through
 * setupRv, setupVideo, play, setTime and setSeekBarDuration. The button's selected flag means
 * paused or finished, and isPlayFinish decides whether resuming must restart playback.
 */
package com.solriza.eartheye.view.act

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import com.dueeeke.videoplayer.player.VideoView
import com.solriza.eartheye.R
import com.solriza.eartheye.contract.PlayVideoContract
import com.solriza.eartheye.dataclass.PlayVideosItem
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.PlayVideoPresenter
import com.solriza.eartheye.tool.TimeTool
import com.solriza.eartheye.view.adapter.PlayVideoAdapter

import kotlinx.android.synthetic.main.activity_video_play.*

import java.io.File

class PlayVideoActivity : BaseMvpAppCompatActivity<PlayVideoContract.IPresenter>(), PlayVideoContract.IView {

    /**
     * Assigned by setupVideo or play, and it must be set before any click handler or seek callback
     * reads it.
     */
    private lateinit var mPlayVideosItem: PlayVideosItem
    /**
     * Set true on playback completion and cleared on pause or a new play. The seek and play-button
     * handlers check it so that a finished video is restarted rather than seeked or resumed.
     */
    private var isPlayFinish: Boolean = false

    override fun registerPresenter(): Class<PlayVideoPresenter> {
        return PlayVideoPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        presenter.setup(intent)
    }

    override fun initView() {
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // A user drag moves the player. A programmatic progress change, such as the one
                // from setSeekBarDuration, only updates the clock label in the else branch.
                if (fromUser) {
                    // A completed video is restarted from the dragged position instead of being
                    // seeked, and the button goes back to its playing state.
                    if (isPlayFinish) {
                        video_play.skipPositionWhenPlay(progress)
                        video_play.replay(false)
                        iv_switch_play.isSelected = false
                    } else {
                        video_play.seekTo(progress.toLong())
                    }
                    // Restarts the presenter's progress loop from the new position, with the bar's
                    // max (the duration) as its end.
                    presenter.loopDuration(progress, seekBar!!.max)
                } else {
                    // date carries four trailing characters beyond the timestamp; strip them before offsetting by progress
                    setTime(TimeTool.stampToDate((mPlayVideosItem.date.removeRange(mPlayVideosItem.date.length - 4, mPlayVideosItem.date.length).toLong() + progress).toString()))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        video_play.addOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // The duration is known only once the player is prepared, so the bar's range
                    // is set here. That makes progress and currentPosition use the same units, and
                    // the tick loop then starts at 0.
                    VideoView.STATE_PREPARED -> {
                        val duration = video_play.duration.toInt()
                        seek_bar.max = duration
                        tv_total_time.text = TimeTool.stringForTime(duration)
                        presenter.loopDuration(0, duration)
                    }
                    VideoView.STATE_PAUSED -> {
                        isPlayFinish = false
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        isPlayFinish = true
                        iv_switch_play.isSelected = true
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {
            }
        })
    }

    override fun initData() {
        presenter.refresh(true, true)
    }

    /**
     * The previous source is released before the new path is set, so playback starts fresh. The
     * finish state and the button are then reset to playing.
     */
    override fun play(item: PlayVideosItem) {
        mPlayVideosItem = item
        presenter.setCurrentItem(item)
        hideCover()
        video_play.release()
        video_play.setUrl(item.path)
        video_play.start()
        isPlayFinish = false
        iv_switch_play.isSelected = false
    }

    override fun setupRv(adapter: PlayVideoAdapter) {
        // Starts with load-more enabled, since nothing has been loaded yet.
        adapter.hasMore = true
        srv_play_video.setAdapter(adapter)
        srv_play_video.setOnRefreshListener { presenter.refresh(true) }
        srv_play_video.setOnLoadMoreListener {
            // Load-more is skipped while a pull refresh is running, so the two requests don't
            // overlap.
            if (!srv_play_video.isRefreshing) {
                presenter.loadMore()
            }
        }
    }

    override fun refreshEnd() {
        srv_play_video.isRefreshing = false
    }

    override fun isShowEmpty(b: Boolean) {
        srv_play_video.showEmpty(b)
    }

    /**
     * Shows the item's bitmap as a cover without starting playback; only play hides the cover.
     */
    override fun setupVideo(playVideosItem: PlayVideosItem) {
        iv_cover.setImageBitmap(playVideosItem.btm)
        mPlayVideosItem = playVideosItem
        presenter.setCurrentItem(playVideosItem)
    }

    override fun setTime(s: String) {
        tv_time.text = s
    }

    /**
     * Called on each presenter tick. Because the progress is set by code (fromUser false), the
     * seek listener also refreshes tv_time.
     */
    override fun setSeekBarDuration() {
        seek_bar.progress = video_play.currentPosition.toInt()
        tv_current_time.text = TimeTool.stringForTime(video_play.currentPosition.toInt())
    }

    private fun hideCover() {
        iv_play.visibility = View.GONE
        iv_cover.visibility = View.GONE
    }

    override fun showCover() {
        iv_play.visibility = View.VISIBLE
        iv_cover.visibility = View.VISIBLE
        iv_switch_play.isSelected = false
    }


    /**
     * iv_back and tv_one_play do the same thing: they tell the presenter and replay the current
     * item from the start.
     */
    override fun click(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                presenter.oneStartPlay(mPlayVideosItem)
                play(mPlayVideosItem)
            }
            R.id.iv_delete -> presenter.deleteFile()
            R.id.iv_full -> switchOrientation()
            R.id.tv_one_play -> {
                presenter.oneStartPlay(mPlayVideosItem)
                play(mPlayVideosItem)
            }
            R.id.iv_return -> onReturn()
            R.id.iv_switch_play -> {
                // Selected means paused or finished. A finished video is replayed, and a paused
                // one is resumed with its tick loop restarted. Otherwise the video is paused and
                // the ticks stop. The flag is flipped after either branch.
                if (iv_switch_play.isSelected) {
                    if (isPlayFinish) {
                        video_play.replay(true)
                    } else {
                        video_play.resume()
                        presenter.loopDuration(seek_bar.progress, seek_bar.max)
                    }
                } else {
                    video_play.pause()
                    presenter.removeTimeTask()
                }
                iv_switch_play.isSelected = !iv_switch_play.isSelected
            }
            R.id.iv_wx_share -> {
                val intent = Intent(Intent.ACTION_SEND)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".fileProvider", File(mPlayVideosItem.path)))
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(mPlayVideosItem.path)))
                }
                // An explicit component sends the share straight to one fixed external activity,
                // with no chooser.
                intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.type = "video/*"
                startActivity(intent)
            }
            R.id.tv_share -> {
                if (fl_float.visibility == View.VISIBLE) hideFloat() else showFloat()
            }
        }
    }

    /**
     * Shows the share panel and asks the presenter to schedule hideFloat later.
     */
    private fun showFloat() {
        fl_float.visibility = View.VISIBLE
        presenter.delayFloat()
    }

    override fun hideFloat() {
        fl_float.visibility = View.GONE
    }

    override fun stopPlay() {
        video_play.release()
    }

    /**
     * Toggled only in changeSize, after the configuration change arrives, not when a new
     * orientation is requested.
     */
    private var isFullScreen = false

    override fun onBackPressed() {
        onReturn()
    }

    /**
     * In full screen, back only requests portrait, and changeSize then clears the flag; otherwise
     * the activity closes.
     */
    private fun onReturn() {
        if (isFullScreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Each configuration change delivered here swaps the player between its two sizes.
        changeSize()
    }

    /**
     * The new size is chosen from the flag's old value: leaving full screen sets a 200 dp height,
     * and entering it fills the parent. The flag is flipped afterwards.
     */
    private fun changeSize() {
        video_play.pause()
        if (isFullScreen) {
            video_out.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200f.dp.toInt())
        } else {
            video_out.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
        isFullScreen = !isFullScreen
        // A video paused by the user stays paused.
        if (!iv_switch_play.isSelected) video_play.resume()
    }


    /**
     * Keeps playback tied to the activity lifecycle, pausing here and resuming in onResume.
     */
    override fun onPause() {
        video_play.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        video_play.resume()
    }

    override fun onDestroy() {
        // Frees the player before the activity goes away.
        video_play.release()
        super.onDestroy()
    }

    /**
     * Only requests the orientation. The resize and the flag flip follow when
     * onConfigurationChanged fires.
     */
    private fun switchOrientation() {
        requestedOrientation = if (isFullScreen) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
