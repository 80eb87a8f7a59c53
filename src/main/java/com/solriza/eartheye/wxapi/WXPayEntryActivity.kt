package com.solriza.eartheye.wxapi

/**
 * 微信支付回调: WeChat sends pay results here; WXEntryActivity posts a successful one.
 */
class WXPayEntryActivity : WXEntryActivity()
