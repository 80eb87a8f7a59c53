/*
 * Static storage helpers for the app. They cover the dated video folder on external storage, the
 * total and free space of the data and external volumes, recursive folder size, and recursive
 * deletion. Each size getter makes a new StatFs query and multiplies a block count by the block
 * size. The String variants pass those bytes to Formatter.formatFileSize for a readable unit.
 * Deletion enters through deleteFolder, which chooses deleteFile or the recursive deleteDirectory.
 * The private constructor leaves the companion as the only way in.
 */
package com.solriza.eartheye.tool

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

import java.io.File

class FileTool private constructor(){

    companion object {

        /**
         * Gives "" when external storage is not mounted. Otherwise it gives videoPath plus
         * TimeTool.date and a slash, creating the folder on first use.
         */
        val videoSavePath: String
            get() {
                var path = ""
                if (isExternalStorageAvailable) {
                    path = videoPath + TimeTool.date + "/"
                    val file = File(path)
                    if (!file.exists()) {
                        //当文件夹不存在时，mkdirs能够自动把它们创建好
                        file.mkdirs()
                    }
                }
                return path
            }

        /**
         * This is not checked against the mount state; videoSavePath does that check.
         */
        val videoPath: String
            get() = Environment.getExternalStorageDirectory().path+"/earth_eye/video/"


        /**
         * @Description: 判断手机外部有没有内存卡
         * @return true 有  false 非
         */
        private val isExternalStorageAvailable: Boolean
            get() {
                // 得到当前外部存储设备的状态
                return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            }

        /**
         * @Description: 手机内部存储总空间 long类型
         */
        private val internalMemorySizeNum: Long
            get() {
                // 得到内部存储 data 目录
                val path = Environment.getDataDirectory()
                val stf = StatFs(path.path)
                val blockSize = stf.blockSizeLong
                //获取BLOCK数量
                val totalBlocks = stf.blockCountLong
                // Total bytes are blocks times block size; for example, 1,000,000 blocks of 4096
                // bytes gives 4,096,000,000.
                return totalBlocks * blockSize
            }

        /**
         * 手机内部可用存储空间 long
         */
        private val availableInternalMemorySizeNum: Long
            get() {
                val path = Environment.getDataDirectory()
                val stf = StatFs(path.path)
                val blockSize = stf.blockSizeLong
                //空闲的Block的数量
                val availableBlocks = stf.availableBlocksLong
                // Counts only blocks available to the app, which can be fewer than the free blocks
                // on the volume.
                return availableBlocks * blockSize
            }

        /**
         * 手机外部存储总空间 long
         */
        val externalMemorySizeNum: Long
            get() {
                val path = Environment.getExternalStorageDirectory()
                val stf = StatFs(path.path)
                val blockSize = stf.blockSizeLong
                val totalBlocks = stf.blockCountLong
                return totalBlocks * blockSize
            }

        /**
         * 手机外部可用存储空间 long
         */
        val availableExternalMemorySizeNum: Long
            get() {
                val path = Environment.getExternalStorageDirectory()
                val stf = StatFs(path.path)
                val blockSize = stf.blockSizeLong
                val availableBlocks = stf.availableBlocksLong
                return availableBlocks * blockSize
            }

        /**
         * 获取手机内部空间大小 (反馈带单位如1M)
         */
        fun getInternalMemorySize(context: Context): String {
            return Formatter.formatFileSize(context, internalMemorySizeNum)
        }

        /**
         * 获取手机内部可用空间大小(反馈带单位如 1M)
         */
        fun getAvailableInternalMemorySize(context: Context): String {
            return Formatter.formatFileSize(context, availableInternalMemorySizeNum)
        }

        /**
         * 获取手机外部空间大小
         */
        fun getExternalMemorySize(context: Context): String {
            return Formatter.formatFileSize(context, externalMemorySizeNum)
        }

        /**
         * 获取手机外部可用空间大小 (反馈带单位如1M)
         *
         * @param context
         * @return 例如：4.00GB
         */
        fun getAvailableExternalMemorySize(context: Context): String {
            return Formatter.formatFileSize(context, availableExternalMemorySizeNum)
        }

        /**
         * Free space as a percentage from 0 to 100; for example, 25 GB free of 100 GB gives 25.0,
         * and a zero total gives NaN.
         */
        val availableExternalMemorySizePercentNum: Float
            get() = (availableExternalMemorySizeNum.toFloat() / externalMemorySizeNum * 100)

        fun getAvailableExternalPercentMemorySize(context: Context, percent: Int): String {
            // percent is in hundredths of a percent: with 8,000,000,000 bytes free, percent 2500
            // gives 8,000,000,000 × 2500 / 10000 = 2,000,000,000 bytes.
            val size = (availableExternalMemorySizeNum * percent / 10000.0).toLong()
            return Formatter.formatFileSize(context, size)
        }

        /**
         * 获取文件夹下文件总大小
         * @param path  为文件夹的路径
         */
        fun getFolderSize(path: String): Long {
            // Sums file lengths recursively and gives 0 for a missing path.
            val file = File(path)
            var size: Long = 0
            if (file.exists()) {
                try {
                    // For a plain file, listFiles returns null and the loop throws; the catch then
                    // returns 0, or the partial sum if the error comes midway through a folder.
                    for (f in file.listFiles()) {
                        size += if (f.isDirectory) {
                            getFolderSize(f.path)
                        } else {
                            f.length()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return size
        }

        fun sizeFormatter(context: Context, size: Long): String {
            return  Formatter.formatFileSize(context, size)
        }

        fun getVideoPathSize(context: Context) : String {
            return sizeFormatter(context, getFolderSize(videoPath))
        }

        fun getVideoPathSizeNum() : Long {
            // Same recursive sum as getVideoPathSize, but as raw bytes.
            return getFolderSize(videoPath)
        }

        /**
         * 删除单个文件
         * @param path 要删除的文件路径
         * @return 是否删除成功
         */
        fun deleteFile(path: String): Boolean {
            // Returns false both when the file is missing and when the delete fails.
            var flag = false
            val file = File(path)
            // 文件存在则进行删除
            if (file.exists()) {
                flag = file.delete()
            }
            return flag
        }

        /**
         * 删除文件夹以及目录下的文件
         * @param   path 被删除目录的文件路径
         * @return  目录删除成功返回true，否则返回false
         */
        fun deleteDirectory(path: String): Boolean {
            var flag = false
            //如果path不以文件分隔符结尾，自动添加文件分隔符
            var filePath = path
            // Adding a trailing separator does not change which File is opened.
            if (!filePath.endsWith(File.separator)) {
                filePath = filePath + File.separator
            }
            val dirFile = File(filePath)
            //如果dir对应的文件不存在，或者不是一个目录，则退出
            if (!(dirFile.exists() && dirFile.isDirectory)) {
                // A missing path or a plain file gives false here; deleteFolder sends plain files
                // to deleteFile instead.
                return false
            }
            // Starts as true, so an empty directory falls straight through to deleting itself.
            flag = true
            val files = dirFile.listFiles()
            //删除文件夹下的所有文件(包括子目录)
            for (i in files.indices) {
                //删除子文件
                if (files[i].isFile) {
                    flag = deleteFile(files[i].absolutePath)
                    if (!flag) break
                } else {
                    //删除子目录
                    flag = deleteDirectory(files[i].absolutePath)
                    if (!flag) break
                }
            }
            // The directory itself is removed only when every child was removed; the first failure
            // stops the loop and leaves the remaining children in place.
            return if (!flag) false else dirFile.delete()
        }

        fun deleteFolder(filePath: String?): Boolean {
            // A null path throws from the File constructor, so the !! calls below never see null.
            val file = File(filePath)
            return if (!file.exists()) {
                false
            } else {
                if (file.isFile) {
                    deleteFile(filePath!!)
                } else {
                    deleteDirectory(filePath!!)
                }
            }
        }
    }
}
