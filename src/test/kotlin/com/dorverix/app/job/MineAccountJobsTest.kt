/*
 * Tests the account side of the "我的" tab: quick phrases, FAQ search and rating, feedback, reports,
 * the service call, tutorials, settings, changing the bound phone or WeChat, logging out, deleting
 * the account and the WeChat entry activities. Most tests start from mine() in MineJobsBase and
 * use tap(view, cls) to reach a screen. They then act and check both the stub server's tables and
 * the latest toast. The WeChat change test sets stub system properties and clears them in finally.
 * The pay entry test registers a PayEvents subscriber on EventBus only for its own run.
 */
package com.dorverix.app.job

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.base.library.ui.WebUI
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.ui.activity.AddChangYongYuUI
import com.dorverix.app.ui.activity.ChangYongYuUI
import com.dorverix.app.ui.activity.FeedbackUI
import com.dorverix.app.ui.activity.HelpFeedbackUI
import com.dorverix.app.ui.activity.LoginUI
import com.dorverix.app.ui.activity.QuestionDetailsUI
import com.dorverix.app.ui.activity.ReportingUI
import com.dorverix.app.ui.activity.SettingUI
import com.dorverix.app.ui.activity.SwitchingPhoneUI
import com.dorverix.app.ui.activity.SwitchingWeChatUI
import com.dorverix.app.ui.activity.UseTutorialUI
import com.dorverix.app.ui.activity.WelcomeUI
import com.dorverix.app.ui.activity.YingSiSettingUI
import com.dorverix.app.ui.activity.ZhuXiaoUI
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.dorverix.app.wxapi.WXEntryActivity
import com.dorverix.app.wxapi.WXPayEntryActivity
import com.dorverix.stubs.server.Server
import com.pay.PayEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Phrases, help, feedback, settings, my account and the WeChat host entries. */
class MineAccountJobsTest : MineJobsBase() {

    /**
     * generateSequence stops at the first null, so this drains started intents until one names
     * cls. Intents for other screens are used up on the way. An empty queue gives false, and
     * idleUntil checks again.
     */
    private fun started(cls: Class<*>) = idleUntil("${cls.simpleName} started") {
        generateSequence { nextStarted() }.any { it.component?.className == cls.name }
    }

    /**
     * Rows are kept only when they match the user and have type "1", then sorted by "order" read
     * as a double. That sorts numerically, so order 2 comes before 10, where a string sort would
     * put "10" first.
     */
    private fun phrases(userId: String) = server.table("phrase").values
        .filter { it.get("userId").asString == userId && it.get("type").asString == "1" }
        .sortedBy { it.get("order").asDouble }.map { it.get("text").asString }

    @Test
    fun quickPhrasesAddEditMoveDelete() {
        val list = tap(mine("15500000001").findViewById(R.id.btn6), ChangYongYuUI::class.java)
        rowOnceShown(list.window.decorView, "稍后给您回电")
        val add = tap(list.findViewById(R.id.btnAdd), AddChangYongYuUI::class.java)
        // An empty submit must toast the text box's own hint text, so the assertion reads the hint
        // instead of a fixed string.
        add.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(add.findViewById<EditText>(R.id.et).hint.toString(), toast())
        add.findViewById<EditText>(R.id.et).setText("欢迎来访")
        // The second Next on the add screen needs later() first, for the same reason again() uses
        // it in MaterialJobsTest.
        later()
        add.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("added") { phrases("1").last() == "欢迎来访" }
        val edit = tap(rowOnceShown(list.window.decorView, "欢迎来访").findViewById(R.id.btnEdit), AddChangYongYuUI::class.java)
        edit.findViewById<EditText>(R.id.et).setText("欢迎您来访")
        edit.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("edited") { phrases("1").last() == "欢迎您来访" }
        // btn3 moves the phrase up one place: from last it lands between the two seeded phrases.
        rowOnceShown(list.window.decorView, "欢迎您来访").findViewById<View>(R.id.btn3).performClick()
        idleUntil("moved up") { phrases("1") == listOf("您好，很高兴为您服务", "欢迎您来访", "稍后给您回电") }
        // ivPhone on the same row deletes the phrase, leaving the two seeded ones in their
        // original order.
        rowOnceShown(list.window.decorView, "欢迎您来访").findViewById<View>(R.id.ivPhone).performClick()
        idleUntil("deleted") { phrases("1") == listOf("您好，很高兴为您服务", "稍后给您回电") }
    }

