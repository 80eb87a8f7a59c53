package com.solriza.eartheye.model

import com.solriza.eartheye.contract.EarthEyeContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 直播界面模型
 */
class EarthEyeModel : BaseModel(), EarthEyeContract.IModel {
}
