/*
 * Covers profile editing, VIP purchase, the about screen and the launch agreement links. me()
 * reads the current user straight from the server with the saved token, so saves are checked
 * against the server and not only the screen; shows() searches a view tree for a TextView with
 * exactly the given text. The edit test makes three passes in order: a save with the defaults,
 * then gender, birthday and a photo picked and cropped through faked activity results, then a name
 * change that must keep the saved photo. The payment test relies on the SDK logging its refused
 * request and on an injected pay response.
 */
package com.solriza.eartheye

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.AboutAppActivity
import com.solriza.eartheye.view.act.LaunchActivity
import com.solriza.eartheye.view.act.ModifyDataActivity
import com.solriza.eartheye.view.act.PrivacyPolicyActivity
import com.solriza.eartheye.view.act.ServiceContractActivity
import com.solriza.eartheye.view.dialog.BottomChoiceDialog
import com.solriza.eartheye.view.dialog.PotocolDialog
import com.solriza.eartheye.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** J9 modify data, J10 buy VIP, J20 about, J21 contract and policy. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    private fun me() = ApiManager.provideApiService().getUserInfo("{\"token\":\"${UserMgr.token}\"}").blockingFirst()

    /**
     * Recursive: a match anywhere below a ViewGroup counts, and views that are neither TextView
     * nor ViewGroup never match.
     */
    private fun shows(v: View, s: String): Boolean = v is TextView && v.text.toString() == s ||
            v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), s) }

    @Test
    fun modifyDataSavesWithPhotoThenWithout() {
        // Granted before any screen starts, so the photo steps below run with both permissions
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = mainAs("13800000009")
        clickView(main, R.id.btn_modify_data)
        var m = Support.next(main) as ModifyDataActivity
        val name = m.findViewById<TextView>(R.id.edt_name)
        // The form is prefilled from the server: the default name from the number's last four
        // digits, with male selected.
        assertEquals("用户0009", name.text.toString())
        assertTrue(m.findViewById<View>(R.id.iv_man).isSelected)
        // Confirming unchanged data still saves, and the main page then shows the male label.
        clickView(m, R.id.btn_confirm)
        Support.waitFor("the gender shown saved") { main.findViewById<TextView>(R.id.tv_user_gender).text == "男" }
        clickView(main, R.id.btn_modify_data)
        m = Support.next(main) as ModifyDataActivity
        clickView(m, R.id.ll_woman)
        clickView(m, R.id.fl_date_birth)
        // The date dialog is the latest platform dialog; DatePicker months are zero-based, so
        // month 4 is shown as 05.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(picker).view as DatePicker).updateDate(1990, 4, 20)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Support.waitFor("birthday") { m.findViewById<TextView>(R.id.tv_birthday).text == "1990-05-20" }

        clickView(m, R.id.ll_portrait)
        Support.waitFor("photo choice") { m.supportFragmentManager.fragments.any { it is BottomChoiceDialog } }
        val choice = m.supportFragmentManager.fragments.filterIsInstance<BottomChoiceDialog>().single()
        // Rows bind after layout, so the wait comes before clicking row 0, which opens the album
        // picker.
        Support.waitFor("rows") { choice.requireView().findViewById<RecyclerView>(R.id.rv_items).findViewHolderForAdapterPosition(0) != null }
        choice.requireView().findViewById<RecyclerView>(R.id.rv_items).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val album = shadowOf(m).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, album.action)
        val picked = Uri.fromFile(File(m.cacheDir, "picked.jpg"))
        // Results are fed through the shadow in order: the picked image must lead to a crop
        // request on that same URI.
        shadowOf(m).receiveResult(album, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(m).nextStartedActivityForResult.intent
        assertEquals(picked, crop.data)
        val photo = byteArrayOf(-1, -40, -1, -32, 1, 2, 3)
        // Written to the file named by the crop intent's EXTRA_OUTPUT, as the crop activity would;
        // the same bytes must later come back from the saved photo URL.
        File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(photo)
        shadowOf(m).receiveResult(crop, Activity.RESULT_OK, null)
        clickView(m, R.id.btn_confirm)
        Support.waitFor("save") { m.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        Support.waitFor("reload") { main.findViewById<TextView>(R.id.tv_user_gender).text == "女" }
        val saved = me()
        assertEquals(listOf("F", "1990-05-20"), listOf(saved.gender, saved.birthday))
        // The uploaded photo is fetched from its URL and compared byte for byte.
        assertTrue(photo.contentEquals(URL(saved.photourl).readBytes()))

        clickView(main, R.id.btn_modify_data)
        m = Support.next(main) as ModifyDataActivity
        assertTrue(m.findViewById<View>(R.id.iv_woman).isSelected)
        m.findViewById<TextView>(R.id.edt_name).text = "新名字"
        clickView(m, R.id.btn_confirm)
        Support.waitFor("save") { main.findViewById<TextView>(R.id.tv_user_name).text == "新名字" }
        assertTrue(m.isFinishing)
        // Changing only the name must keep the birthday and photo URL from the earlier save.
        assertEquals(listOf("新名字", "1990-05-20", saved.photourl), me().run { listOf(nickname, birthday, photourl) })
    }

    @Test
    fun buyVipSelectsProductRequestsPayAndClosesOnPaySuccess() {
        val main = mainAs("13800000010")
        clickView(main, R.id.btn_buy_member_ship)
        val b = Support.next(main)
        val list = b.findViewById<RecyclerView>(R.id.rcv_vip)
        val price = b.findViewById<TextView>(R.id.tv_buy_vip)
        Support.waitFor("products") { list.findViewHolderForAdapterPosition(2) != null }
        // The first product is preselected and its price labels the buy button; selecting row 1
        // must relabel it and move the radio.
        assertEquals("微信支付30.0元", price.text)
        fun radio(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_radio).isSelected
        assertTrue(radio(0))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("微信支付80.0元", price.text)
        Support.waitFor("selection") { radio(1) && !radio(0) }

        clickView(b, R.id.btn_buy_vip)
        // WeChat is absent: the SDK refuses the pay request at its signature check and logs it.
        Support.waitFor("pay request") { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") } }
        // Nothing is granted before a pay response arrives.
        assertFalse(me().isvip)
        // A successful pay response delivered to the pay callback must close the buy screen.
        wechatAnswers(PayResp().apply { errCode = 0 }, WXPayEntryActivity::class.java)
        Support.waitFor("closed") { b.isFinishing }
    }

    @Test
    fun aboutShowsVersionAndOpensContractAndPolicy() {
        val a = Support.start(AboutAppActivity::class.java)
        assertEquals("版本号: 1.0", a.findViewById<TextView>(R.id.tv_version_num).text)
        clickView(a, R.id.tv_service_contract)
        assertEquals(ServiceContractActivity::class.java.name, startedBy(a))
        clickView(a, R.id.tv_privacy_policy)
        assertEquals(PrivacyPolicyActivity::class.java.name, startedBy(a))
    }

    @Test
    fun launchDialogLinksShowContractAndPolicyText() {
        val launch = Support.start(LaunchActivity::class.java)
        // The agreement dialog appears on launch; its message holds clickable spans in the same
        // order as the two string resources.
        val text = launch.supportFragmentManager.fragments.filterIsInstance<PotocolDialog>().single()
            .requireView().findViewById<TextView>(R.id.tv_message)
        val links = (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)
        listOf(R.string.service_contract, R.string.privacy_policy).forEachIndexed { i, s ->
            links[i].onClick(text)
            // The next screen is read right after each click, so each screen is matched with its
            // own link.
            val screen = Support.next(launch)
            // the contract is HTML: shown with its line breaks, without its tags
            assertTrue(shows(screen.window.decorView, screen.getString(s).replace("<br/>", "\n")))
        }
    }
}
