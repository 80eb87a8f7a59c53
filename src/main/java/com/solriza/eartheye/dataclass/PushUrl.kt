package com.solriza.eartheye.dataclass

// 推流策略
data class PushUrl(
    val pushurl: String, // 推流链接

)
