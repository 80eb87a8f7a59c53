// Stand-in for the AMap search SDK's result codes (the vendor's search server can't be had here).
package com.amap.api.services.core

class AMapException : Exception() {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000
    }
}
