package com.solriza.eartheye

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The host's part under Robolectric: a device gives every app a native library folder and its
 * apk, which SoLoader (Fresco) reads at start; Robolectric leaves both unset.
 */
class TestApp : MyApplication() {
    override fun onCreate() {
        val lib = File(filesDir.parentFile, "lib").apply { mkdirs() }
        val apk = File(lib, "base.apk")
        if (!apk.exists()) ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("x")) }
        applicationInfo.nativeLibraryDir = lib.path
        applicationInfo.sourceDir = apk.path
        super.onCreate()
    }
}
