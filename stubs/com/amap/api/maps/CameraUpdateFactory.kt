// Stand-in for the AMap 3D map SDK's camera updates (its native renderer can't run here).
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

class CameraUpdate internal constructor(internal val change: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    fun zoomTo(zoom: Float) = CameraUpdate { it.copy(zoom = zoom) }

    fun changeLatLng(latLng: LatLng) = CameraUpdate { it.copy(target = latLng) }
}
