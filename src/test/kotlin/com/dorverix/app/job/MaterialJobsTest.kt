/*
 * Drives the 素材 tab of the home screen under Robolectric against the stub server. The tests browse
 * the video, poster and article columns with keyword search and sort, delete a poster, and publish
 * each kind of material. Each test starts from suCai, which logs in, opens the tab, switches to a
 * page and waits for its column tabs, then works through the parent fragment it returns. The
 * publishing tests answer the image picker through pick, follow the write screen that the app
 * starts next, and finally look the new record up in the server's "article" table through
 * published. FileProvider's static root cache is cleared before every test, so shared file paths
 * resolve under that test's own cache dir.
 */
package com.dorverix.app.job

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.clipimage.ClipImageActivity
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.ReprintUI
import com.dorverix.app.ui.activity.SearchHomeHaiBaoUI
import com.dorverix.app.ui.activity.WriteArticleNextUI
import com.dorverix.app.ui.activity.WriteArticleUI
import com.dorverix.app.ui.activity.WriteHaiBaoUI
import com.dorverix.app.ui.activity.WriteVideoUI
import com.dorverix.app.ui.fragment.AppSuCaiFm
import com.dorverix.app.ui.fragment.HomeSearchHaiBaoFm
import com.dorverix.app.ui.fragment.HomeSearchHaiBaoParentFm
import com.dorverix.app.ui.fragment.HomeSearchVideoFm
import com.dorverix.app.ui.fragment.HomeSearchVideoParentFm
import com.dorverix.app.ui.fragment.HomeSearchWenZangParentFm
import com.dorverix.app.ui.fragment.HomeSearchWenZhangFm
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.library.imagepicker.activity.ImagePickerActivity
import com.yyp.editor.RichEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The material library (素材 tab) and publishing. */
class MaterialJobsTest : AppTest() {

    /** FileProvider keeps the file roots of the first test's data dir in a static cache; each test has its own. */
    @Before
    fun freshFileRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** A second tap on [id]: waits out the app's guard against double taps first. */
    private fun again(a: Activity, id: Int) {
        later()
        a.findViewById<View>(id).performClick()
    }

    /**
     * Returns the first attached child fragment of type T. first throws NoSuchElementException
     * when there is none, so call this only after the tab that holds it has been selected.
     */
    private inline fun <reified T : Fragment> Fragment.child(): T = childFragmentManager.fragments.first { it is T } as T

    private fun tab(f: Fragment, i: Int) {
        // getTabAt returns null for an index past the last tab, and the !! turns that into an
        // immediate failure. The idle() afterwards runs before the caller looks for the child
        // fragments of the newly selected tab.
        f.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()
        idle()
    }

    /** Logs in as the agent (card 201, company 101) and opens 素材 on [page] (0 视频, 1 海报, 2 文章). */
    private fun suCai(page: Int): Pair<AppHomeUI, Fragment> {
        loginAs("15500000001")
        val home = launch(AppHomeUI::class.java)
        // Child 1 of tabGroup is the button that attaches AppSuCaiFm. The fragment is looked up
        // only after the idle() that follows.
        home.findViewById<ViewGroup>(R.id.tabGroup).getChildAt(1).performClick()
        idle()
        val suCai = home.supportFragmentManager.fragments.first { it is AppSuCaiFm }
        // Page 0 selects no tab and uses whatever tab the tab layout already shows, so only pages
        // 1 and 2 call tab().
        if (page > 0) tab(suCai, page)
        val parent = suCai.childFragmentManager.fragments.first {
            // The class list is indexed by page: 0, 1 and 2 give the video, poster and article
            // parent fragments. A page of 3 or more throws IndexOutOfBoundsException inside the
            // predicate.
            it.javaClass == listOf(HomeSearchVideoParentFm::class.java, HomeSearchHaiBaoParentFm::class.java, HomeSearchWenZangParentFm::class.java)[page]
        }
        // A tvName TextView reading "热门" marks the parent's column tabs as loaded. Callers can
        // then read the first column's fragment without running ahead of that request.
        idleUntil("columns") { views(parent.view).any { it.id == R.id.tvName && (it as TextView).text == "热门" } }
        return home to parent
    }

    /**
     * Fills the file with a fixed pattern, byte i = i mod 251, and returns its path. With the
     * default 2048 bytes that is 8 full runs of 0..250 (2008 bytes) plus 40 more. A file that
     * already has the same name is overwritten.
     */
    private fun file(name: String, bytes: Int = 2048) = File(app.cacheDir, name).apply { writeBytes(ByteArray(bytes) { (it % 251).toByte() }) }.path

