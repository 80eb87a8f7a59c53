package com.solriza.eartheye.model

import com.solriza.eartheye.contract.StorageManagerContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 存储空间
 */
class StorageManagerModel:BaseModel(),StorageManagerContract.IModel{
}
