// Stand-in for the AMap 3D map SDK's model classes (its native renderer can't run here): plain
// values the map keeps.
package com.amap.api.maps.model

import android.graphics.Bitmap

data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

/** nearLeft is the south-west corner, farRight the north-east one. */
class VisibleRegion(val nearLeft: LatLng, val farRight: LatLng)

class BitmapDescriptor(val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap?) = BitmapDescriptor(bitmap)
}

/** Only its look: the locating itself is AMap.isMyLocationEnabled. */
class MyLocationStyle {
    fun myLocationType(type: Int) = this
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set
    var isDraggable = false
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
    fun draggable(draggable: Boolean) = apply { isDraggable = draggable }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
}

class Marker(val options: MarkerOptions) {
    var position: LatLng = options.position ?: LatLng(0.0, 0.0)
}
