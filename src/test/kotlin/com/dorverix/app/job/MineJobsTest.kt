/*
 * MineJobsBase gives the "我的" job tests two helpers. mine() logs a phone in, opens the tab and
 * waits for it to load. tap(view, cls) clicks and follows the first started screen of class cls.
 * MineJobsTest uses them for the card, card videos, the enterprise profile, switching and quitting
 * enterprises, enterprise services and the agent's card quota. The enterprise tests first call the
 * API directly through joinQingHe, so the user has a card in company 102 before the UI is opened.
 * Server rows are read from server.table and server.companies and checked again in idleUntil loops
 * until the app's requests land.
 */
package com.dorverix.app.job

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.base.library.view.HomeTabGroup
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.ui.activity.AddVideoUI
import com.dorverix.app.ui.activity.AgentConfigRecordUI
import com.dorverix.app.ui.activity.AgentUI
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.ApplyJoinUI
import com.dorverix.app.ui.activity.CardDetailUI
import com.dorverix.app.ui.activity.EditEnterpriseUI
import com.dorverix.app.ui.activity.LoginUI
import com.dorverix.app.ui.activity.QiYeFuWuUI
import com.dorverix.app.ui.activity.SwitchingEnterprisesNextUI
import com.dorverix.app.ui.activity.SwitchingEnterprisesUI
import com.dorverix.app.ui.fragment.AppMineFm
import com.google.gson.JsonObject
import com.umeng.socialize.ShareAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Shared by the "我的" job tests: the tab opened as a user would, and the screens it starts. */
abstract class MineJobsBase : AppTest() {

    /** Logs [phone] in, starts home and selects the "我的" tab; returns the tab's view. */
    fun mine(phone: String): View {
        loginAs(phone)
        val home = launch(AppHomeUI::class.java)
        // The looper is advanced 100 ms before the wait below, so that wait does not pass before
        // the loading dialog has had a chance to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // as a user would, wait for the home tab's load
        idleUntil("home loaded") { home.showLoadingDialog?.isShowing != true }
        // Button 4 of HomeTabGroup is checked directly instead of being clicked.
        home.findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(4, true)
        idle()
        val fm = home.supportFragmentManager.fragments.first { it is AppMineFm }
        // The "我的" tab counts as loaded once tvCode starts with "邀请码".
        idleUntil("mine tab") { fm.view?.findViewById<TextView>(R.id.tvCode)?.text?.startsWith("邀请码") == true }
        // Drains every intent started during login and loading, so later nextStarted() calls see
        // only starts caused by the test's own taps.
        while (nextStarted() != null) Unit
        return fm.requireView()
    }

    /** Taps [v] and opens the screen of type [cls] that the app started. */
    fun <T : Activity> tap(v: View, cls: Class<T>): T {
        v.performClick()
        idle()
        var i = nextStarted()
        // Intents for other classes are skipped and used up until one names cls.
        while (i != null && i.component?.className != cls.name) i = nextStarted()
        return follow(i, cls)
    }
}

/** The "我的" tab, my card and my enterprises. */
class MineJobsTest : MineJobsBase() {

    private fun joinQingHe(name: String, phone: String) {
        val p = JsonObject().apply { addProperty("companyId", "102"); addProperty("password", "qh8888"); addProperty("name", name); addProperty("phone", phone) }
        // blockingFirst waits for the response, so the card in company 102 exists before the test
        // logs in and opens any screen.
        RetrofitManager.service.createCard(ApiService.sign(p)).blockingFirst()
    }

