// Stand-in for the LiteAV live SDK's constants (the SDK's native engine can't run here).
package com.tencent.rtmp

object TXLiveConstants {
    const val RENDER_MODE_FULL_FILL_SCREEN = 0
    const val RENDER_ROTATION_PORTRAIT = 0
}
