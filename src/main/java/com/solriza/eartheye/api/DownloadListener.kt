/*
 * Callbacks for a download's start, percentage progress, saved path or error.
 */
package com.solriza.eartheye.api

interface DownloadListener {
    fun onFinish(path: String)
    fun onError(msg: String)
    fun onProgress(p: Int)
    fun onStart()
}
