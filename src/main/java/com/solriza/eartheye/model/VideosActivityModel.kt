package com.solriza.eartheye.model

import com.solriza.eartheye.contract.VideosActivityContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 视频
 */
class VideosActivityModel:BaseModel(),VideosActivityContract.IModel
