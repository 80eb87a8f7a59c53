// Stand-in for the AMap search SDK's point (the vendor's search server can't be had here).
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double)
