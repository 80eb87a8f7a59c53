/*
 * Runnable that streams a ResponseBody into a fixed file, wx_header.jpg, in the app's external
 * Pictures directory. It tells a DownloadListener about the start, percentage progress, the saved
 * path, or an IOException message.
 */
package com.solriza.eartheye.api

import android.os.Environment

import com.solriza.eartheye.MyApplication

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.ResponseBody

class FileDownloadRun(
    private val mResponseBody: ResponseBody,
    private val mDownloadListener: DownloadListener
) : Runnable {

    override fun run() {
        writeResponseToDisk(mResponseBody, mDownloadListener)
    }

    /**
     * Returns true after the whole stream has been written and false if an IOException was caught;
     * run ignores the result.
     */
    private fun writeResponseToDisk(body: ResponseBody, downloadListener: DownloadListener?): Boolean {
        downloadListener?.onStart()
        try {
            val dir = MyApplication.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // The name is fixed, so every download replaces the previous header image.
            val savePath = dir.path  + "/wx_header.jpg"
            val headerFile = File(savePath)
            if (headerFile.exists()) {
                headerFile.delete()
            }
            val buffer = ByteArray(4096)
            val fileSize = body.contentLength()
            var fileSizeDownloaded = 0
            val inputStream = body.byteStream()
            val outputStream = FileOutputStream(headerFile)
            while (true) {
                val read = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
                fileSizeDownloaded += read
                // contentLength() is -1 when the size is unknown
                if (fileSize > 0) {
                    // Percent is computed from the bytes received so far. For example, 2048 of
                    // 8192 bytes gives 204800 / 8192 = 25.
                    val pro: Int = (fileSizeDownloaded * 100 / fileSize).toInt()
                    downloadListener?.onProgress(pro)
                }
            }
            downloadListener?.onFinish(headerFile.path)
            outputStream.flush()
            inputStream.close()
            outputStream.close()
            return true
        } catch (e: IOException) {
            // Only IOException is caught here, so any other exception escapes run.
            downloadListener?.onError(e.message.toString())
            return false
        }
    }

}
