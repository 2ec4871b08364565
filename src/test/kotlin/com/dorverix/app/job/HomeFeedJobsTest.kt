/*
 * Drives the home tab under Robolectric. Each test calls homeFm before touching the UI, which
 * finds the AppHomeFm inside AppHomeUI and the feed fragments under its child fragment manager.
 * Tests then tap rows, tabs and buttons, and check the result against the local server's tables,
 * the started intents, the clipboard, toasts, and the share and WeChat requests the libraries
 * record. Counters are read back from the server as strings and compared with the value taken
 * before the action. Articles that a test adds to the article table are removed again at its end.
 */
package com.dorverix.app.job

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.library.view.HomeTabGroup
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.FuJinKeYuanUI
import com.dorverix.app.ui.activity.HaiBaoDetailsUI
import com.dorverix.app.ui.activity.HappyCircleUI
import com.dorverix.app.ui.activity.JingZhunKeYuanUI
import com.dorverix.app.ui.activity.SearchHomeUI
import com.dorverix.app.ui.activity.SearchQiYeUI
import com.dorverix.app.ui.activity.VideoDetailsUI
import com.dorverix.app.ui.activity.WenZhangDetailsUI
import com.dorverix.app.ui.fragment.AppHomeFm
import com.dorverix.app.ui.fragment.AppMineFm
import com.dorverix.app.ui.fragment.HomeDaKaFm
import com.dorverix.app.ui.fragment.HomeHaiBaoFm
import com.dorverix.app.ui.fragment.HomeVideoFm
import com.dorverix.app.ui.fragment.HomeWenZhangFm
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** The home tab's dashboard and feeds, and sharing their material. */
class HomeFeedJobsTest : AppTest() {

    /**
     * Set by homeFm. openMyCardAsMiniProgram reads it later to reach the bottom tab group and the
     * mine fragment, so any use before homeFm throws UninitializedPropertyAccessException.
     */
    private lateinit var home: AppHomeUI

    /** Logs [phone] in and opens home, as the app does after login; waits for the hot posters. */
    private fun homeFm(phone: String = "15500000001"): AppHomeFm {
        loginAs(phone)
        home = launch(AppHomeUI::class.java)
        // Casts the first fragment that is an AppHomeFm. first throws NoSuchElementException if
        // the activity has not attached one yet.
        val fm = home.supportFragmentManager.fragments.first { it is AppHomeFm } as AppHomeFm
        // The ?: 0 keeps the check false while the posters list has no adapter yet.
        idleUntil("hot posters") { (rows(feed<HomeHaiBaoFm>(fm)).adapter?.itemCount ?: 0) > 0 }
        // Drains every intent started during login and launch, so a later nextStarted() sees only
        // what the test itself started.
        while (nextStarted() != null) Unit
        return fm
    }

    /**
     * Reified, so the is-check on T works at run time. Returns the first child fragment of that
     * type and throws if none is attached.
     */
    private inline fun <reified T : Fragment> feed(fm: AppHomeFm): T = fm.childFragmentManager.fragments.first { it is T } as T

    /**
     * Each feed fragment wraps its list in a PullRecyclerView at R.id.pullView, and this returns
     * the inner swipeRecyclerView. requireView throws if the fragment has no view yet.
     */
    private fun rows(f: Fragment) = f.requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView

    private fun tab(fm: AppHomeFm, i: Int) {
        // The tests use 1 for videos, 2 for articles and 3 for check-ins, as the titles checked
        // after each switch show. getTabAt returns null past the last tab, and the !! turns that
        // into a crash. idle lets the selected feed load.
        fm.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()
        idle()
    }