    @Test
    fun editMyCard() {
        val me = mine("15500000001")
        idleUntil("header name") { me.findViewById<TextView>(R.id.tv1).text.toString() == "陈嘉明" }
        val ui = tap(me.findViewById(R.id.btn2), ApplyJoinUI::class.java)
        // the content shows from the start, so wait for the card's fields
        idleUntil("card loaded") { ui.findViewById<EditText>(R.id.etName).text.isNotEmpty() }
        assertEquals("陈嘉明", ui.findViewById<EditText>(R.id.etName).text.toString())
        ui.findViewById<View>(R.id.iv2).performClick()
        ui.findViewById<EditText>(R.id.etPosition).setText("技术总监")
        // A blank name must be rejected on save, with the name field's hint shown as the toast.
        ui.findViewById<EditText>(R.id.etName).setText("")
        ui.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(ui.findViewById<EditText>(R.id.etName).hint.toString(), ShadowToast.getTextOfLatestToast())
        ui.findViewById<EditText>(R.id.etName).setText("陈嘉明")
        // The second save tap needs later() first, or the app's guard against double taps drops
        // it.
        later()
        ui.findViewById<View>(R.id.btnSave).performClick()
        // The row is fetched once and read again inside the loop, so the wait relies on the server
        // updating this same object in place.
        val card = server.table("card")["201"]!!
        idleUntil("card saved") { card.get("position").asString == "技术总监" }
        // The card's style must be saved as "9" after the iv2 tap made earlier on this screen.
        assertEquals("9", card.get("style").asString)
        idleUntil("back home") { generateSequence { nextStarted() }.any { it.component?.className == AppHomeUI::class.java.name } }
    }

