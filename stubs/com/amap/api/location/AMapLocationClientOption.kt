// Stand-in for the AMap location SDK's client options (the vendor's positioning can't be had here).
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationMode { Hight_Accuracy, Battery_Saving }

    var isOnceLocation = false
    /** Milliseconds between positions when not once. */
    var interval = 2000L
    var locationMode = AMapLocationMode.Hight_Accuracy
}
