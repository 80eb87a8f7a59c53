package com.solriza.eartheye.model

import com.solriza.eartheye.contract.EditRoomContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 编辑房间
 */
class EditRoomModel : BaseModel(), EditRoomContract.IModel {
}
