/*
 * Tests of global search and the card circle, each run on real screens. A test logs in, either
 * directly or through home(), opens a screen, types into et2 and clicks btnSearch. It then checks
 * the texts in the tab's view, the value stored under the "History" preference, the intent that
 * was started, or the last request in WXAPIFactory.SENT_REQUESTS. searchTab opens SearchHomeUI
 * with an "ID" extra that picks the tab, and it returns both the host SearchHomeFm, which owns the
 * input and button, and the tab fragment, which shows the rows. History saved by a search on one
 * tab is read back on another, so the steps of globalSearchKeepsAndClearsHistory must keep their
 * order.
 */
package com.dorverix.app.job

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.HaiBaoDetailsUI
import com.dorverix.app.ui.activity.HappyCircleUI
import com.dorverix.app.ui.activity.SearchHomeUI
import com.dorverix.app.ui.activity.WenZhangDetailsUI
import com.dorverix.app.ui.fragment.AppHomeFm
import com.dorverix.app.ui.fragment.SearchHaiBaoFm
import com.dorverix.app.ui.fragment.SearchHomeFm
import com.dorverix.app.ui.fragment.SearchShiPingFm
import com.dorverix.app.ui.fragment.SearchWenZhangFm
import com.dorverix.app.ui.fragment.SearchYongHuFm
import com.dorverix.app.ui.fragment.SearchYongHuFm1
import com.library.imagepicker.activity.VideoActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Global search (SearchHomeUI and its five tabs) and the card circle. */
class SearchJobsTest : AppTest() {

    /**
     * Logs in as the first seeded phone and returns the AppHomeFm hosted by AppHomeUI. Its view
     * holds the search entry (tv4) and the circle button (btnDaoHang3) that the tests click.
     */
    private fun home(): Fragment {
        loginAs("15500000001")
        return launch(AppHomeUI::class.java).supportFragmentManager.fragments.first { it is AppHomeFm }
    }

    /** SearchHomeUI on tab [index] (0 客源, 1 用户, 2 文章, 3 海报, 4 视频), as SearchHomeUI.start opens it. */
    private inline fun <reified T : Fragment> searchTab(index: Int): Pair<Fragment, T> {
        // The "ID" extra selects the tab. The tab fragment is looked up among the SearchHomeFm's
        // child fragments, so T must match the tab at that index, or first() throws
        // NoSuchElementException.
        val ui = launch(SearchHomeUI::class.java, Intent(app, SearchHomeUI::class.java).putExtra("ID", index))
        val fm = ui.supportFragmentManager.fragments.first { it is SearchHomeFm }
        return fm to fm.childFragmentManager.fragments.first { it is T } as T
    }

    /**
     * The first argument must be the host SearchHomeFm, not the tab fragment, because et2 and
     * btnSearch are looked up in the host's view.
     */
    private fun search(fm: Fragment, key: String) {
        later()
        fm.requireView().findViewById<EditText>(R.id.et2).setText(key)
        fm.requireView().findViewById<View>(R.id.btnSearch).performClick()
        idle()
    }

    @Test
    fun globalSearchKeepsAndClearsHistory() {
        home().requireView().findViewById<View>(R.id.tv4).performClick()
        val ui = follow(nextStarted(), SearchHomeUI::class.java)
        val fm = ui.supportFragmentManager.fragments.first { it is SearchHomeFm }
        // A one-character key is refused: the toast asks for at least two characters, and nothing
        // is written under History.
        search(fm, "科")
        assertEquals("请至少输入2个字进行搜索", ShadowToast.getTextOfLatestToast())
        assertNull(PreferenceUtils.getPrefString(app, "History", null))
        search(fm, "科技")
        assertEquals("科技", PreferenceUtils.getPrefString(app, "History", null))

        // A new SearchHomeUI opened on the article tab lists the saved history. Clicking a history
        // row both runs that search and copies the word into the host's et2.
        val (fm2, articles) = searchTab<SearchWenZhangFm>(2)
        idleUntil("history shown") { texts(articles.view).contains("科技") }
        row(articles.view, "科技").performClick()
        idleUntil("articles found") { texts(articles.view).contains("云帆科技服务介绍") }
        assertEquals("科技", fm2.requireView().findViewById<EditText>(R.id.et2).text.toString())
        // Results are filtered by the keyword, so an article whose title lacks 科技 must not be
        // listed.
        assertFalse(texts(articles.view).contains("客户跟进的五个好习惯"))
        row(articles.view, "云帆科技服务介绍").performClick()
        idle()
        // Only the component of the started intent is checked: clicking a result opens
        // WenZhangDetailsUI.
        assertEquals(WenZhangDetailsUI::class.java.name, nextStarted()!!.component!!.className)

        search(fm2, "名片")
        idleUntil("second search") { texts(articles.view).contains("如何用好电子名片拓展客户") }
        // History is stored as one comma-joined string with the newest entry first: 名片 was
        // searched after 科技.
        assertEquals("名片,科技", PreferenceUtils.getPrefString(app, "History", null))

        // History is shared between tabs. The poster tab shows both entries, and clearing takes
        // effect only after the dialog's confirm button, which then removes the preference.
        val (_, posters) = searchTab<SearchHaiBaoFm>(3)
        idleUntil("history on another tab") { texts(posters.view).containsAll(listOf("名片", "科技")) }
        posters.requireView().findViewById<View>(R.id.btnClear).performClick()
        idle()
        latestDialog()!!.findViewById<View>(R.id.baseDialogConfirm).performClick()
        idleUntil("history cleared") { !texts(posters.view).contains("名片") }
        assertNull(PreferenceUtils.getPrefString(app, "History", null))
    }

