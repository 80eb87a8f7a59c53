/*
 * Gives each image request a distinct code, so a result callback can tell photo picking, camera
 * capture and cropping apart.
 */
package com.solriza.eartheye.consts

/**
 * description: requestCode
 */
class RequestCode private constructor() {
    companion object {
        // 从相册中选中图片
        const val PHOTO = 1000

        // 拍摄图片
        const val CAMERA = 1001

        // 从裁剪照片
        const val SCALE_PICTURE = 1002
    }
}
