/*
 * Holds one shared integer constant in a companion object for other classes to read.
 */
package com.solriza.eartheye.consts

/**
 * description: 公共参数id
 */
class Num {
    companion object {
        const val RADIX = 1000
    }
}
