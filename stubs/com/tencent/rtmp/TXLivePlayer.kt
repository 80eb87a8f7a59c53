// Stand-in for the LiteAV live SDK's player (decoder, renderer and the stream server can't be had
// here): keeps the state the calls set.
package com.tencent.rtmp

import android.content.Context
import com.tencent.rtmp.ui.TXCloudVideoView

class TXLivePlayer(val context: Context) {
    companion object {
        const val PLAY_TYPE_LIVE_RTMP = 0
        const val PLAY_TYPE_LIVE_FLV = 1
        const val PLAY_TYPE_VOD_FLV = 2
        const val PLAY_TYPE_VOD_HLS = 3
        const val PLAY_TYPE_VOD_MP4 = 4
    }

    var playerView: TXCloudVideoView? = null
        private set
    var playUrl: String? = null
        private set
    var playType = -1
        private set
    var renderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
        private set
    var renderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT
        private set
    var isPaused = false
        private set

    fun setPlayerView(view: TXCloudVideoView?) {
        playerView = view
    }

    /** 0 when playing starts, -1 without a url. */
    fun startPlay(url: String?, type: Int): Int {
        if (url.isNullOrEmpty()) return -1
        playUrl = url
        playType = type
        isPaused = false
        return 0
    }

    fun setRenderMode(mode: Int) {
        renderMode = mode
    }

    fun setRenderRotation(rotation: Int) {
        renderRotation = rotation
    }

    fun pause() {
        if (playUrl != null) isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    /**
     * The flag is ignored here; the SDK clears the view's last frame when it is true.
     */
    fun stopPlay(isNeedClearLastImg: Boolean): Int {
        playUrl = null
        isPaused = false
        return 0
    }

    val isPlaying: Boolean
        get() = playUrl != null && !isPaused
}
