package com.solriza.eartheye.dataclass

// VIP商品
data class Vip(
    val prodcode: String, // 商品编码
    val prodname: String, // 商品名称
    val price: Double, // 价格（元）
    var isSelect: Boolean = false // 是否选中，仅本地使用
)