    /** The list row showing [text], after layout passes. */
    private fun listRowOnceShown(list: RecyclerView, text: String): View {
        var found: View? = null
        idleUntil("'$text' shown") {
            // Each pass advances the main looper by 50 ms, so pending layout and binding run
            // before the rows are scanned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Only attached children are scanned, so a row outside the viewport is not found even
            // if the adapter holds it. The first row whose texts include [text] as a whole entry
            // wins.
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).contains(text) }
            found != null
        }
        // found holds the row from the pass that ended the wait.
        return found!!
    }

    /**
     * Reads an article's stored JSON straight from the server table. The !! fails the test if the
     * id is absent.
     */
    private fun article(id: String) = server.table("article")[id]!!
    /**
     * Counters are kept as strings, so they are parsed here: shareNum by default, readNum when
     * asked. A non-numeric value throws NumberFormatException.
     */
    private fun count(id: String, key: String = "shareNum") = article(id).get(key).asString.toInt()
    /**
     * The share most recently handed to ShareAction. last() throws if nothing was shared.
     */
    private fun lastShare(): ShareAction = ShareAction.SHARED.last()
    /**
     * Text of the first item of the primary clip. Fails with a NullPointerException when nothing
     * has been copied.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun <T> started(v: View, cls: Class<T>) {
        v.performClick()
        // Idling lets the click's startActivity land before the check. A null next intent fails
        // the assertEquals, because the expected class name is never null.
        idle()
        assertEquals(cls.name, nextStarted()?.component?.className)
    }

    /**
     * Builds an article row in the server's shape, with every field a string. The photo points at
     * the server's own img path, shareNum and readNum start at 0, and only id, title and
     * createTime vary between calls.
     */
    private fun poster(id: String, title: String, time: String) = JsonObject().apply {
        for ((k, v) in listOf("id" to id, "type" to "1", "code" to "001006003001001", "title" to title, "content" to "",
            "photo" to server.url() + "img/poster$id.png", "url" to "", "cardId" to "", "companyId" to "", "readNum" to "0",
            "shareNum" to "0", "createTime" to time)) addProperty(k, v)
    }

    /** Drags [v] down by [dy] pixels with the finger, as a user pulls to refresh. */
    private fun pullDown(v: View, dy: Float) {
        // One down time serves the whole gesture. Each event takes the current uptime as its event
        // time.
        val t = SystemClock.uptimeMillis()
        // Each event is dispatched to [v] and recycled straight after, since obtain hands out
        // pooled instances.
        fun ev(action: Int, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100f, y, 0).also { v.dispatchTouchEvent(it); it.recycle() }
        ev(MotionEvent.ACTION_DOWN, 200f)
        // Moves to 240, then 300, then half of dy and all of dy past the start. With dy = 1200
        // that is 800 and then 1400, ending 1200 px below the down point at 200.
        for (y in listOf(240f, 300f, 200f + dy / 2, 200f + dy)) ev(MotionEvent.ACTION_MOVE, y)
        // Lifting the finger at the last position ends the drag, and idle runs whatever the drag
        // started.
        ev(MotionEvent.ACTION_UP, 200f + dy)
        idle()
    }

    @Test
    fun browseTheHomeDashboard() {
        // eleven older posters, so the hot posters come in two pages
        for (i in 1..11) server.table("article")["${9000 + i}"] = poster("${9000 + i}", "旧海报$i", "2020-01-%02d 08:00:00".format(i))
        // The seeded posters are on the server before login, so the first load already sees them.
        val fm = homeFm()
        val posters = rows(feed<HomeHaiBaoFm>(fm))
        // The first page holds 10 rows. With the eleven seeded posters the feed has 13 in all, so
        // 3 wait for the second page.
        assertEquals(10, posters.adapter!!.itemCount)
        // The row's count label is the server's shareNum for article 711 followed by 人分享过.
        assertTrue(texts(listRowOnceShown(posters, "中秋节海报")).contains("${count("711")}人分享过"))
        // Scrolling far past the end triggers the next page: 13 = the 10 shown + the 3 left.
        posters.scrollBy(0, 100000)
        idleUntil("second page") { posters.adapter!!.itemCount == 13 }

        // pulling the dashboard down reloads the shown feed
        server.table("article")["9100"] = poster("9100", "新品海报", "2030-01-01 08:00:00")
        // Back to the top, where the new poster's row must show once the refresh lands.
        posters.scrollToPosition(0)
        idle()
        // Pulls on the dashboard's own R.id.pullRefreshView, not on the feed's list. Finding the
        // new title then proves the shown feed reloaded from the server.
        pullDown(fm.requireView().findViewById(R.id.pullRefreshView), 1200f)
        listRowOnceShown(posters, "新品海报")
        // Removed so the remaining checks see only the fixture data.
        server.table("article").remove("9100")

        // Each tab shows its own feed, which is recognised by a title from the fixture data.
        tab(fm, 1)
        listRowOnceShown(rows(feed<HomeVideoFm>(fm)), "一分钟了解智能获客")
        tab(fm, 2)
        listRowOnceShown(rows(feed<HomeWenZhangFm>(fm)), "如何用好电子名片拓展客户")
        tab(fm, 3)
        listRowOnceShown(rows(feed<HomeDaKaFm>(fm)), "每日打卡：坚持就是胜利")

        // the shortcuts
        val v = fm.requireView()
        // One tap must start exactly the named screen. started compares the next started intent,
        // so each shortcut is checked on its own.
        started(v.findViewById(R.id.tv1), JingZhunKeYuanUI::class.java)
        started(v.findViewById(R.id.tv2), SearchQiYeUI::class.java)
        started(v.findViewById(R.id.tv3), FuJinKeYuanUI::class.java)
        started(v.findViewById(R.id.tv4), SearchHomeUI::class.java)
        started(v.findViewById(R.id.btnDaoHang3), HappyCircleUI::class.java)
        assertTrue(listOf("附近10km", "我的名片", "乐圈").all { shows(v, it) })
        // Removes the seeded posters so the shared article table is left as the fixture had it.
        for (i in 1..11) server.table("article").remove("${9000 + i}")
    }

    @Test
    fun openMyCardAsMiniProgram() {
        // Card 201 is the one the default login is expected to open.
        val fm = homeFm()
        val card = server.table("card")["201"]!!
        fm.requireView().findViewById<View>(R.id.btnDaoHang2).performClick()
        // Read without idling, so the request must go out within the click. The cast fails if the
        // last request is not a mini-program launch.
        val req = WXAPIFactory.SENT_REQUESTS.last() as WXLaunchMiniProgram.Req
        // userName and path come from the card's xcxCardOrgId and xcxCardUrl fields.
        assertEquals(card.get("xcxCardOrgId").asString, req.userName)
        assertEquals(card.get("xcxCardUrl").asString, req.path)

        // the same from the "我的" tab
        home.findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(4, true)
        // Checking button 4 of the bottom tab group brings up AppMineFm.
        val mine = home.supportFragmentManager.fragments.first { it is AppMineFm }
        // tv1 of the mine page stays empty until the user info arrives, so its text marks the load
        // as done.
        idleUntil("user info") { mine.requireView().findViewById<TextView>(R.id.tv1).text.isNotEmpty() }
        // Counting before the tap proves that exactly one new request goes out, with the same path
        // as from home.
        val sent = WXAPIFactory.SENT_REQUESTS.size
        mine.requireView().findViewById<View>(R.id.ivPhone).performClick()
        assertEquals(sent + 1, WXAPIFactory.SENT_REQUESTS.size)
        assertEquals(req.path, (WXAPIFactory.SENT_REQUESTS.last() as WXLaunchMiniProgram.Req).path)
    }

    @Test
    fun withoutACardSaysSo() {
        // With this login the shortcut only shows a toast. The request count taken first must stay
        // unchanged.
        val fm = homeFm("15500000004")
        val sent = WXAPIFactory.SENT_REQUESTS.size
        fm.requireView().findViewById<View>(R.id.btnDaoHang2).performClick()
        idle()
        assertEquals("未创建名片", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, WXAPIFactory.SENT_REQUESTS.size)
    }

    @Test
    fun shareAHotPosterToMoments() {
        val fm = homeFm()
        val before = count("711")
        // Taps the share button in the poster feed itself, without opening the details.
        listRowOnceShown(rows(feed<HomeHaiBaoFm>(fm)), "中秋节海报").findViewById<View>(R.id.btnShare).performClick()
        // The count rises on the server after a request, so the test waits for it instead of
        // reading once.
        idleUntil("share counted") { count("711") == before + 1 }
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, lastShare().platform)
        // Posters go to moments as a UMImage of the article's photo, and the title goes to the
        // clipboard.
        assertEquals(article("711").get("photo").asString, (lastShare().media as UMImage).url)
        assertEquals("中秋节海报", clip())
    }

    @Test
    fun shareTheDailyCheckIn() {
        val fm = homeFm()
        tab(fm, 3)
        val before = count("731")
        listRowOnceShown(rows(feed<HomeDaKaFm>(fm)), "每日打卡：坚持就是胜利").findViewById<View>(R.id.btnShare).performClick()
        // The copy toast and the clipboard are checked right after idle. The server count is
        // waited for last, as it lags behind the share.
        idle()
        assertEquals("素材内容复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals("每日打卡：坚持就是胜利", clip())
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, lastShare().platform)
        assertEquals(article("731").get("photo").asString, (lastShare().media as UMImage).url)
        idleUntil("share counted") { count("731") == before + 1 }
    }

    @Test
    fun shareAVideoFromTheList() {
        val fm = homeFm()
        tab(fm, 1)
        val before = count("721")
        listRowOnceShown(rows(feed<HomeVideoFm>(fm)), "一分钟了解智能获客").findViewById<View>(R.id.btnShare).performClick()
        // Video rows share to chat (WEIXIN), not moments, as a UMVideo carrying the article's url
        // and title.
        idleUntil("share counted") { count("721") == before + 1 }
        val video = lastShare().media as UMVideo
        assertEquals(SHARE_MEDIA.WEIXIN, lastShare().platform)
        assertEquals(article("721").get("url").asString, video.url)
        assertEquals("一分钟了解智能获客", video.title)
    }

    @Test
    fun posterDetailsSwipeNextShareAndSave() {
        val fm = homeFm()
        // Taken before opening, because the details label must show this value and later this
        // value plus one.
        val shares = count("711")
        listRowOnceShown(rows(feed<HomeHaiBaoFm>(fm)), "中秋节海报").performClick()
        idle()
        // The details screen started by the row tap.
        val ui = follow(nextStarted(), HaiBaoDetailsUI::class.java)
        val pager = ui.findViewById<ViewPager>(R.id.vpModule)
        fun shown() = ui.findViewById<TextView>(R.id.tvContent).text.toString()
        val share = ui.findViewById<TextView>(R.id.btnShare)
        assertEquals("中秋节海报", shown())
        // The share button's label is the count followed by 人分享.
        assertEquals("${shares}人分享", share.text.toString())
        // btnNext moves the pager to the next poster. Setting currentItem back to 0 must show the
        // first poster again, so the text follows the page in both directions.
        ui.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals("早安海报", shown())
        pager.currentItem = 0 // swiping back
        idle()
        assertEquals("中秋节海报", shown())

        share.performClick()
        // The share sheet is a dialog, and the title is already copied by the time it shows.
        idleUntil("share sheet") { latestDialog()?.isShowing == true }
        assertEquals("中秋节海报", clip())
        latestDialog()!!.findViewById<View>(R.id.btnPengYou).performClick()
        // Waits on the label, which the details screen updates once the server has counted the
        // share. Then it checks that the server agrees.
        idleUntil("share counted") { share.text.toString() == "${shares + 1}人分享" }
        assertEquals(shares + 1, count("711"))
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, lastShare().platform)
        assertEquals(article("711").get("photo").asString, (lastShare().media as UMImage).url)

        // save to the album
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Saving needs the storage permissions granted just above, before the sheet is opened
        // again.
        later()
        share.performClick()
        // Finds the dialog that holds btnXiangCe, the album button.
        val sheet = dialogWith(R.id.btnXiangCe)
        sheet.findViewById<View>(R.id.btnXiangCe).performClick()
        // Both the 保存成功 toast and a closed sheet are required, so the wait ends only after the
        // save finished and the sheet dismissed itself.
        idleUntil("saved") { ShadowToast.getTextOfLatestToast() == "保存成功" && !sheet.isShowing }
        // The saved file is announced to the media scanner by a broadcast.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE })
    }

    @Test
    fun watchAVideoAndShareIt() {
        val fm = homeFm()
        tab(fm, 1)
        // Both counters of article 722 are read first: opening the video must add one read, and
        // sharing must add one share.
        val reads = count("722", "readNum")
        val shares = count("722")
        listRowOnceShown(rows(feed<HomeVideoFm>(fm)), "销售话术技巧").performClick()
        idle()
        val ui = follow(nextStarted(), VideoDetailsUI::class.java)
        assertEquals("销售话术技巧", ui.findViewById<TextView>(R.id.tvContent).text.toString())
        // The player container's first child is the VideoView, and its shadow reports the URI the
        // app set.
        val player = (ui.findViewById<ViewGroup>(R.id.player)).getChildAt(0) as android.widget.VideoView
        assertEquals(article("722").get("url").asString, shadowOf(player).videoURIString)
        idleUntil("read counted") { count("722", "readNum") == reads + 1 }

        val share = ui.findViewById<TextView>(R.id.btnShare)
        share.performClick()
        idle()
        // btnWeCaht shares to chat, as the WEIXIN platform check below confirms.
        latestDialog()!!.findViewById<View>(R.id.btnWeCaht).performClick()
        idleUntil("share counted") { share.text.toString() == "${shares + 1}人分享" }
        assertEquals(shares + 1, count("722"))
        assertEquals(SHARE_MEDIA.WEIXIN, lastShare().platform)
        // The chat share is a mini program (UMMin) whose path carries this video's id.
        assertTrue((lastShare().media as UMMin).path!!.contains("videoId=722"))

        // the next video plays and counts its read
        val reads2 = count("721", "readNum")
        // btnNext moves to video 721 in the same player. The VideoView captured above must switch
        // to 721's url, and 721's readNum must rise too.
        ui.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals("一分钟了解智能获客", ui.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(article("721").get("url").asString, shadowOf(player).videoURIString)
        idleUntil("read counted") { count("721", "readNum") == reads2 + 1 }
    }

    @Test
    fun readAnArticle() {
        val fm = homeFm()
        tab(fm, 2)
        listRowOnceShown(rows(feed<HomeWenZhangFm>(fm)), "如何用好电子名片拓展客户").performClick()
        idle()
        val ui = follow(nextStarted(), WenZhangDetailsUI::class.java)
        assertEquals("如何用好电子名片拓展客户", ui.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The WebView's last loaded URL points at the server. Fetching it with URL.readText checks
        // that the page body holds the article's text.
        val page = shadowOf(ui.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(URL(page).readText().contains("电子名片让客户随时找到你。"))
    }
}
