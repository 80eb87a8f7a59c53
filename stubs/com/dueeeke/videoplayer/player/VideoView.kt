// Stand-in for the DKPlayer library's VideoView (not served here): a player view on the framework's
// MediaPlayer that plays a local file and reports its play states.
package com.dueeeke.videoplayer.player

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback {

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5
    }

    interface OnStateChangeListener {
        fun onPlayerStateChanged(playerState: Int)
        /**
         * Never called in this stub; DKPlayer calls it with the player mode, such as normal or
         * full screen.
         */
        fun onPlayStateChanged(playState: Int)
    }

    private val surface = SurfaceView(context)
    private val listeners = mutableListOf<OnStateChangeListener>()
    private var player: MediaPlayer? = null
    private var url: String? = null
    private var skipPosition = 0
    var playState = STATE_IDLE
        private set

    init {
        surface.holder.addCallback(this)
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Milliseconds, known once prepared. */
    val duration: Long
        get() = if (playState >= STATE_PREPARED) player!!.duration.toLong() else 0

    val currentPosition: Long
        get() = if (playState >= STATE_PREPARED) player!!.currentPosition.toLong() else 0

    fun addOnStateChangeListener(listener: OnStateChangeListener) {
        listeners.add(listener)
    }

    fun setUrl(url: String) {
        this.url = url
    }

    /** Where the next start begins, in milliseconds. */
    fun skipPositionWhenPlay(position: Int) {
        skipPosition = position
    }

    /** Prepares the file and plays it from the skip position. */
    fun start() {
        // With a player in place this returns at once, so start() after pause() does not resume
        // here, unlike DKPlayer, which resumes a paused video.
        if (player != null) return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnPreparedListener {
            setPlayState(STATE_PREPARED)
            if (skipPosition > 0) it.seekTo(skipPosition)
            skipPosition = 0
            it.start()
            setPlayState(STATE_PLAYING)
        }
        mediaPlayer.setOnCompletionListener { setPlayState(STATE_PLAYBACK_COMPLETED) }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            setPlayState(STATE_ERROR)
            true
        }
        try {
            mediaPlayer.setDataSource(url)
            if (surface.holder.surface?.isValid == true) mediaPlayer.setDisplay(surface.holder)
            setPlayState(STATE_PREPARING)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            setPlayState(STATE_ERROR)
        }
    }

    fun pause() {
        if (playState == STATE_PLAYING) {
            player!!.pause()
            setPlayState(STATE_PAUSED)
        }
    }

    fun resume() {
        if (playState == STATE_PAUSED) {
            player!!.start()
            setPlayState(STATE_PLAYING)
        }
    }

    fun seekTo(position: Long) {
        if (playState >= STATE_PREPARED) player!!.seekTo(position.toInt())
    }

    /** Plays the file again, from its start when [resetPosition], else from the skip position. */
    fun replay(resetPosition: Boolean) {
        if (resetPosition) skipPosition = 0
        release()
        start()
    }

    fun release() {
        player?.release()
        player = null
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE)
    }

    private fun setPlayState(state: Int) {
        playState = state
        listeners.toList().forEach { it.onPlayStateChanged(state) }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        player?.setDisplay(null)
    }
}
