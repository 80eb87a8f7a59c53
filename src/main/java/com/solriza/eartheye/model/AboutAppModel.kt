package com.solriza.eartheye.model

import com.solriza.eartheye.contract.AboutAppContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 关于应用
 */
class AboutAppModel:BaseModel(),AboutAppContract.IModel{

}
