package com.solriza.eartheye.model

import com.solriza.eartheye.contract.MyLiveRoomContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 我的直播房间
 */
class MyLiveRoomModel : BaseModel(), MyLiveRoomContract.IModel {
}
