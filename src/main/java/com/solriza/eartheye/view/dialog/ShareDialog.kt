/*
 * Presents two share targets and forwards taps on them to callbacks set by the caller. Tapping the
 * layout root rl_dialog dismisses. The two share items only invoke wechatShare or friendsShare and
 * leave the dialog open, so the caller decides when to close it. Both callbacks start as no-ops
 * and are read at click time, so setting them after the dialog is shown still takes effect.
 */
package com.solriza.eartheye.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.solriza.eartheye.R

class ShareDialog : BaseDialog() {
    companion object {
        fun newInstance(): ShareDialog {
            return ShareDialog()
        }
    }

    private var wechatShare: () -> Unit = {}
    private var friendsShare: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.rl_dialog).setOnClickListener { dismiss() }
        requireView().findViewById<LinearLayout>(R.id.iv_wechat_share).setOnClickListener {
            wechatShare.invoke()
        }
        requireView().findViewById<LinearLayout>(R.id.iv_ircle_friends).setOnClickListener {
            friendsShare.invoke()
        }
    }

    fun setOnWechatShareListener(block: () -> Unit) {
        this.wechatShare = block
    }

    fun setOnFriendsShareListener(block: () -> Unit) {
        this.friendsShare = block
    }

    /**
     * Width and height are both MATCH_PARENT, passed on through these BaseDialog overrides.
     */
    override fun getWidthCompat(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeightCompat(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