    /** As the host: the picker [activity] started answers with [path]. */
    private fun pick(activity: Activity, path: String) {
        // nextStartedActivityForResult takes the pending request off the shadow. The request's
        // intent is kept so the reply can be matched to it.
        val req = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImagePickerActivity::class.java.name, req.intent.component!!.className)
        // The same start is also removed with nextStarted(), so the caller's next
        // follow(nextStarted(), ...) gets the screen opened after the pick rather than the picker
        // itself.
        nextStarted()
        // The reply carries the path in a one-item "selectItems" string list, the same extra that
        // MineJobsTest uses when it answers a picker.
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("selectItems", arrayListOf(path)))
        idle()
    }

    /**
     * Both type and title are compared as strings, and the first matching row wins. The result is
     * null when nothing was stored, so a caller's !! fails at that point. The tests use type 6 for
     * video, 1 for poster and 4 for article.
     */
    private fun published(type: Int, title: String): JsonObject? =
        server.table("article").values.firstOrNull { it["type"].asString == "$type" && it["title"].asString == title }

    @Test
    fun browseVideosByColumnKeywordAndSort() {
        val (_, parent) = suCai(0)
        // Index 0 is the first column's HomeSearchVideoFm. The second tab's fragment is read by
        // index 1 further down.
        val hot = parent.childFragmentManager.fragments.filterIsInstance<HomeSearchVideoFm>()[0]
        idleUntil("hot videos") { texts(hot.view).contains("共2条视频") }
        assertTrue(texts(hot.view).containsAll(listOf("一分钟了解智能获客", "销售话术技巧", "40人已分享")))
        tap(hot.view, "默认排序")
        tap(hot.view, "播放最多")
        // indexOf gives -1 for a missing title, so this holds only when both titles are shown and
        // the first comes before the second, for example 0 until 3 with the first title at 1.
        idleUntil("most played first") { texts(hot.view).indexOf("一分钟了解智能获客") in 0 until texts(hot.view).indexOf("销售话术技巧") }
        assertEquals("播放最多", hot.requireView().findViewById<TextView>(R.id.btnSort).text.toString())

        val et = parent.requireView().findViewById<EditText>(R.id.etSearch)
        et.setText("话术")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search is submitted through the IME action, not a button. The count line must fall
        // from 2 to 1.
        idleUntil("keyword") { texts(hot.view).contains("共1条视频") }
        assertFalse(texts(hot.view).contains("一分钟了解智能获客"))

        et.setText("")
        tab(parent, 1)
        val mine = parent.childFragmentManager.fragments.filterIsInstance<HomeSearchVideoFm>()[1]
        // The regex accepts any count, so this only waits for the second column's total line to
        // appear, whatever number it shows.
        idleUntil("my videos") { texts(mine.view).any { it.matches(Regex("共\\d+条视频")) } }
        assertFalse(texts(mine.view).contains("销售话术技巧"))
    }

    @Test
    fun browsePostersRecommendedOtherColumnsAndMore() {
        val (_, parent) = suCai(1)
        idleUntil("recommended") { texts(parent.view).containsAll(listOf("推荐", "中秋节海报", "早安海报")) }
        tap(parent.view, "更多")
        // Tapping "更多" starts SearchHomeHaiBaoUI, which is followed so its window can be searched
        // for the same two poster titles.
        val more = follow(nextStarted(), SearchHomeHaiBaoUI::class.java)
        idleUntil("more page") { texts(more.window.decorView).containsAll(listOf("中秋节海报", "早安海报")) }

        tab(parent, 1)
        val mine = parent.child<HomeSearchHaiBaoFm>()
        idleUntil("my posters") { texts(mine.view).contains("我的产品海报") }
        assertFalse(texts(mine.view).contains("中秋节海报"))
    }

    @Test
    fun searchPostersBeforeTheColumnsArrive() {
        // Opening on page 0 makes suCai wait only for the video columns, which leaves the poster
        // page unloaded when its tab is selected.
        val (home, _) = suCai(0)
        val suCai = home.supportFragmentManager.fragments.first { it is AppSuCaiFm }
        suCai.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select() // no idle: the columns are not in yet
        // child() runs with no idle, so it throws unless the tab selection attached the poster
        // parent at once.
        val parent = suCai.child<HomeSearchHaiBaoParentFm>()
        val et = parent.requireView().findViewById<EditText>(R.id.etSearch)
        et.setText("中秋")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search result has to appear even though the poster columns were not loaded when the
        // keyword was submitted.
        idleUntil("posters") { texts(parent.view).contains("中秋节海报") }
    }

    @Test
    fun browseArticlesByColumn() {
        val (_, parent) = suCai(2)
        // A lambda rather than a value, so each check reads the fragments that are attached at
        // that moment, including the one added by the tab switch.
        val fms = { parent.childFragmentManager.fragments.filterIsInstance<HomeSearchWenZhangFm>() }
        idleUntil("hot articles") { texts(fms()[0].view).containsAll(listOf("如何用好电子名片拓展客户", "引流120")) }
        tab(parent, 1)
        idleUntil("my articles") { texts(fms()[1].view).contains("云帆科技服务介绍") }
        assertFalse(texts(fms()[1].view).contains("如何用好电子名片拓展客户"))
    }

    @Test
    fun deleteMyOwnPoster() {
        val (_, parent) = suCai(1)
        tab(parent, 1)
        val mine = parent.child<HomeSearchHaiBaoFm>()
        idleUntil("my posters") { texts(mine.view).contains("我的产品海报") }
        // row finds the list row that holds this title, and btnDel is pressed inside that row
        // only.
        row(mine.view, "我的产品海报").findViewById<View>(R.id.btnDel).performClick()
        idleUntil("deleted") { "删除成功" == toast() }
        assertFalse(texts(mine.view).contains("我的产品海报"))
        // The server row is checked by its key as well, so hiding the row only on screen would not
        // pass.
        assertFalse(server.table("article").containsKey("713"))
    }

    @Test
    fun publishVideo() {
        val (home, parent) = suCai(0)
        parent.requireView().findViewById<View>(R.id.btnEdit).performClick()
        val video = file("clip.mp4")
        // MediaInfo(15000, 0) registers a 15000 ms clip with no preparation delay for this file's
        // data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(15000, 0)) // what the device knows of the clip
        pick(home, video)
        val write = follow(nextStarted(), WriteVideoUI::class.java)
        // The first Next is pressed with an empty text box, so the expected result is the
        // validation toast and not a publish.
        write.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals("请输入内容", toast())
        write.findViewById<EditText>(R.id.et).setText("新品演示视频")
        write.findViewById<View>(R.id.ivPhone).performClick()
        // This is the second Next tap on this screen, so it goes through again().
        again(write, R.id.btnNext)
        idleUntil("published") { write.isFinishing }
        assertEquals("发布视频成功", toast())
        val v = published(6, "新品演示视频")!!
        // The video is stored under company 101, the logged-in agent's company.
        assertEquals("101", v["companyId"].asString)
        // The stored url must point at the stub server and keep the .mp4 extension of the picked
        // file.
        assertTrue(v["url"].asString.startsWith(server.url()) && v["url"].asString.endsWith(".mp4"))
        tab(parent, 1)
        // Index 1 is the second tab's video fragment. The new title must show there after
        // publishing.
        val mine = parent.childFragmentManager.fragments.filterIsInstance<HomeSearchVideoFm>()[1]
        idleUntil("in my videos") { texts(mine.view).contains("新品演示视频") }
    }

    @Test
    fun publishPoster() {
        val (home, parent) = suCai(1)
        parent.requireView().findViewById<View>(R.id.btnEdit).performClick()
        pick(home, file("poster.png"))
        val write = follow(nextStarted(), WriteHaiBaoUI::class.java)
        write.findViewById<EditText>(R.id.et).setText("国庆海报")
        // This is the only Next tap on this screen, so a plain click is enough without again().
        write.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("published") { write.isFinishing }
        assertEquals("发布海报成功", toast())
        val p = published(1, "国庆海报")!!
        // The poster record must be stored with exactly this code string.
        assertEquals("001006003002", p["code"].asString)
        assertEquals("", p["companyId"].asString)
        // The photo must point at the stub server, so the image was uploaded before the record was
        // saved.
        assertTrue(p["photo"].asString.startsWith(server.url()))
        tab(parent, 1)
        idleUntil("in my posters") { texts(parent.child<HomeSearchHaiBaoFm>().view).contains("国庆海报") }
    }

    /** On WriteArticleNextUI: picks a cover, crops it in ClipImageActivity, uploads it and publishes company-wide. */
    private fun coverAndPublish(next: WriteArticleNextUI) {
        // The first Next with no cover must give the cover toast. The second Next at the end
        // therefore has to go through again().
        next.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals("请上传文章封面", toast())
        next.findViewById<View>(R.id.btnTi).performClick()
        pick(next, file("cover.png"))
        // The crop request is the for-result start that follows the pick. It is read before
        // nextStarted() drains it, so its intent can be handed back later.
        val crop = shadowOf(next).nextStartedActivityForResult
        nextStarted()
        // ClipImageActivity is built from the crop intent itself, so it gets the extras the app
        // put there.
        val clip = follow(crop.intent, ClipImageActivity::class.java)
        clip.findViewById<View>(R.id.btnConfirm).performClick()
        idle()
        // The clip screen's result code and intent are passed to next, as the system would do when
        // the crop screen finishes.
        shadowOf(next).receiveResult(crop.intent, shadowOf(clip).resultCode, shadowOf(clip).resultIntent)
        // The uploaded cover's URL is read from the iv view's contentDescription. Publishing waits
        // until it starts with the stub server's URL.
        idleUntil("cover uploaded") { next.findViewById<View>(R.id.iv).contentDescription?.startsWith(server.url()) == true }
        next.findViewById<View>(R.id.ivPhone).performClick()
        again(next, R.id.btnNext)
        idleUntil("published") { next.isFinishing }
        assertEquals("发布文章成功", toast())
    }

    @Test
    fun writeAndPublishArticle() {
        val (_, parent) = suCai(2)
        parent.requireView().findViewById<View>(R.id.btnEdit).performClick()
        // In the dialog that btnEdit opens, ivPhone leads to WriteArticleUI, while btn2 leads to
        // ReprintUI in reprintArticleFromLink.
        latestDialog()!!.findViewById<View>(R.id.ivPhone).performClick()
        idle()
        val write = follow(nextStarted(), WriteArticleUI::class.java)
        // The empty title and the empty body are each rejected with their own toast before the
        // image step.
        write.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals("请输入标题", toast())
        write.findViewById<EditText>(R.id.etTitle).setText("我们的服务承诺")
        again(write, R.id.btnNext)
        idle()
        assertEquals("请输入正文", toast())
        val editor = write.findViewById<RichEditor>(R.id.editor)
        editor.setText("七天无理由售后。")
        // The caret is moved to the end of the text, so the picked image goes in after the
        // sentence.
        editor.setSelection(editor.text.length)
        // "素材" and then "本地图片" open the image picker on the write screen, which pick answers.
        tap(write.window.decorView, "素材")
        tap(write.window.decorView, "本地图片")
        pick(write, file("inline.png"))
        // The inserted img tag must already point at the stub server, so the image is uploaded
        // before it is put into the editor's HTML.
        idleUntil("image inserted") { editor.html.contains("<img src=\"${server.url()}") }
        again(write, R.id.btnNext)
        coverAndPublish(follow(nextStarted(), WriteArticleNextUI::class.java))
        val a = published(4, "我们的服务承诺")!!
        // Html.fromHtml strips the markup, so the plain sentence is found whatever tags wrap it.
        // The raw content is then checked for the img tag.
        assertTrue(Html.fromHtml(a["content"].asString, 0).contains("七天无理由售后") && a["content"].asString.contains("<img src=\"${server.url()}"))
        assertEquals("101", a["companyId"].asString)
    }

    @Test
    fun reprintArticleFromLink() {
        val (_, parent) = suCai(2)
        parent.requireView().findViewById<View>(R.id.btnEdit).performClick()
        latestDialog()!!.findViewById<View>(R.id.btn2).performClick()
        idle()
        val reprint = follow(nextStarted(), ReprintUI::class.java)
        reprint.findViewById<EditText>(R.id.et).setText("https://example.com/a")
        // The first link is rejected with the toast below. The second, typed in afterwards, is
        // accepted and fetched.
        reprint.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals("请输入公众号文章链接", toast())
        reprint.findViewById<EditText>(R.id.et).setText("https://mp.weixin.qq.com/s/demo-article")
        again(reprint, R.id.btnNext)
        // The fetch runs asynchronously, so the check polls nextStarted() and keeps the first
        // intent that appears. i!! fails if the wait returns without an intent.
        val intent = run { var i: Intent? = null; idleUntil("article fetched") { nextStarted()?.also { i = it } != null }; i!! }
        // The "ID" extra of the started intent carries the fetched article's title, as asserted
        // here.
        assertEquals("小微企业数字化转型的三个步骤", intent.getStringExtra("ID"))
        coverAndPublish(follow(intent, WriteArticleNextUI::class.java))
        // The fetched article's text has to reach the published content.
        assertTrue(published(4, "小微企业数字化转型的三个步骤")!!["content"].asString.contains("第一步，把客户资料集中管理。"))
    }
}
