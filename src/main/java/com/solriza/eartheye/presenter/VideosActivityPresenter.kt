/*
 * Pages through the video folder's entries and turns each subfolder into a list item with a
 * thumbnail and a count of its non-empty .mp4 files. setup must run first, because it creates the
 * adapter and counts the entries into mCount, which refresh uses to pick the page. refresh builds
 * an RxJava chain that scans files on an io thread and fills data. On the main thread it then
 * sorts that data and pushes it to the adapter. loadMore advances mCurrentPage and appends the
 * next page.
 */
package com.solriza.eartheye.presenter

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import com.solriza.eartheye.contract.VideosActivityContract
import com.solriza.eartheye.dataclass.VideosItem
import com.solriza.eartheye.model.VideosActivityModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.view.act.PlayVideoActivity
import com.solriza.eartheye.view.adapter.VideosAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.LinkedList

class VideosActivityPresenter : BaseMvpPresenter<VideosActivityContract.IView, VideosActivityContract.IModel>(),
    VideosActivityContract.IPresenter {


    /**
     * Buffer for one page; it is cleared at each refresh and copied into the adapter on
     * completion.
     */
    private var data = LinkedList<VideosItem>()

    private lateinit var mAdapter: VideosAdapter
    /**
     * Page index starting at 1; each page holds up to 10 entries.
     */
    private var mCurrentPage = 1
    /**
     * Entry count of the video folder, taken once in setup; it drives both the page window and
     * hasMore.
     */
    private var mCount : Long = 0L

    private var mRefreshTask: Disposable? = null

    override fun registerModel(): Class<VideosActivityModel> = VideosActivityModel::class.java

    override fun setup() {
        // Clicking an item opens PlayVideoActivity with the item's date under the key data.
        mAdapter = VideosAdapter {
            val bundle = Bundle()
            bundle.putString("data",it.date)
            mvpView.goActivity(PlayVideoActivity::class.java,bundle)
        }
        mvpView.setupRv(mAdapter)
        // listFiles returns null when the folder is missing, which counts as zero and shows the
        // empty view.
        mCount = (File(FileTool.videoPath).listFiles()?.size ?: 0).toLong()
        mvpView.isShowEmpty(mCount == 0L)
    }

    override fun refresh(isRefresh: Boolean) {
        if (isRefresh) {
            mCurrentPage = 1
        }
        // Only the page buffer is cleared here; adapter contents are cleared later, on completion,
        // and only for a full refresh.
        data.clear()
        val mediaFolder = File(FileTool.videoPath)
        if (mediaFolder.exists()) {
            try {
                var videoCount = 0
                var name = ""
                var bitmap : Bitmap? = null
                // Entries are sorted ascending and each page is taken from the end. With mCount
                // 25, page 1 skips 15 and keeps entries 16 to 25. Page 2 skips 5 and drops the
                // last 10, keeping entries 6 to 15.
                val task = Observable.fromArray(* mediaFolder.listFiles().sortedArray())
                    // current page of 10, counted from the end
                    .skip(mCount - mCurrentPage * 10)
                    .skipLast((mCurrentPage - 1) * 10)
                    .flatMap { t ->
                        videoCount = 0
                        // A plain file lying in the video folder holds no videos.
                        for (videoFile in t.listFiles() ?: return@flatMap Observable.empty<File>()) {
                            if (videoFile.isFile) {
                                val child = videoFile.name
                                if (child.endsWith(".mp4") && videoFile.length() > 0) {
                                    videoCount++
                                }
                            }
                        }
                        // videoCount and name are fields shared by the chain; the following map
                        // builds each item from the values left by the latest flatMap call.
                        name = t.name
                        // first non-empty .mp4 of the folder
                        Observable.fromArray(* t.listFiles())
                            .flatMap {
                                Observable.just(it)
                                    .filter {
                                        it.isFile && it.name.endsWith(".mp4") && it.length() > 0
                                    }
                            }.take(1)
                    }
                    .map {
                        // The thumbnail is taken from the folder's first non-empty .mp4; an
                        // unreadable one leaves the item without a thumbnail.
                        val retriever = MediaMetadataRetriever()
                        bitmap = try {
                            retriever.setDataSource(it.path)
                            retriever.frameAtTime
                        } catch (e: Exception) {
                            null
                        }
                        // The retriever is released after each file, whether or not a frame was
                        // read.
                        retriever.release()
                        VideosItem(name,bitmap,videoCount)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext{
                        data.add(it)
                    }
                    .doOnComplete {
                        // A full refresh replaces the adapter contents, while loadMore appends to
                        // them.
                        if (isRefresh) {
                            mAdapter.clear()
                        }
                        // Sorts by date ascending and then reverses, so the page shows the newest
                        // date first; a single item is only reversed.
                        data.run {
                            if (size > 1)
                                sortBy { it.date }
                            reverse()
                        }
                        mAdapter.addAll(data)
                        mvpView.refreshEnd()
                        // With mCount 25, pages 1 and 2 leave more to load (10 and 20 are below
                        // 25), and page 3 does not.
                        if (mCurrentPage * 10 < mCount) {
                            mAdapter.hasMore = true
                        } else {
                            mAdapter.hasMore = false
                        }
                        bitmap = null
                    }
                    .subscribe()

                // The subscription is handed to manageTask from the base presenter.
                manageTask(task)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun loadMore() {
        // Incrementing before refresh(false) keeps the adapter's items and adds the page that
        // comes before them in sort order.
        mCurrentPage ++
        refresh(false)
    }
}
