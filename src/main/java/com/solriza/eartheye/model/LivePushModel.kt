package com.solriza.eartheye.model

import com.solriza.eartheye.contract.LivePushContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 直播推流
 */
class LivePushModel : BaseModel(), LivePushContract.IModel {
}
