package com.solriza.eartheye.model

import com.solriza.eartheye.contract.PersonalContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 个人信息
 */
class PersonalModel : BaseModel(), PersonalContract.IModel {
}
