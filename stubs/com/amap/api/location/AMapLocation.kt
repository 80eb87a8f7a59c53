// Stand-in for the AMap location SDK's location and listener (the vendor's positioning can't be had
// here): a framework location handed on.
package com.amap.api.location

import android.location.Location

class AMapLocation(location: Location) : Location(location)

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation)
}
