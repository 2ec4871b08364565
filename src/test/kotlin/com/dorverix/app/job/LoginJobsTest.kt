/*
 * Drives the login and enterprise-setup screens end to end under Robolectric against the test
 * server, checking both what the screens show and what the server's tables hold afterwards. Each
 * test launches a screen, types and taps through the private helpers, then follows the chain of
 * activity starts with startedOnly or next, which drain the queue of started intents until the
 * wanted class appears. Toast checks count shown toasts, so they catch a missing or extra toast.
 * Tests that set system properties or an Rx scheduler handler depend on clearStandIns running
 * after each test to undo them.
 */
package com.dorverix.app.job

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.utils.FileUtils
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.presenter.GetUserInfoPresenter
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.ApplyJoinUI
import com.dorverix.app.ui.activity.AuthCodeLoginUI
import com.dorverix.app.ui.activity.AuthCodeLoginUI2
import com.dorverix.app.ui.activity.CheckFenLeiUI
import com.dorverix.app.ui.activity.CheckHangYeXiuUI
import com.dorverix.app.ui.activity.ChoosingBusinessUI
import com.dorverix.app.ui.activity.CreateBusinessUI
import com.dorverix.app.ui.activity.CreateEnterpriseUI
import com.dorverix.app.ui.activity.EditEnterpriseUI
import com.dorverix.app.ui.activity.EnterpriseSecretOrderUI
import com.dorverix.app.ui.activity.InformationUI
import com.dorverix.app.ui.activity.InformationUI1
import com.dorverix.app.ui.activity.LoginUI
import com.dorverix.app.ui.activity.RegistrationUI
import com.dorverix.app.ui.activity.SearchEnterpriseForKeyNextUI
import com.dorverix.app.ui.activity.SearchEnterpriseForKeyUI
import com.dorverix.app.ui.activity.SearchEnterpriseUI
import com.dorverix.stubs.server.Server
import com.google.gson.JsonObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Logging in and setting up an enterprise, and the screens nothing starts. */
class LoginJobsTest : AppTest() {

    @Before
    fun sdks() = app.initAllSdk() // done once the privacy policy is accepted

