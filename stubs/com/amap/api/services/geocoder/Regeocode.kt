// Stand-in for the AMap search SDK's geocoding queries and results (the vendor's search server
// can't be had here).
package com.amap.api.services.geocoder

import com.amap.api.services.core.LatLonPoint

/** [radius] in metres around [point], whose coordinates are of [latLonType]. */
class RegeocodeQuery(val point: LatLonPoint, val radius: Float, val latLonType: String)

class RegeocodeAddress(val formatAddress: String)

class RegeocodeResult(val regeocodeQuery: RegeocodeQuery, val regeocodeAddress: RegeocodeAddress)

class GeocodeResult
