/*
 * Starts the gallery, camera and crop screens and names the files they write to. Results return to
 * the calling activity's onActivityResult under RequestCode.PHOTO, CAMERA or SCALE_PICTURE. The
 * camera writes to the file it hands back, and a crop writes to the file getMultipartFile() names.
 * Both file names are fixed, so each new capture or crop replaces the previous one in the same
 * directory.
 */
package com.solriza.eartheye.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider

import com.solriza.eartheye.consts.RequestCode

import java.io.File

/**
 * 选图、拍照、裁剪；结果回到调用的 Activity 的 onActivityResult
 */
object PhotoUtil {

    private const val CAMERA_FILE = "camera.jpg"

    private const val CROP_FILE = "crop.jpg"

    /**
     * This authority must match the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private fun authority(context: Context): String = "${context.packageName}.fileProvider"

    private fun photoDir(context: Context): File {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // cache directory is used then.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.cacheDir
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * 打开相册, requestCode 1000
     */
    fun toPhotoAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, RequestCode.PHOTO)
    }

    /**
     * 打开相机, requestCode 1001; the camera writes into the returned file.
     */
    fun toCameraAndGetPhotoFile(activity: Activity): File {
        val file = File(photoDir(activity), CAMERA_FILE)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app gets a content uri with read and write grants, because it writes into
        // this app's own directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority(activity), file))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, RequestCode.CAMERA)
        return file
    }

    /**
     * 裁剪图片, requestCode 1002; the square result is written to getImgUri(). A null uri opens
     * nothing.
     */
    fun cropPic(activity: Activity, uri: Uri?) {
        uri ?: return
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        // An aspect of 1 by 1 with a 400 by 400 output asks for a square image. With return-data
        // false, the result goes to EXTRA_OUTPUT rather than into the result intent.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        // Unlike the camera path, this output is a plain file uri from getImgUri().
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImgUri(activity))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, RequestCode.SCALE_PICTURE)
    }

    /**
     * A content uri for the file, readable by the app it is handed to.
     */
    fun getImageContentUri(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, authority(context), file)
    }

    /**
     * 裁剪结果的 uri
     */
    fun getImgUri(context: Context): Uri {
        return Uri.fromFile(getMultipartFile(context))
    }

    /**
     * 裁剪结果的文件，用于上传
     */
    fun getMultipartFile(context: Context): File {
        return File(photoDir(context), CROP_FILE)
    }
}
