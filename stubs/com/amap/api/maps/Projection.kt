// Stand-in for the AMap 3D map SDK's projection (its native renderer can't run here): the visible
// region of a north-up, untilted web-mercator map of 256-pixel tiles.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class Projection internal constructor(private val camera: CameraPosition, private val width: Int, private val height: Int) {

    val visibleRegion: VisibleRegion
        get() {
            val degreesPerPixel = 360.0 / (256 * 2.0.pow(camera.zoom.toDouble()))
            val halfWidth = width / 2 * degreesPerPixel
            val halfHeight = height / 2 * degreesPerPixel
            val y = Math.toDegrees(ln(tan(PI / 4 + Math.toRadians(camera.target.latitude) / 2)))
            val lng = camera.target.longitude
            return VisibleRegion(LatLng(latitude(y - halfHeight), lng - halfWidth), LatLng(latitude(y + halfHeight), lng + halfWidth))
        }

    private fun latitude(y: Double) = Math.toDegrees(2 * atan(exp(Math.toRadians(y))) - PI / 2)
}
