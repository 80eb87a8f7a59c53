/*
 * Exception carrying a numeric server error code, message and optional cause.
 */
package com.solriza.eartheye.api

data class ApiError(val errCode: Int, val errMsg: String, val th: Throwable?) :
    Throwable(errMsg, th)
