// Stand-in for the LiteAV live SDK's pusher (camera, encoder and the stream server can't be had
// here): keeps the state the calls set and writes a recording file where one is asked for.
package com.tencent.rtmp

import android.content.Context
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class TXLivePusher(val context: Context) {
    var config: TXLivePushConfig? = null
        private set
    var previewView: TXCloudVideoView? = null
        private set
    var isFrontCamera = true
        private set
    var isMute = false
        private set
    var renderRotation = 0
        private set
    var pushUrl: String? = null
        private set
    private var record: OutputStream? = null

    fun setConfig(config: TXLivePushConfig) {
        this.config = config
    }

    fun setRenderRotation(rotation: Int) {
        renderRotation = rotation
    }

    fun setMute(mute: Boolean) {
        isMute = mute
    }

    fun startCameraPreview(view: TXCloudVideoView?) {
        previewView = view
    }

    fun stopCameraPreview(isNeedClearLastImg: Boolean) {
        previewView = null
    }

    fun switchCamera() {
        isFrontCamera = !isFrontCamera
    }

    /** 0 when pushing starts, -1 without a url. */
    fun startPusher(url: String?): Int {
        if (url.isNullOrEmpty()) return -1
        pushUrl = url
        return 0
    }

    fun stopPusher() {
        pushUrl = null
    }

    /** Opens the file at [path] and writes the start of an MP4 into it; 0 when done, -1 otherwise. */
    fun startRecord(path: String?): Int {
        if (path.isNullOrEmpty() || record != null) return -1
        return try {
            record = FileOutputStream(path).apply {
                write(byteArrayOf(0, 0, 0, 20) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isom".toByteArray())
            }
            0
        } catch (e: IOException) {
            -1
        }
    }

    /** Closes the recording file. */
    fun stopRecord(): Int {
        record?.close()
        record = null
        return 0
    }
}
