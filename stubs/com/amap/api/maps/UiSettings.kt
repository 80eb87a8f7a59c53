// Stand-in for the AMap 3D map SDK's UI settings (its native renderer can't run here): keeps what
// is set.
package com.amap.api.maps

class UiSettings {
    @JvmField
    var isMyLocationButtonEnabled = false
    @JvmField
    var isZoomControlsEnabled = true
    @JvmField
    var isScaleControlsEnabled = false
    @JvmField
    var isRotateGesturesEnabled = true
    @JvmField
    var isTiltGesturesEnabled = true

    fun setZoomControlsEnabled(enabled: Boolean) {
        isZoomControlsEnabled = enabled
    }

    fun setRotateGesturesEnabled(enabled: Boolean) {
        isRotateGesturesEnabled = enabled
    }

    fun setTiltGesturesEnabled(enabled: Boolean) {
        isTiltGesturesEnabled = enabled
    }
}
