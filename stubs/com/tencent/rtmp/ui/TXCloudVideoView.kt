// Stand-in for the LiteAV live SDK's video view (its renderer can't run here): a plain layout the
// pusher and player are pointed at.
package com.tencent.rtmp.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class TXCloudVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var isDestroyed = false
        private set

    fun onDestroy() {
        isDestroyed = true
    }
}
