/*
 * Exercises the visitor list, the conversation list and the chat screen as the seeded agent,
 * against AppTest's in-process backend. Each test logs in, builds AppHomeUI through a kept
 * controller and switches to the 人脉 tab. openChat then selects the conversation tab and follows
 * the row's started intent into ChatUI. Tests edit the server tables directly to create visits and
 * messages. Assertions check both the views and the rows the server stored.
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
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.view.HomeTabGroup
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.ChatUI
import com.dorverix.app.ui.fragment.AccessRecordsFm
import com.dorverix.app.ui.fragment.AppMakeContactFm
import com.dorverix.app.ui.fragment.AppMsgFm
import com.dorverix.app.ui.fragment.HomeHaiBaoFm
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Visitors and chat, the 人脉 tab, by the seeded agent 15500000001 (card 201). */
class ChatJobsTest : AppTest() {

    /**
     * Kept so that one test can pause and resume the home screen, and another can reach the home
     * screen again after closing a chat.
     */
    private lateinit var controller: ActivityController<AppHomeUI>

    /** Logs in, opens the home screen and its 人脉 tab. */
    private fun openContacts(): AppHomeUI {
        loginAs("15500000001")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Adding the controller to screens makes AppTest's teardown pause, stop and destroy it.
        controller = Robolectric.buildActivity(AppHomeUI::class.java).also { screens.add(it) }.setup().visible()
        idle()
        val home = controller.get()
        home.findViewById<View>(R.id.tabCar).performClick()
        // The tab's fragments attach over several looper turns, so this waits until AppMsgFm has a
        // view.
        idleUntil("人脉 tab") { fragment(home.supportFragmentManager, AppMsgFm::class.java)?.view != null }
        // Each nextStarted call removes one started intent, so this loop drains those left from
        // startup. Later nextStarted calls then see only what the test itself triggers.
        while (nextStarted() != null) Unit
        return home
    }

    /**
     * Depth-first search through nested child fragment managers that returns the first instance of
     * cls. Tab fragments sit in a parent's childFragmentManager rather than the activity's.
     */
    private fun <T : Fragment> fragment(fm: FragmentManager, cls: Class<T>): T? = fm.fragments.firstNotNullOfOrNull { f: Fragment ->
        if (cls.isInstance(f)) cls.cast(f) else fragment(f.childFragmentManager, cls)
    }

    /** Opens the 聊天 tab and the conversation with [name]. */
    private fun openChat(name: String): ChatUI {
        val home = openContacts()
        val contact = fragment(home.supportFragmentManager, AppMakeContactFm::class.java)!!.requireView()
        // Tab 1 of the contacts TabLayout holds the conversation list; tab 0 holds the visitor
        // list.
        contact.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val root = fragment(home.supportFragmentManager, AppMsgFm::class.java)!!.requireView()
        idleUntil("conversation with $name") { shows(root, name) }
        row(root, name).performClick()
        idle()
        return follow(nextStarted(), ChatUI::class.java)
    }

    /** The first row of [rv] that satisfies [ok], scrolling through the list as a user would. */
    private fun rowWhere(rv: RecyclerView, ok: (View) -> Boolean): View {
        // Scrolls one position at a time because RecyclerView binds only rows near the visible
        // window. A position that is still unbound gives a null holder and is skipped.
        for (i in 0 until rv.adapter!!.itemCount) {
            rv.scrollToPosition(i)
            idle()
            rv.findViewHolderForAdapterPosition(i)?.itemView?.takeIf(ok)?.let { return it }
        }
        throw AssertionError("no such row")
    }

    /**
     * Turns rowWhere's AssertionError into false, so this only reports whether some row shows the
     * text.
     */
    private fun seen(rv: RecyclerView, text: String) = runCatching { rowWhere(rv) { shows(it, text) } }.isSuccess

    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun message(from: String, to: String, contentType: String, text: String) =
        JsonObject().apply {
            addProperty("fromId", from); addProperty("toId", to); addProperty("messageType", "1"); addProperty("contentType", contentType)
            // Builds a message in the shape the server stores. contentType is passed in: the tests
            // use 1 for text and 2 for an image URL.
            addProperty("message", text); addProperty("duration", ""); addProperty("bfCardId", "201"); addProperty("time", System.currentTimeMillis())
        }

