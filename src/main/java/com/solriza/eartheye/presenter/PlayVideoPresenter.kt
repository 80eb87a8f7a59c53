/*
 * Drives a video playback screen for one folder of recordings. It counts the folder's non-empty
 * .mp4 files, then loads them ten at a time into a list adapter, each with a thumbnail, and tracks
 * which video is playing. setup must run first, since it creates the list and adapter and sets
 * mCount, which refresh's paging depends on. Thumbnails are read on an IO thread and handed to the
 * view on the main thread, and each Rx task is registered through manageTask.
 */
package com.solriza.eartheye.presenter

import android.content.Intent
import android.media.MediaMetadataRetriever
import com.solriza.eartheye.contract.PlayVideoContract
import com.solriza.eartheye.dataclass.PlayVideosItem
import com.solriza.eartheye.model.PlayVideoModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.view.adapter.PlayVideoAdapter
import com.solriza.eartheye.view.dialog.SimpleDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class PlayVideoPresenter : BaseMvpPresenter<PlayVideoContract.IView, PlayVideoContract.IModel>(), PlayVideoContract.IPresenter {


    private lateinit var mAdapter: PlayVideoAdapter

    /**
     * Holds only the page being loaded; refresh clears it, while the adapter keeps the accumulated
     * pages.
     */
    private lateinit var mVideoList: ArrayList<PlayVideosItem>

    /**
     * Folder name under FileTool.videoPath, taken from the "data" extra; stays empty if the extra
     * is missing.
     */
    private var mDate: String = ""

    /**
     * One-based page index; page 1 holds the ten files with the largest names.
     */
    private var mCurrentPage = 1

    /**
     * Count of non-empty .mp4 files from setup, lowered by one on each delete; refresh derives its
     * skip counts from it.
     */
    private var mCount: Long = 0

    /**
     * The current video; deleteFile reads it unchecked, so oneStartPlay or setCurrentItem must
     * have run before a delete is confirmed.
     */
    private lateinit var mPlayVideosItem: PlayVideosItem

    private lateinit var mFloatTask: Disposable

    private lateinit var durationTask: Disposable


    override fun registerModel(): Class<PlayVideoModel> {
        return PlayVideoModel::class.java
    }

    override fun setup(intent: Intent) {
        mVideoList = ArrayList()
        // A click plays that row and clears every other isPlaying flag, so only the clicked row
        // stays marked.
        mAdapter = PlayVideoAdapter {
            mvpView.play(it)
            for (item in mAdapter.mData){
                item.isPlaying = false
            }
            it.isPlaying = true
            mAdapter.notifyDataSetChanged()
        }
        mvpView.setupRv(mAdapter)
        intent.extras?.let { it ->
            it.getString("data")?.let {
                mDate = it
                val file = File(FileTool.videoPath + mDate + "/")
                val listFiles = file.listFiles()
                for (videoFile in listFiles) {
                    if (videoFile.isFile) {
                        val fileName = videoFile.name
                        if (fileName.endsWith(".mp4") && videoFile.length() > 0) {
                            mCount++
                        }
                    }
                }
                mvpView.isShowEmpty(mCount == 0L)
            }
        }
    }

    override fun refresh(isReset: Boolean, isInit: Boolean) {
        if (isReset) mCurrentPage = 1
        mVideoList.clear()
        val file = File(FileTool.videoPath + mDate + "/")
        if (file.exists()) {
            try {
                // Sorting puts names in ascending order, so the newest pages come from the end of
                // the array.
                val listFiles = file.listFiles().sortedArray()
                // Pages of 10 videos, counted from the end of the file list
                Observable.fromArray(*listFiles).flatMap {
                    // Example with mCount 25: page 1 skips 15 and drops none from the end, giving
                    // files 16 to 25; page 2 skips 5 and drops the last 10, giving files 6 to 15.
                    Observable.just(it)
                            .filter {
                                it.isFile && it.name.endsWith(".mp4") && it.length() > 0
                            }
                }.skip(mCount - mCurrentPage * 10
                ).skipLast((mCurrentPage - 1) * 10
                ).map { f ->
                    if (f.length() == 0L) {
                        FileTool.deleteFile(f.path)
                    }
                    // A frame of the video becomes the row thumbnail; a failed setDataSource is
                    // only logged.
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(f.path)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val bmp = mmr.frameAtTime
                    mmr.release()
                    var video: PlayVideosItem
                    // New item objects are built on every refresh, so the playing mark is carried
                    // over by matching the file name.
                    if (::mPlayVideosItem.isInitialized && mPlayVideosItem.isPlaying
                            && f.name == mPlayVideosItem.date) {
                        video = PlayVideosItem(f.name, f.path, bmp, true)
                    } else {
                        video = PlayVideosItem(f.name, f.path, bmp, false)
                    }
                    video
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    mVideoList.add(it)
                }.doOnComplete {
                    // A reset replaces the adapter contents; otherwise the page is appended after
                    // earlier ones.
                    if (isReset) {
                        mAdapter.clear()
                    }
                    if (mVideoList.size > 1) {
                        mVideoList.sortBy { it.date }
                    }
                    // Ascending sort then reverse lists the page with the largest file name first.
                    mVideoList.reverse()
                    mAdapter.addAll(mVideoList)
                    // Until a video is chosen, the first item of the loaded page is put in the
                    // player.
                    if(!::mPlayVideosItem.isInitialized && mVideoList.isNotEmpty()){
                        mvpView.setupVideo(mVideoList[0])
                    }
                    mvpView.refreshEnd()
                    // Example: with mCount 25, pages 1 and 2 report more (10 and 20 are below 25),
                    // page 3 does not (30).
                    if (mCurrentPage * 10 < mCount) {
                        mAdapter.hasMore = true
                    } else {
                        mAdapter.hasMore = false
                    }
                    if (isInit) {
                        mvpView.showCover()
                    }
                }.subscribe().apply(::manageTask)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun loadMore() {
        mCurrentPage++
        refresh(false)
    }

    override fun loopDuration(duration: Int, max: Int) {
        if(::durationTask.isInitialized){
            removeTask(durationTask)
        }
        // Emits max ticks one millisecond apart, starting at the value duration; the values are
        // unused, each tick only asks the view to update the seek bar.
        durationTask =
                Observable.intervalRange(duration.toLong(), max.toLong(), 0, 1, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            mvpView.setSeekBarDuration()
                        }.doOnComplete {

                        }.subscribe()
        manageTask(durationTask)
    }

    override fun deleteFile() {
        mvpView.showDialog(SimpleDialog.Builder().setMessage("是否删除视频?").setIsShowNegative(true)
                .setPositiveBlock{
                    // Runs only after the user confirms; if the file cannot be deleted nothing
                    // else changes.
                    if(FileTool.deleteFile(mPlayVideosItem.path)){
                        mCount--
                        mvpView.stopPlay()
                        var index = 0
                        // With no other video there is nothing to play next.
                        if(mVideoList.size > 1){
                            for(i in 0 until mVideoList.size){
                                if(mVideoList[i].date == mPlayVideosItem.date){
                                    // Picks the video after the deleted one, wrapping to the
                                    // first: with three items, deleting index 2 plays index 0 and
                                    // deleting index 0 plays index 1.
                                    index = if(i == mVideoList.size - 1) 0 else i+1
                                }
                            }
                            mvpView.play(mVideoList[index])
                            mVideoList[index].isPlaying = true
                        }
                        mvpView.showToast("删除成功")
                        // Reloads from page 1 so the deleted file drops out of the list.
                        refresh(true)
                        mAdapter.notifyDataSetChanged()
                    }
                }
                .build())
    }

    override fun oneStartPlay(playVideosItem: PlayVideosItem) {
        // Unlike setCurrentItem, this also marks the item playing and redraws the list.
        playVideosItem.isPlaying = true
        mPlayVideosItem = playVideosItem
        mAdapter.notifyDataSetChanged()
    }

    override fun delayFloat() {
        if(::mFloatTask.isInitialized){
            removeTask(mFloatTask)
        }
        // Each call restarts the five-second wait, so the float hides five seconds after the last
        // call.
        mFloatTask = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete {
            mvpView.hideFloat()
        }.subscribe()
        manageTask(mFloatTask)
    }

    override fun setCurrentItem(playVideosItem: PlayVideosItem) {
        mPlayVideosItem = playVideosItem
    }

    override fun removeTimeTask() {
        // Before the first loopDuration there is no ticker to remove.
        if(::durationTask.isInitialized){
            removeTask(durationTask)
        }
    }
}
