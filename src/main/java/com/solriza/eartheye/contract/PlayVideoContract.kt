/*
 * Defines the contract for the video playback page. The presenter sets up from an Intent,
 * refreshes and loads more items, starts and tracks the current item, follows progress, deletes
 * files and schedules or removes timed tasks. The view gets a PlayVideoAdapter, plays and stops
 * items, and updates time, seek bar, cover and float views.
 */
package com.solriza.eartheye.contract

import android.content.Intent
import com.solriza.eartheye.dataclass.PlayVideosItem
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.view.adapter.PlayVideoAdapter

/**
 * description: 播放视频
 */
interface PlayVideoContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setupRv(adapter: PlayVideoAdapter)

        fun isShowEmpty(isShow: Boolean)

        fun play(item: PlayVideosItem)

        fun refreshEnd()

        fun stopPlay()

        fun setupVideo(playVideosItem: PlayVideosItem)

        fun setTime(time: String)

        fun setSeekBarDuration()

        fun showCover()

        fun hideFloat()
    }

    interface IPresenter : IPresenterContract {
        fun setup(intent: Intent)

        /**
         * The isShow flag defaults to false, so callers that pass only isRefresh get that
         * behaviour.
         */
        fun refresh(isRefresh: Boolean, isShow: Boolean = false)

        fun oneStartPlay(playVideosItem: PlayVideosItem)

        fun loadMore()

        fun setCurrentItem(playVideosItem: PlayVideosItem)

        /**
         * Takes progress and duration as plain Ints; the presenter gets both values from the
         * caller rather than from the player.
         */
        fun loopDuration(progress: Int, duration: Int)

        fun deleteFile()

        fun delayFloat()

        /**
         * Takes no arguments, so it acts on timed tasks the presenter itself holds, such as those
         * started by delayFloat.
         */
        fun removeTimeTask()
    }
}
