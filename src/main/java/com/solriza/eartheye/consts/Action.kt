/*
 * Holds the string action names used for broadcasts, so senders and receivers can match on one
 * shared value. The private constructor keeps the holder from being instantiated.
 */
package com.solriza.eartheye.consts

/**
 * description: 广播action
 */
class Action private constructor() {
    companion object {
        /**
         * Each is a compile-time constant, so every use is inlined as this literal, and a
         * receiver's filter must use exactly the same string.
         */
        const val ACTION_LOGOUT = "com.solriza.eartheye.ACTION_LOGOUT"

        const val ACTION_WECHAT_LOGIN = "com.solriza.eartheye.ACTION_EDIT_ROOM"

        const val ACTION_EDIT_ROOM = "com.solriza.eartheye.ACTION_EDIT_ROOM"

        const val ACTION_EDIT_USER_SUCC = "com.solriza.eartheye.ACTION_EDIT_USER_SUCC"

        const val ACTION_CLOSE_LIVE = "com.solriza.eartheye.ACTION_CLOSE_LIVE"

        const val ACTION_WECHAT_SHARE_SUCC = "com.solriza.eartheye.ACTION_WECHAT_SHARE_SUCC"

        const val ACTION_WECHAT_PAY_SUCC = "com.solriza.eartheye.ACTION_WECHAT_PAY_SUCC"
    }
}
