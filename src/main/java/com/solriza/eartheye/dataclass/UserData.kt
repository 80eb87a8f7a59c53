/*
 * Pairs a reassignable token with a read-only room id.
 */
package com.solriza.eartheye.dataclass

data class UserData(//用户数据
    var token: String,
    val roomid: Int
)
