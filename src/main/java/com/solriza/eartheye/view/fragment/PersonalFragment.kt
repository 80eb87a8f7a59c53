/*
 * Shows the user's profile and sends every tap to a presenter action for navigation or logout.
 * initData sets up the presenter and asks it for user info, and setUserInfo fills the header views
 * from a UserInfo object.
 */
package com.solriza.eartheye.view.fragment

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.PersonalContract
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.mvp.fragment.BaseMvpFragment
import com.solriza.eartheye.presenter.PersonalPresenter
import kotlinx.android.synthetic.main.fragment_personal.*

class PersonalFragment : BaseMvpFragment<PersonalContract.IPresenter>(), PersonalContract.IView {
    companion object {
        fun newInstance() = PersonalFragment()
    }

    override fun registerPresenter(): Class<out PersonalContract.IPresenter> = PersonalPresenter::class.java

    override fun getLayoutId(): Int = R.layout.fragment_personal

    override fun initView() {
        fl_bill.setOnClickListener { presenter.gotoBillActivity() }

        fl_withdrawal.setOnClickListener { presenter.gotoWithdrawalActivity() }

        fl_my_live_room.setOnClickListener { presenter.gotoMyLiveRoomLive() }

        fl_about_app.setOnClickListener { presenter.gotoAboutApp() }

        fl_setting.setOnClickListener { presenter.gotoSetting() }

        btn_buy_member_ship.setOnClickListener { presenter.gotoBuyMemberActivity() }
        btn_modify_data.setOnClickListener { presenter.gotoModifyDataActivity() }
        btn_logout.setOnClickListener { presenter.logout() }

        fab_live.setOnClickListener { presenter.gotoPushLiveActivity() }
    }

    override fun initData() {
        presenter.setup()
        presenter.requestUserInfo()
    }

    override fun setUserInfo(userInfo: UserInfo) {
        iv_portrait.setImageURI(userInfo.photourl)
        tv_user_name.text = userInfo.nickname
        // Gender codes "M" and "F" get their display labels; any other value leaves the gender
        // text as it already was.
        when (userInfo.gender) {
            "M" -> tv_user_gender.text = "男"
            "F" -> tv_user_gender.text = "女"
            else -> {}
        }
        // Age and balance are printed in their string form followed by a unit suffix, so an age of
        // 25 reads "25岁".
        tv_age.text = "${userInfo.age}岁"
        tv_balance.text = "${userInfo.balance}元"
        // Only isvip true shows the member label; false falls back to the ordinary-member text.
        tv_vip_state.text = if (userInfo.isvip) {
            "会员"
        } else {
            "普通会员"
        }
    }
}
