/*
 * Lets the user cap how much storage the app's videos may use, shown against the device's free
 * space. setViewValue loads the saved cap and the current sizes into the three fields and scales
 * two seek bars in units of Num.RADIX bytes. seek_bar_top is disabled and shows the space already
 * used, while seek_bar sets the cap. init has the presenter check permissions through
 * RxPermissions, and allowPermission refreshes the used-size text. The cap is saved under
 * appMaxSize when a drag ends and again on destroy.
 */
package com.solriza.eartheye.view.act

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar

import com.solriza.eartheye.R
import com.solriza.eartheye.consts.Num
import com.solriza.eartheye.contract.StorageManagerContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.StorageManagerPresenter
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.tool.SPTool
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_storage_manager.*

class StorageManagerActivity : BaseMvpAppCompatActivity<StorageManagerContract.IPresenter>(), StorageManagerContract.IView {
    //本应用的最大空间，也是seekBar的最大值
    private var mSeekBarMaxSize: Long = 0
    //内存可用空间
    private var mAvailableSize: Long = 0
    //本应用内使用的空间
    private var mUsedSize: Long = 0

    override fun registerPresenter(): Class<StorageManagerPresenter> {
        return StorageManagerPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_storage_manager
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        presenter.checkPermission(RxPermissions(this))
    }

    override fun initView() {
        setViewValue()
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is turned back into bytes for the label, so the label follows every
                // change, including the clamp below.
                tv_app_max_size.text = FileTool.sizeFormatter(this@StorageManagerActivity, progress.toLong() * Num.RADIX)
                //26以下没有setMin，手动限制不低于已使用的空间
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && fromUser) {
                    if (progress < (mUsedSize / Num.RADIX).toInt()) {
                        // Setting progress here calls onProgressChanged again with fromUser false,
                        // so the clamp does not repeat.
                        seek_bar.progress = (mUsedSize / Num.RADIX).toInt()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    SPTool.put(this@StorageManagerActivity, "appMaxSize", seekBar.progress)
                }
            }
        })

    }

    override fun click(v: View) {
        when (v.id) {
            R.id.tv_delete_all -> presenter.deleteAll()
        }
    }

    override fun allowPermission() {
        tv_used_size.text = FileTool.getVideoPathSize(this)
    }

    // The suppression covers seek_bar.min, which the code guards with its own check for Android O.
    @SuppressLint("NewApi")
    override fun setViewValue() {
        val appMaxSize = SPTool.get(this, "appMaxSize", 0)
        mAvailableSize = FileTool.availableExternalMemorySizeNum
        mUsedSize = FileTool.getVideoPathSizeNum()
        // The slider's full range is the free space plus what the videos already use, which is all
        // the app could hold.
        mSeekBarMaxSize = mAvailableSize + mUsedSize
        Log.i("StorageManager", FileTool.sizeFormatter(this, mSeekBarMaxSize))
        Log.i("StorageManager", FileTool.getAvailableExternalMemorySize(this))
        Log.i("StorageManager", mUsedSize.toString())
        seek_bar_top.isClickable = false
        seek_bar_top.isEnabled = false
        seek_bar_top.isFocusable = false
        //seekBar的进度以1000字节为单位
        val maxSizeX1000 = appMaxSize.toLong() * Num.RADIX
        // If the saved cap is larger than the current range, for example because free space has
        // shrunk, both bars are widened to that cap instead of clipping it.
        if (maxSizeX1000 > mSeekBarMaxSize) {
            seek_bar.max = appMaxSize
            seek_bar_top.max = appMaxSize
            tv_total_size.text = FileTool.sizeFormatter(this, maxSizeX1000)
        } else {
            seek_bar.max = (mSeekBarMaxSize / Num.RADIX).toInt()
            seek_bar_top.max = (mSeekBarMaxSize / Num.RADIX).toInt()
            tv_total_size.text = FileTool.sizeFormatter(this, mSeekBarMaxSize)
        }
        seek_bar_top.progress = (mUsedSize / Num.RADIX).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seek_bar.min = (mUsedSize / Num.RADIX).toInt()
        }
        // With no saved cap, or one beyond the range, progress defaults to 20% of the range. A
        // range of 50000 units gives 10000.
        if (appMaxSize==0 || maxSizeX1000 > mSeekBarMaxSize) {
            seek_bar.progress = ((mSeekBarMaxSize / Num.RADIX).toDouble()*0.2).toInt()
        } else {
            seek_bar.progress = appMaxSize
        }
        tv_app_max_size.text = FileTool.sizeFormatter(this, seek_bar.progress.toLong() * Num.RADIX)
        tv_available_size_circle.text = FileTool.getAvailableExternalMemorySize(this)
        tv_total_size_circle.text = FileTool.getExternalMemorySize(this)
        tv_used_size.text = FileTool.getVideoPathSize(this)
        circle_bar.setPercentData(FileTool.availableExternalMemorySizePercentNum, DecelerateInterpolator())
    }

    override fun onDestroy() {
        // Saving here also keeps a value that never went through a finished drag, such as the
        // default set in setViewValue.
        SPTool.put(this, "appMaxSize", seek_bar.progress)
        super.onDestroy()
    }
}