    /**
     * Runs after every test, so one test's phone, WeChat ids or TestScheduler never leak into the
     * next; a null handler puts RxJava back on its default computation scheduler.
     */
    @After
    fun clearStandIns() {
        System.clearProperty("stub.onekey.phone")
        System.clearProperty("stub.wechat.openid")
        System.clearProperty("stub.wechat.unionid")
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    /** Waits until the app starts [cls], skipping other starts; returns its intent. */
    private fun startedOnly(cls: Class<*>): Intent {
        // Each pass pops started intents until one names cls or the queue is empty; an empty queue
        // makes the check report false so idleUntil can run more work and try again.
        var found: Intent? = null
        idleUntil("start of ${cls.simpleName}") {
            while (found == null) {
                val i = nextStarted() ?: break
                // Intents naming another class are consumed and dropped, so a later startedOnly
                // cannot find them.
                if (i.component?.className == cls.name) found = i
            }
            found != null
        }
        return found!!
    }

    /** Waits until the app starts [cls] and launches it as the host would. */
    private fun <T : Activity> next(cls: Class<T>): T = launch(cls, startedOnly(cls))

    /** Clicks [id]; waits out the double-click guard first, so a button can be clicked again. */
    private fun Activity.tap(id: Int) {
        // idle() after the click lets the click's work and any activity starts it causes finish
        // before the caller checks.
        later()
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Only sets the text, with no click; the code screens submit on this alone, so typing a code
     * is enough to log in.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The toast that [action] shows (fails if it shows none). */
    private fun toastOf(action: () -> Unit): String {
        // Comparing counts rather than the latest text keeps an older toast with the same text
        // from passing; the count must rise by exactly one.
        val before = ShadowToast.shownToastCount()
        action()
        assertEquals("a toast", before + 1, ShadowToast.shownToastCount())
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /**
     * Looks only at the latest toast, so it passes at once if that toast already has this text.
     */
    private fun awaitToast(text: String) = idleUntil("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Asks for clickable spans over the first character of the first occurrence of word, e.g. word
     * at index 5 gives the range 5 to 6; single() fails unless exactly one span covers it.
     */
    private fun clickSpan(tv: TextView, word: String) {
        val text = tv.text as Spanned
        val at = text.toString().indexOf(word)
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(tv)
        idle()
    }

    /**
     * Fails unless exactly one user row has this phone, which is why each test uses its own
     * number.
     */
    private fun user(phone: String) = server.table("user").values.single { it.get("phone")?.asString == phone }

    /**
     * Clicked directly rather than through tap, so no guard wait or idle follows.
     */
    private fun LoginUI.agree() = findViewById<View>(R.id.ivRule).performClick()

    @Test
    fun oneClickLoginOpensHomeOrCompanySetup() {
        System.setProperty("stub.onekey.phone", "15500000002")
        var login = launch(LoginUI::class.java)
        // Without agreement the first tap only shows the agreement toast and starts nothing.
        assertEquals("请阅读并同意示例应用《用户协议》和《隐私协议》", toastOf { login.tap(R.id.btnLogin) })
        login.agree()
        login.tap(R.id.btnLogin)
        startedOnly(AppHomeUI::class.java)
        // This number is already known to the server and belongs to company 102.
        assertEquals("102", YouMiApplication.loginData!!.companyId)

        // a number the server has not seen: a new user, who sets up a company next
        System.setProperty("stub.onekey.phone", "15600000013")
        login = launch(LoginUI::class.java)
        login.agree()
        login.tap(R.id.btnLogin)
        startedOnly(CreateEnterpriseUI::class.java)
        // The server records the new user with companyId "0", meaning no company yet.
        assertEquals("0", user("15600000013").get("companyId").asString)
    }

    @Test
    fun weChatLoginWithoutPhoneBindsOne() {
        System.setProperty("stub.wechat.openid", "wx-open-8")
        System.setProperty("stub.wechat.unionid", "wx-union-8")
        val login = launch(LoginUI::class.java)
        login.agree()
        login.tap(R.id.btnWeChat)
        val reg = next(RegistrationUI::class.java)
        // A null phone and an empty one are treated alike here.
        assertEquals("", YouMiApplication.loginData!!.phone ?: "")
        reg.type(R.id.etPhone, "1560000")
        // A seven-digit number is refused by the screen before anything is sent.
        assertEquals("请输入正确的手机号", toastOf { reg.tap(R.id.btnNext) })
        reg.type(R.id.etPhone, "15600000033")
        reg.tap(R.id.btnNext)
        val bind = next(AuthCodeLoginUI2::class.java)
        assertEquals("绑定手机号", bind.findViewById<TextView>(R.id.tv1).text)
        // The code is sent asynchronously, so the test waits until the server has stored one for
        // this number.
        idleUntil("code sent") { Server.lastSmsCode("15600000033") != null }
        val sent = Server.lastSmsCode("15600000033")!!
        // a wrong code binds nothing
        bind.type(R.id.etPhone, if (sent == "000000") "111111" else "000000")
        awaitToast("验证码错误")
        assertEquals("", YouMiApplication.loginData!!.phone ?: "")
        bind.type(R.id.etPhone, sent)
        startedOnly(CreateEnterpriseUI::class.java)
        assertEquals("15600000033", YouMiApplication.loginData!!.phone)
        // The WeChat openid ends up on the user row that owns the bound phone.
        assertEquals("wx-open-8", user("15600000033").get("openid").asString)
    }

    @Test
    fun smsCodeLoginRefusesAWrongCodeThenOpensHome() {
        val clock = TestScheduler() // the resend countdown runs on it
        // Every request for the computation scheduler gets this clock, so the countdown only moves
        // when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val login = launch(LoginUI::class.java)
        login.agree()
        login.tap(R.id.btnCodeLogin)
        // The count taken here means codeSent only matches a toast shown after this point.
        var toasts = ShadowToast.shownToastCount()
        val phone = next(AuthCodeLoginUI::class.java).apply { type(R.id.etPhone, "15500000003") }
        val code = next(AuthCodeLoginUI2::class.java)
        val resend = code.findViewById<TextView>(R.id.tv5)
        // The sent message is read from the toast's view texts, since this toast carries a view
        // rather than plain text.
        val codeSent = { ShadowToast.shownToastCount() > toasts && texts(ShadowToast.getLatestToast().view).contains("验证码已发送，倒计时结束后可重新获取") }
        idleUntil("code sent", done = codeSent)
        // Runs the countdown tick due at time zero, which shows "59s" and disables resend.
        clock.triggerActions()
        idle()
        assertTrue(resend.text == "59s" && !resend.isEnabled)
        // Moving the clock 60 seconds runs the remaining ticks, after which resend is enabled
        // again.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        idle()
        assertTrue(resend.text == "重新获取" && resend.isEnabled)
        // New baseline, so the resend must show a fresh toast for codeSent to pass.
        toasts = ShadowToast.shownToastCount()
        code.tap(R.id.tv5)
        idleUntil("code sent again", done = codeSent)
        clock.triggerActions()
        idle()
        assertEquals("59s", resend.text)
        // The latest code, sent by the resend, is the one that logs in.
        val sent = Server.lastSmsCode("15500000003")!!
        code.type(R.id.etPhone, if (sent == "000000") "111111" else "000000")
        awaitToast("验证码错误或已失效")
        code.type(R.id.etPhone, sent)
        startedOnly(AppHomeUI::class.java)
        // This phone's existing card on the server is 203.
        assertEquals("203", YouMiApplication.loginData!!.cardId)
        // home is the only screen left: the login screens close
        assertTrue(login.isFinishing && phone.isFinishing && code.isFinishing)
    }

    @Test
    fun createMyEnterpriseThenHome() {
        loginAs("15600000044")
        val ui = launch(CreateEnterpriseUI::class.java)
        // Fields are checked in order: the name first, then the password in et5.
        assertEquals("请输入企业名称", toastOf { ui.tap(R.id.btnSave) })
        ui.type(R.id.et1, "测试星河科技")
        ui.type(R.id.et3, "赵管理")
        assertEquals("请设置企业口令", toastOf { ui.tap(R.id.btnSave) })
        ui.type(R.id.et5, "xh123")
        ui.tap(R.id.btnCity)
        // The city dialog is confirmed with whatever it preselects; the test only needs a
        // non-empty result.
        rowOnceShown(latestDialog()!!.window!!.decorView, "确定").performClick()
        val city = ui.findViewById<TextView>(R.id.tvCity1).text.toString()
        assertTrue(city.isNotEmpty())
        ui.tap(R.id.btnSave)
        awaitToast("创建成功")
        startedOnly(AppHomeUI::class.java)
        assertTrue(ui.isFinishing)
        val company = server.companies().values.single { it.get("companyName").asString == "测试星河科技" }
        // The screen shows province, city and district joined with no separator.
        assertEquals(city, company.get("province").asString + company.get("city").asString + company.get("district").asString)
        assertEquals("xh123", company.get("password").asString)
        assertEquals(company.get("companyId").asString, YouMiApplication.loginData!!.companyId)
        // Creating a company also gives its creator a card, so cardId is no longer "0".
        assertTrue(YouMiApplication.loginData!!.cardId != "0")
    }

    @Test
    fun findAnEnterpriseAndJoinWithItsKey() {
        loginAs("15600000055")
        // The join button on the create screen leads to the search-by-key flow.
        launch(CreateEnterpriseUI::class.java).tap(R.id.btnJoin)
        val search = next(SearchEnterpriseForKeyUI::class.java)
        assertEquals("请输入企业名称", toastOf { search.tap(R.id.btnPost) })
        search.type(R.id.et2, "云帆")
        search.tap(R.id.btnPost)
        val found = next(SearchEnterpriseForKeyNextUI::class.java)
        // The click goes to the join button inside the matching row, not the row itself.
        rowOnceShown(found.window.decorView, "深圳云帆科技有限公司").findViewById<View>(R.id.btnJoin).performClick()
        val key = next(EnterpriseSecretOrderUI::class.java)
        key.type(R.id.et2, "wrong")
        key.type(R.id.et3, "钱新人")
        key.tap(R.id.btnPost)
        // A wrong key is refused and nothing is joined, so the same screen can post again.
        awaitToast("企业口令错误")
        key.type(R.id.et2, "yf2024")
        key.tap(R.id.btnPost)
        startedOnly(AppHomeUI::class.java)
        // Joining closes the search, result and key screens.
        assertTrue(search.isFinishing && found.isFinishing && key.isFinishing)
        val card = server.table("card").values.single { it.get("name").asString == "钱新人" }
        assertEquals("101", card.get("companyId").asString)
        assertEquals(card.get("cardId").asString, YouMiApplication.loginData!!.cardId)
    }

    @Test
    fun createEnterpriseWithFullProfileFromSearchFooterThenChooseIt() {
        loginAs("15600000066")
        // The query matches no company, so the list shows only its footer row with the create
        // link.
        val found = launch(SearchEnterpriseForKeyNextUI::class.java, Intent().putExtra("ID", "无此企业"))
        clickSpan(rowOnceShown(found.window.decorView, "没搜到我的企业？创建企业").findViewById(R.id.tvHint), "创建企业")
        val edit = next(EditEnterpriseUI::class.java)
        assertEquals("创建企业", edit.findViewById<TextView>(R.id.tvTitle).text)
        edit.type(R.id.et1, "测试海岳传媒")
        assertEquals("请选择所属行业", toastOf { edit.tap(R.id.btnSave) })

        // industry and product category come from their picker screens
        edit.tap(R.id.btnHangYe)
        val industry = next(CheckHangYeXiuUI::class.java)
        // The first list picks a group and the second picks the item within it; only the second
        // choice reaches the editor.
        rowOnceShown(industry.findViewById(R.id.rv), "餐饮").performClick()
        idle()
        rowOnceShown(industry.findViewById(R.id.rv1), "餐饮").performClick()
        idle()
        assertEquals("餐饮", edit.findViewById<TextView>(R.id.tv5).text)
        edit.tap(R.id.btnFenLei)
        rowOnceShown(next(CheckFenLeiUI::class.java).window.decorView, "服务").performClick()
        idle()
        assertEquals("服务", edit.findViewById<TextView>(R.id.tv7).text)

        // the logo: picked, cropped, then uploaded to the file store
        edit.findViewById<View>(R.id.ivAvatar).performClick()
        // Tapping the logo starts a picker for a result; its reply names the picked file under
        // selectItems.
        val pick = shadowOf(edit).nextStartedActivityForResult.intent
        val picked = File(app.filesDir, "logo.jpg")
        picked.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra("selectItems", arrayListOf(picked.path)))
        // After the pick the editor starts a crop for a result, whose output URI says where the
        // cropped image goes.
        val crop = shadowOf(edit).nextStartedActivityForResult.intent
        val out = crop.getParcelableExtra<Uri>("output")!!
        // The test writes the crop's output itself, into the temp cache folder under the URI's
        // last path segment.
        picked.copyTo(File(FileUtils.getSdCache(FileUtils.temp), out.lastPathSegment!!))
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Intent())
        // The editor sets the avatar's content description once the upload is done, which marks
        // its end.
        idleUntil("logo uploaded") { !edit.findViewById<View>(R.id.ivAvatar).contentDescription.isNullOrEmpty() }

        edit.type(R.id.et2, "hy666")
        edit.tap(R.id.btnSave)
        val choose = next(ChoosingBusinessUI::class.java)
        val company = server.companies().values.single { it.get("companyName").asString == "测试海岳传媒" }
        // These picks are stored on the company as industry 2 and tag 2.
        assertEquals("2", company.get("industryId").asString)
        assertEquals("2", company.get("companyTag").asString)
        val logo = company.get("companyLogo").asString
        // The uploaded logo's address lies under the server's oss/ path.
        assertTrue(logo, logo.startsWith(server.url() + "oss/"))
        // no card in it yet: choosing it leads on to making one
        rowOnceShown(choose.window.decorView, "测试海岳传媒").performClick()
        val apply = startedOnly(ApplyJoinUI::class.java)
        // The company's id travels to ApplyJoinUI in the ID1 extra.
        assertEquals(company.get("companyId").asString, apply.getStringExtra("ID1"))
    }

    @Test
    fun chooseWhichEnterpriseToEnter() {
        loginAs("15600000077")
        // Both companies are made through the API directly, signed by ApiService.sign; code "200"
        // means each was created.
        val api = RetrofitManager.service
        for (name in listOf("测试甲公司", "测试乙公司")) {
            val p = JsonObject().apply { addProperty("companyName", name); addProperty("userName", "孙选择") }
            assertEquals("200", api.newAddCompany(ApiService.sign(p)).blockingFirst().code)
        }
        loginAs("15600000077") // now current in 测试乙公司
        val choose = launch(ChoosingBusinessUI::class.java)
        // The first lookup only waits until the list has loaded with both companies.
        rowOnceShown(choose.window.decorView, "测试乙公司")
        rowOnceShown(choose.window.decorView, "测试甲公司").performClick()
        // Home is launched from the very intent the choice started.
        val home = launch(AppHomeUI::class.java, startedOnly(AppHomeUI::class.java))
        // home's user info comes from the server: the choice holds there too
        idleUntil("home's user info") { home.findViewById<View>(R.id.btnDaoHang2).hasOnClickListeners() }
        val first = server.companies().values.single { it.get("companyName").asString == "测试甲公司" }
        assertEquals(first.get("companyId").asString, YouMiApplication.loginData!!.companyId)
        // The expected card is the one row in the card table whose companyId matches the chosen
        // company.
        assertEquals(server.table("card").values.single { it.get("companyId") == first.get("companyId") }.get("cardId").asString,
            YouMiApplication.loginData!!.cardId)
    }

    @Test
    fun screensNothingStartsDoTheirJobs() {
        loginAs("15600000088")
        launch(InformationUI::class.java).tap(R.id.btnNext)
        startedOnly(CreateEnterpriseUI::class.java)
        val info1 = launch(InformationUI1::class.java)
        info1.tap(R.id.tv6)
        // The extra defaults to true here, so the check fails both when it is true and when it is
        // missing.
        assertTrue(!startedOnly(EditEnterpriseUI::class.java).getBooleanExtra("ID", true))
        info1.tap(R.id.tv3)
        val search = next(SearchEnterpriseUI::class.java)
        // On this screen btnCance runs the search and checks for an empty name first.
        assertEquals("请输入企业名称", toastOf { search.tap(R.id.btnCance) })
        search.type(R.id.et2, "青禾")
        search.tap(R.id.btnCance)
        rowOnceShown(search.window.decorView, "广州青禾贸易有限公司").findViewById<View>(R.id.btnJoin).performClick()
        // The found company's id 102 is passed on in ID1.
        assertEquals("102", startedOnly(ApplyJoinUI::class.java).getStringExtra("ID1"))

        val old = launch(CreateBusinessUI::class.java)
        assertEquals("请输入企业名称", toastOf { old.tap(R.id.btnPost) })
        old.type(R.id.et1, "测试旧表单企业")
        old.tap(R.id.btnPost)
        startedOnly(ChoosingBusinessUI::class.java)
        val made = server.companies().values.single { it.get("companyName").asString == "测试旧表单企业" }
        // The company made through the older form names the logged-in user as its admin.
        assertEquals(user("15600000088").get("userId").asString, made.get("adminUserId").asString)
    }

    @Test
    fun rejectedLoginSendsUserBackToLogin() {
        // the server refuses a stale token with -1
        loginAs("15600000099")
        YouMiApplication.loginData!!.token = "stale"
        launch(ChoosingBusinessUI::class.java)
        // A refused request sends the app to LoginUI and clears the login data.
        startedOnly(LoginUI::class.java)
        assertNull(YouMiApplication.loginData)
        // codes 5 and 402 do the same
        val ui = launch(CreateEnterpriseUI::class.java)
        // Drains all pending starts, so only a LoginUI start caused by the loop below can satisfy
        // startedOnly.
        while (nextStarted() != null) Unit
        for (code in listOf("5", "402")) {
            loginAs("15600000099")
            // The presenter reports to the already-open screen, which supplies the context for the
            // start.
            val presenter = GetUserInfoPresenter().apply { attachView(ui) }
            // The given lambda throws if called, so the test fails if these codes are passed on
            // instead of logging the user out.
            presenter.checkConsumer<Any> { throw AssertionError("passed on") }.accept(BaseBean<Any>().apply { this.code = code })
            startedOnly(LoginUI::class.java)
            assertNull(YouMiApplication.loginData)
        }
    }
}
