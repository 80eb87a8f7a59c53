// Stand-in for the LiteAV live SDK's push settings (the SDK's native engine can't run here): keeps
// what is set.
package com.tencent.rtmp

class TXLivePushConfig {
    var homeOrientation = 0
        private set
    var pauseFlag = 0
        private set

    fun setHomeOrientation(orientation: Int) {
        homeOrientation = orientation
    }

    fun setPauseFlag(flag: Int) {
        pauseFlag = flag
    }
}