    @Test
    fun addAndDeleteACardVideo() {
        val ui = tap(mine("15500000001").findViewById(R.id.btn2), ApplyJoinUI::class.java)
        idleUntil("card loaded") { ui.findViewById<View>(R.id.contentView).visibility == View.VISIBLE }
        val add = tap(ui.findViewById(R.id.btnAdd2), AddVideoUI::class.java)
        // The 2048 bytes are i.toByte(), so the values wrap around every 256.
        val video = File(add.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // the player reads the clip's length before the upload, as a device's decoder would
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(5000, 0))
        val cover = File(add.cacheDir, "cover.png").apply { writeBytes(ByteArray(64)) }
        add.findViewById<View>(R.id.tv2).performClick()
        idle()
        // Answers the latest for-result request on the add screen with a one-item "selectItems"
        // list, so it must be called right after the tap that opened the picker.
        fun pick(f: File) = shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("selectItems", arrayListOf(f.path)))
        pick(video)
        add.findViewById<View>(R.id.tv4).performClick()
        idle()
        pick(cover)
        add.findViewById<EditText>(R.id.etVideoTitle).setText("产品演示")
        Thread.sleep(1100) // the card screen drops a reload asked within 1 s of the last
        add.findViewById<View>(R.id.btnNext).performClick()
        val card = server.table("card")["201"]!!
        idleUntil("video added") { card.getAsJsonArray("videoList").any { it.asJsonObject.get("videoTitle").asString == "产品演示" } }
        idleUntil("closed") { add.isFinishing }
        // the card's list reloads; the new video opens, and deleting the seeded one removes it from the server
        val list = ui.findViewById<RecyclerView>(R.id.rv2)
        // Each check advances the looper 50 ms. It waits until the adapter reports 2 items and
        // both rows are laid out, because the children are used by index next.
        idleUntil("two videos") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); list.adapter!!.itemCount == 2 && list.childCount == 2 }
        // Child 1 is the newly added video, and tapping it opens CardDetailUI with its title.
        val player = tap(list.getChildAt(1), CardDetailUI::class.java)
        idleUntil("video opened") { player.findViewById<TextView>(R.id.tvTitle).text.toString() == "产品演示" }
        // The second pause keeps the reload after the delete outside the 1 s window of the
        // previous reload.
        Thread.sleep(1100)
        // Child 0 is the seeded video. Its deletion must shrink the server's videoList to one
        // entry.
        list.getChildAt(0).findViewById<View>(R.id.btnDel).performClick()
        idleUntil("video deleted") { card.getAsJsonArray("videoList").size() == 1 }
        idleUntil("list reloaded") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun editEnterpriseProfile() {
        val ui = tap(mine("15500000001").findViewById(R.id.btn3), EditEnterpriseUI::class.java)
        idleUntil("company loaded") { ui.findViewById<EditText>(R.id.et1).text.isNotEmpty() }
        ui.findViewById<EditText>(R.id.etCompanyNotice).setText("全新企业公告")
        // Save is pressed only after tv5 also shows text, not just after et1 does.
        idleUntil("industry shown") { ui.findViewById<TextView>(R.id.tv5).text.isNotEmpty() }
        ui.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("saved") { server.companies()["101"]!!.get("companyNotice").asString == "全新企业公告" }
        idleUntil("closed") { ui.isFinishing }
    }

    @Test
    fun switchToAnotherEnterprise() {
        loginAs("15500000003")
        joinQingHe("周子航", "15500000003")
        val list = tap(mine("15500000003").findViewById(R.id.btn4), SwitchingEnterprisesUI::class.java)
        val next = tap(rowOnceShown(list.window.decorView, "广州青禾贸易有限公司"), SwitchingEnterprisesNextUI::class.java)
        next.findViewById<View>(R.id.ivPhone).performClick()
        // The switch counts as done once user "3" on the server points at company 102.
        idleUntil("switched") { server.table("user")["3"]!!.get("companyId").asString == "102" }
        idleUntil("closed") { next.isFinishing }
    }

    @Test
    fun quitAnEnterprise() {
        loginAs("15500000004")
        joinQingHe("吴思远", "15500000004")
        val list = tap(mine("15500000004").findViewById(R.id.btn4), SwitchingEnterprisesUI::class.java)
        val next = tap(rowOnceShown(list.window.decorView, "广州青禾贸易有限公司"), SwitchingEnterprisesNextUI::class.java)
        // btn2 asks to quit the enterprise, and the confirm dialog's text is checked before
        // confirming.
        next.findViewById<View>(R.id.btn2).performClick()
        val dialog = latestDialog()!!
        assertTrue(texts(dialog.window!!.decorView).contains("是否需要退出该企业?"))
        dialog.findViewById<View>(R.id.baseDialogConfirm).performClick()
        // The wait ends once no card for user "4" in company 102 is left on the server. The app
        // must then start LoginUI.
        idleUntil("quit") { server.table("card").values.none { it.get("userId").asString == "4" && it.get("companyId").asString == "102" } }
        idleUntil("login") { generateSequence { nextStarted() }.any { it.component?.className == LoginUI::class.java.name } }
    }

    @Test
    fun enterpriseServiceCallsAndShares() {
        val ui = tap(mine("15500000001").findViewById(R.id.btnQiYe), QiYeFuWuUI::class.java)
        idleUntil("company shown") { ui.findViewById<TextView>(R.id.tvName).text.toString() == server.companies()["101"]!!.get("companyName").asString }
        ui.findViewById<View>(R.id.btnQiYe3).performClick()
        // A share counts as made once ShareAction.SHARED is not empty.
        idleUntil("shared") { ShareAction.SHARED.isNotEmpty() }
        ui.findViewById<View>(R.id.btnQiYe).performClick()
        idleUntil("call dialog") { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).contains("呼叫  400-800-1234") }
    }

    @Test
    fun agentSetsCardQuotaAndSeesTheLog() {
        val ui = tap(mine("15500000001").findViewById(R.id.btn5), AgentUI::class.java)
        val item = rowOnceShown(ui.window.decorView, "广州青禾贸易有限公司")
        item.findViewById<View>(R.id.tvSetting).performClick()
        idle()
        // The quota dialog is the DialogFragment tagged "dialog". Its only EditText takes the
        // number, and the positive button submits it.
        val dialog = (ui.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog!!
        (find(dialog.window!!.decorView) { it is EditText } as EditText).setText("8")
        (dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Company 102's availableNum must become "8", the number typed in.
        idleUntil("quota set") { server.companies()["102"]!!.get("availableNum").asString == "8" }
        val log = tap(ui.findViewById(R.id.ivRecord), AgentConfigRecordUI::class.java)
        // The record screen must list a row with the same number just set.
        rowOnceShown(log.window.decorView, "你向广州青禾贸易有限公司配置了8个名片数")
    }
}