    @Test
    fun findUsersCardsByCompanyName() {
        loginAs("15500000002")
        // The shared request list is emptied first, so last() is the request made by this test's
        // click.
        WXAPIFactory.SENT_REQUESTS.clear()
        val (fm, users) = searchTab<SearchYongHuFm>(1)
        search(fm, "云帆")
        idleUntil("cards of the company") { texts(users.view).containsAll(listOf("陈嘉明", "周子航", "深圳云帆科技有限公司")) }
        // A card whose name and company both lack 云帆 is left out of the results.
        assertFalse(texts(users.view).contains("林晓雯"))
        row(users.view, "周子航").findViewById<View>(R.id.btnRead).performClick()
        // btnRead sends a WeChat mini-program launch request. Its userName is the card's org id,
        // and its path is the card's h5 page on the test server.
        val req = WXAPIFactory.SENT_REQUESTS.last() as WXLaunchMiniProgram.Req
        assertEquals("org101", req.userName)
        assertEquals(server.url() + "h5/card/203", req.path)
    }

    @Test
    fun searchPostersAndVideosAndOpenOne() {
        loginAs("15500000001")
        val (fm, posters) = searchTab<SearchHaiBaoFm>(3)
        search(fm, "海报")
        idleUntil("posters") { texts(posters.view).containsAll(listOf("中秋节海报", "早安海报")) }
        row(posters.view, "早安海报").performClick()
        idle()
        // follow() is given the intent started by the click and must yield HaiBaoDetailsUI; the
        // poster's title must appear in that screen's window.
        val details = follow(nextStarted(), HaiBaoDetailsUI::class.java)
        assertTrue(texts(details.window.decorView).contains("早安海报"))

        val (fm2, videos) = searchTab<SearchShiPingFm>(4)
        search(fm2, "话术")
        idleUntil("videos") { texts(videos.view).contains("销售话术技巧") }
        assertFalse(texts(videos.view).contains("一分钟了解智能获客"))
        assertFalse(texts(row(videos.view, "销售话术技巧")).contains("删除")) // a search result offers no delete
        row(videos.view, "销售话术技巧").performClick()
        idle()
        val play = nextStarted()!!
        assertEquals(VideoActivity::class.java.name, play.component!!.className)
        // Playing a video result hands VideoActivity the file's full address on the test server in
        // the "url" extra.
        assertEquals(server.url() + "oss/crm-files/video/v722.mp4", play.getStringExtra("url"))
    }

    @Test
    fun searchCardCircleAndOpenCard() {
        WXAPIFactory.SENT_REQUESTS.clear()
        home().requireView().findViewById<View>(R.id.btnDaoHang3).performClick()
        val circle = follow(nextStarted(), HappyCircleUI::class.java)
        // In the circle, the input and button belong to HappyCircleUI itself, while the rows live
        // in the SearchYongHuFm1 child of its fm.
        val cards = circle.fm.childFragmentManager.fragments.first { it is SearchYongHuFm1 }
        idleUntil("all cards") { texts(cards.view).containsAll(listOf("陈嘉明", "林晓雯")) }
        circle.findViewById<EditText>(R.id.et2).setText("青禾")
        circle.findViewById<View>(R.id.btnSearch).performClick()
        // The wait ends when 陈嘉明 is gone, which shows the filtered list has replaced the full one;
        // the remaining rows are checked after that.
        idleUntil("found") { !texts(cards.view).contains("陈嘉明") }
        assertTrue(texts(cards.view).containsAll(listOf("林晓雯", "广州青禾贸易有限公司")))
        row(cards.view, "林晓雯").findViewById<View>(R.id.btnRead).performClick()
        val req = WXAPIFactory.SENT_REQUESTS.last() as WXLaunchMiniProgram.Req
        assertEquals("org102", req.userName)
        assertEquals(server.url() + "h5/card/202", req.path)
    }
}
