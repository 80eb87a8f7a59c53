package com.solriza.eartheye.model

import com.solriza.eartheye.contract.PlayVideoContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 播放视频
 */
class PlayVideoModel:BaseModel(),PlayVideoContract.IModel