    @Test
    fun visitorsOfMyCardRankedAndPaged() {
        // eleven more visits: the ranking fills a second page
        repeat(11) { i ->
            server.table("visit")["j11v$i"] = JsonObject().apply {
                // Eleven extra visits from user 4 to card 201. With the seeded visits the list
                // reaches 13, so a first page of 10 leaves 3 for the second page.
                addProperty("cardId", "201"); addProperty("userId", "4"); addProperty("seeType", "2"); addProperty("createTime", "2024-08-08 09:00:00")
            }
        }
        val home = openContacts()
        val fm = fragment(home.supportFragmentManager, AccessRecordsFm::class.java)!!
        val list = fm.requireView().findViewById<com.shihang.pulltorefresh.PullRecyclerView>(R.id.pullView).swipeRecyclerView
        // The first request fills exactly 10 rows.
        idleUntil("first page") { list.adapter!!.itemCount == 10 }
        assertTrue(shows(list, "正在查看你的产品第1次，现在沟通， 效率更高哦"))

        // Scrolling far past the end triggers the next page load, which takes the count from 10 to
        // 13.
        list.scrollBy(0, 100000)
        idleUntil("second page") { list.adapter!!.itemCount == 13 }
        // Position 12 is the last of 13, so scrolling there binds the last rows before they are
        // searched.
        list.scrollToPosition(12)
        idleUntil("seeded visitors") { shows(list, "林晓雯") && shows(list, "周子航") }
        // row() ties each count text to the visitor's own row, not just to somewhere in the list.
        assertTrue(shows(row(list, "林晓雯"), "已和你交换联系方式第12次"))
        assertTrue(shows(row(list, "周子航"), "正在查看你的名片第13次，现在沟通， 效率更高哦"))

        // a visitor opens the chat with them
        row(list, "林晓雯").performClick()
        idle()
        val chat = follow(nextStarted(), ChatUI::class.java)
        // 2 is the visitor's user id, the same id the message test uses as fromId.
        assertEquals("2", chat.id)
        assertEquals("林晓雯", chat.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun conversationsListedAndReloadedOnResume() {
        val home = openContacts()
        val root = fragment(home.supportFragmentManager, AppMsgFm::class.java)!!.requireView()
        idleUntil("conversation") { shows(root, "周子航") }
        // The message must not show yet, so that its later appearance can only come from the
        // reload.
        assertTrue(!shows(root, "您好，想了解一下产品"))

        // a visitor writes while the app is in the background
        controller.pause().stop()
        server.table("message")["j11m1"] = message("2", "1", "1", "您好，想了解一下产品")
        controller.start().resume()
        idleUntil("new conversation") { shows(root, "林晓雯") }
        assertTrue(shows(row(root, "林晓雯"), "您好，想了解一下产品"))
        val rv = row(root, "林晓雯").parent as RecyclerView
        // Position 0 shows that the conversation with the newest message sorts to the top.
        assertEquals(0, rv.getChildAdapterPosition(row(root, "林晓雯")))
    }

    @Test
    fun chatWithAVisitor() {
        // Robolectric's MediaPlayer plays no real media; this provider reports every source as
        // 3500 ms long, which later becomes the voice duration 3.5.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3500, 0) }
        // An image message from user 3 to the agent, pointing at a file the in-process server
        // serves, so the history holds a picture row.
        server.table("message")["j11img"] = message("3", "1", "2", server.url() + "img/user3.png")
        val chat = openChat("周子航")
        val history = chat.findViewById<RecyclerView>(R.id.rv)
        // Three rows: the picture plus two seeded text messages.
        idleUntil("history") { history.adapter!!.itemCount == 3 }
        assertTrue(seen(history, "陈总，莲花电子的报价已发出") && seen(history, "好的，跟进一下"))

        // an empty message is refused
        val et = chat.findViewById<EditText>(R.id.et)
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals("请输入内容", toast())

        // a quick phrase, sent
        chat.findViewById<View>(R.id.ivPhone).performClick()
        val phrases = chat.findViewById<View>(R.id.rvChat)
        idleUntil("phrases") { shows(phrases, "稍后给您回电") }
        row(phrases, "稍后给您回电").performClick()
        assertEquals("稍后给您回电", et.text.toString())
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // A sent phrase means a fourth history row and an emptied input field.
        idleUntil("phrase sent") { history.adapter!!.itemCount == 4 && et.text.isEmpty() }
        assertTrue(seen(history, "稍后给您回电"))
        // Choosing a phrase also hides the phrase panel.
        assertEquals(View.GONE, phrases.visibility)
        // The server table shows the phrase was stored from user 1 to user 3, not only drawn on
        // screen.
        assertTrue(server.table("message").values.any { it["fromId"].asString == "1" && it["toId"].asString == "3" && it["message"].asString == "稍后给您回电" })

        // send my phone number
        chat.findViewById<View>(R.id.btnCallMe).performClick()
        idleUntil("phone sent") { history.adapter!!.itemCount == 5 }
        assertTrue(seen(history, "15500000001"))

        // copy a message
        rowWhere(history) { shows(it, "陈总，莲花电子的报价已发出") }.findViewById<View>(R.id.tvMsg).performClick()
        assertEquals("内容复制成功", toast())
        assertEquals("陈总，莲花电子的报价已发出", clipboard())

        // enlarge a picture
        val picture = rowWhere(history) { it.findViewById<View>(R.id.tvMsg).visibility == View.GONE }
        picture.findViewById<View>(R.id.ivPhoto).performClick()
        idle()
        assertTrue(latestDialog()!!.isShowing)
        latestDialog()!!.dismiss()

        // a voice message: hold to record, release to upload and send
        chat.findViewById<View>(R.id.btnYuYing).performClick()
        val hold = chat.findViewById<View>(R.id.btnLuYing)
        assertEquals(View.VISIBLE, hold.visibility)
        val t = SystemClock.uptimeMillis()
        // A long press is simulated: DOWN, then the main looper runs past the system long-press
        // timeout so recording starts, then UP with the same down time ends it.
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        assertEquals("开始录音", toast())
        hold.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        lateinit var voice: JsonObject
        // The upload and send run on Rx threads, so the server table is polled until a message
        // with contentType 3 appears.
        idleUntil("voice sent") {
            server.table("message").values.firstOrNull { it["contentType"].asString == "3" }?.also { voice = it } != null
        }
        // 3.5 is the provider's 3500 ms expressed in seconds.
        assertEquals("3.5", voice["duration"].asString)
        assertTrue(voice["message"].asString.startsWith(server.url()))

        // play it
        idleUntil("voice shown") { history.adapter!!.itemCount == 6 }
        // The voice row is the one whose ivXiaoGuo shows; tapping its tvMsg starts playback
        // through chat.mediaPlayer.
        rowWhere(history) { it.findViewById<View>(R.id.ivXiaoGuo).visibility == View.VISIBLE }.findViewById<View>(R.id.tvMsg).performClick()
        idleUntil("playing") { chat.mediaPlayer?.isPlaying == true }
    }

    @Test
    fun backToTheHomeTabKeepsItsFeed() {
        val home = openContacts()
        // the home tab's fragments set up (and register for events) once per view
        home.findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(0, true)
        idle()
        assertTrue(fragment(home.supportFragmentManager, HomeHaiBaoFm::class.java)!!.view!!.isShown)
    }

    @Test
    fun copyTheVisitorsWeChatIdOrCallThem() {
        // 吴思远 (no card, so no WeChat id) visits too, with no phone bound
        server.table("visit")["j13v"] = JsonObject().apply {
            addProperty("cardId", "201"); addProperty("userId", "4"); addProperty("seeType", "1"); addProperty("createTime", "2024-08-09 09:00:00")
        }
        // A blank phone for user 4 makes the 未绑定手机号 path reachable for the second visitor.
        server.table("user")["4"]!!.addProperty("phone", "")
        val chat = openChat("周子航")
        // For the first visitor both buttons work: the WeChat id is copied and the phone number
        // can be dialled.
        chat.findViewById<View>(R.id.btnWeChat).performClick()
        assertEquals("微信号复制成功", toast())
        assertEquals("zhou_zh", clipboard())

        chat.findViewById<View>(R.id.btnPhone).performClick()
        idle()
        // The phone button opens a dialog first; only tapping its number starts ACTION_DIAL.
        latestDialog()!!.findViewById<View>(R.id.tvPhone).performClick()
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:15500000003", dial.dataString)

        // back on the visitor list, the chat with 吴思远
        chat.finish()
        val home = controller.get()
        fragment(home.supportFragmentManager, AppMakeContactFm::class.java)!!.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        val visits = fragment(home.supportFragmentManager, AccessRecordsFm::class.java)!!.requireView()
        idleUntil("visitor") { shows(visits, "吴思远") }
        row(visits, "吴思远").performClick()
        idle()
        val other = follow(nextStarted(), ChatUI::class.java)
        other.findViewById<View>(R.id.btnWeChat).performClick()
        // The second visitor has no card and a blank phone, so both buttons only toast.
        assertEquals("未绑定微信", toast())
        other.findViewById<View>(R.id.btnPhone).performClick()
        assertEquals("未绑定手机号", toast())
    }
}