    @Test
    fun searchFaqReadAndRate() {
        val help = tap(mine("15500000002").findViewById(R.id.btn10), HelpFeedbackUI::class.java)
        rowOnceShown(help.window.decorView, "如何创建企业？")
        help.findViewById<EditText>(R.id.etSearch).setText("名片")
        help.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Each check advances the main looper by 50 ms, which lets delayed work for the search
        // run. The wait ends once the non-matching FAQ row is gone.
        idleUntil("filtered") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); find(help.window.decorView) { it is TextView && it.text == "如何创建企业？" } == null }
        val detail = tap(rowOnceShown(help.window.decorView, "怎样编辑名片？"), QuestionDetailsUI::class.java)
        assertEquals("在“我的”页面点击名片进入编辑。", detail.findViewById<TextView>(R.id.tvContent).text.toString())
        detail.findViewById<View>(R.id.ivPhone).performClick()
        // The ?. makes a missing helpfulNum count as not yet rated, so the check keeps waiting
        // instead of throwing.
        idleUntil("rated") { server.table("help")["903"]!!.get("helpfulNum")?.asInt == 1 }
        idleUntil("thanks") { toast() == "感谢您的认可" }
    }

    @Test
    fun sendFeedback() {
        // This test logs in and launches HelpFeedbackUI directly, without going through the "我的"
        // tab.
        loginAs("15500000002")
        val help = launch(HelpFeedbackUI::class.java)
        val ui = tap(help.findViewById(R.id.ivPhone), FeedbackUI::class.java)
        ui.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(ui.findViewById<EditText>(R.id.et).hint.toString(), toast())
        ui.findViewById<EditText>(R.id.et).setText("希望增加导出功能")
        later()
        ui.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("sent") { server.table("feedback").values.any { it.get("content").asString == "希望增加导出功能" } }
        idleUntil("toast") { toast() == "提交成功" }
    }

    @Test
    fun callCustomerService() {
        val me = mine("15500000002")
        me.findViewById<View>(R.id.btn9).performClick()
        idleUntil("call dialog") { ShadowDialog.getShownDialogs().any { it is CallPhoneDialog } }
        // last takes the most recently shown CallPhoneDialog, in case more than one was shown.
        val dialog = ShadowDialog.getShownDialogs().last { it is CallPhoneDialog }
        dialog.findViewById<View>(R.id.tvPhone).performClick()
        idle()
        // first throws NoSuchElementException if no ACTION_DIAL intent was started, which fails
        // the test.
        val dial = generateSequence { nextStarted() }.first { it.action == Intent.ACTION_DIAL }
        assertEquals("tel:400-800-1234", dial.data.toString())
    }

    @Test
    fun reportAProblem() {
        val ui = tap(mine("15500000002").findViewById(R.id.btn12), ReportingUI::class.java)
        ui.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(ui.findViewById<EditText>(R.id.et).hint.toString(), toast())
        ui.findViewById<EditText>(R.id.et).setText("有人冒用我公司名称")
        later()
        ui.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("reported") { server.table("feedback").values.any { it.get("content").asString == "有人冒用我公司名称" } }
        idleUntil("closed") { ui.isFinishing }
        assertEquals("提交成功", toast())
    }

    @Test
    fun usageTutorials() {
        val ui = tap(mine("15500000002").findViewById(R.id.btn7), UseTutorialUI::class.java)
        val web = tap(rowOnceShown(ui.window.decorView, "新手教程：创建你的名片"), WebUI::class.java)
        assertNotNull(web)
    }

    @Test
    fun settingsClearCacheAndPages() {
        loginAs("15500000002")
        // 300 * 1024 = 307200 bytes are written to the cache before the screen opens, so the shown
        // cache size must change after cleaning.
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(300 * 1024))
        val ui = tap(mine("15500000002").findViewById(R.id.btn11), SettingUI::class.java)
        assertEquals("v1.0", ui.findViewById<TextView>(R.id.tvVersionName).text.toString())
        val before = ui.findViewById<TextView>(R.id.tvClean).text.toString()
        ui.findViewById<View>(R.id.btnClean).performClick()
        assertEquals("缓存已清理", toast())
        assertNotEquals(before, ui.findViewById<TextView>(R.id.tvClean).text.toString())
        assertTrue(!File(app.cacheDir, "junk.bin").exists())
        tap(ui.findViewById(R.id.btnAbout), WebUI::class.java)
        tap(ui.findViewById(R.id.btnYingSi), WebUI::class.java)
        tap(ui.findViewById(R.id.btnYongHuXieYi), WebUI::class.java)
        // tv6 must start the system's application details settings screen, checked by the intent
        // action alone.
        ui.findViewById<View>(R.id.tv6).performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted()!!.action)
    }

    @Test
    fun changeBoundPhone() {
        val settings = tap(mine("15500000003").findViewById(R.id.btn11), SettingUI::class.java)
        val ui = tap(settings.findViewById(R.id.btnSwitchingPhone), SwitchingPhoneUI::class.java)
        // The code sent at login is kept, so the wait below can tell a new code from it.
        val loginCode = Server.lastSmsCode("15500000003")
        ui.findViewById<View>(R.id.tv6).performClick()
        // The wait ends only when tv6 is disabled and the last code for the old number differs
        // from the login code.
        idleUntil("code sent to the old phone") { !ui.findViewById<View>(R.id.tv6).isEnabled && Server.lastSmsCode("15500000003") != loginCode }
        ui.findViewById<EditText>(R.id.etPhone).setText("15500000012")
        ui.findViewById<View>(R.id.ivPhone).performClick()
        idleUntil("changed") { ui.isFinishing && toast() == "更换成功" }
        assertEquals("15500000012", server.table("user")["3"]!!.get("phone").asString)
        assertEquals("15500000012", YouMiApplication.getLoginData()!!.phone)
    }

    @Test
    fun changeBoundWeChat() {
        // Both properties are set before any screen opens, so the stub's WeChat answer carries
        // this openid and name. finally clears them for the tests that follow.
        System.setProperty("stub.wechat.openid", "wx-new-open-id")
        System.setProperty("stub.wechat.name", "新微信")
        try {
            val settings = tap(mine("15500000003").findViewById(R.id.btn11), SettingUI::class.java)
            val ui = tap(settings.findViewById(R.id.btnSwitchingWeChat), SwitchingWeChatUI::class.java)
            ui.findViewById<View>(R.id.ivPhone).performClick()
            idleUntil("changed") { ui.isFinishing && toast() == "更换成功" }
            assertEquals("wx-new-open-id", server.table("user")["3"]!!.get("openid").asString)
            assertEquals("新微信", YouMiApplication.getLoginData()!!.weChatUserName)
        } finally {
            System.clearProperty("stub.wechat.openid")
            System.clearProperty("stub.wechat.name")
        }
    }

    @Test
    fun logOutThenNextStartGoesToLogin() {
        val ui = tap(mine("15500000002").findViewById(R.id.btn11), SettingUI::class.java)
        ui.findViewById<View>(R.id.btnTui).performClick()
        // After logging out, the app must start LoginUI. A fresh WelcomeUI launch must then also
        // start LoginUI, which shows the logout outlasts the session.
        started(LoginUI::class.java)
        launch(WelcomeUI::class.java)
        started(LoginUI::class.java)
    }

    @Test
    fun deleteMyAccount() {
        // loginAs returns the user, whose userId is the key later expected to vanish from the
        // "user" table.
        val user = loginAs("15500000014")
        val privacy = tap(mine("15500000014").findViewById(R.id.btn8), YingSiSettingUI::class.java)
        assertEquals("注册手机号：15500000014", privacy.findViewById<TextView>(R.id.tv1).text.toString())
        val ui = tap(privacy.findViewById(R.id.btn2), ZhuXiaoUI::class.java)
        ui.findViewById<View>(R.id.btnDel).performClick()
        idleUntil("deleted") { server.table("user")[user.userId] == null }
        idleUntil("toast") { ShadowToast.showedToast("注销成功") } // a later toast may cover it
    }

    /**
     * Collects every PayEvent posted while it is registered, in the order they arrive.
     */
    class PayEvents { val got = ArrayList<PayEvent>(); @Subscribe fun on(e: PayEvent) { got.add(e) } }

    @Test
    fun weChatHostEntriesHandleWhatWeChatHandsBack() {
        val events = PayEvents()
        EventBus.getDefault().register(events)
        try {
            // The intent imitates WeChat's reply to a pay command. The err code -2 handed in must
            // come out as resultCode 2 on the PayEvent.
            val pay = Intent(app, WXPayEntryActivity::class.java).putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)
            val ui = Robolectric.buildActivity(WXPayEntryActivity::class.java, pay).also { screens.add(it) }.setup().get()
            idle()
            assertTrue(ui.isFinishing)
            assertEquals(listOf(2), events.got.map { it.resultCode })
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(events)
        }
        // WXEntryActivity is started with no intent extras and must finish straight away.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java).also { screens.add(it) }.setup().get().isFinishing)
    }
}
