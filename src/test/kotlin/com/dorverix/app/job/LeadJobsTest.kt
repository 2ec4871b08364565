/*
 * Tests lead batches. A test stores a batch through the app's own upload call, then opens the
 * screens that list, filter, export and message its rows. Results are checked in the server's
 * query and row tables, the started intents, the WeChat requests and a recording Contacts
 * provider. LeadJobsBase holds the waits and view lookups that LeadSearchJobsTest shares. Before
 * each test, login sets company 101 to companyType 1, which the tests treat as the unpaid state
 * behind the service dialog. Tests of the paid path set companyType 2 on the server and make the
 * screen reload before repeating the guarded action.
 */
package com.dorverix.app.job

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.ui.activity.AddMsgUI
import com.dorverix.app.ui.activity.JingZhunKeYuanResultUI
import com.dorverix.app.ui.activity.MassSendTemplateUI
import com.dorverix.app.ui.activity.QiYeFuWuUI
import com.dorverix.app.ui.activity.RecordDetailsUI
import com.dorverix.app.ui.activity.SendMsgUI
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Shared by the lead job tests: waiting frame by frame, and finding and tapping rows. */
abstract class LeadJobsBase : AppTest() {

    /**
     * Polls [done] until it returns true. Each pass advances the main looper by 50 ms of virtual
     * time and sleeps 20 ms of real time, so background threads such as network calls also get
     * wall time. The deadline is wall clock, 10000 ms by default, and a condition that is already
     * true returns without idling.
     */
    fun frames(what: String, millis: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Every text in the activity's whole window.
     */
    fun shown(a: Activity) = texts(a.window.decorView)

    /** The list (RecyclerView) inside the screen's pull-to-refresh view. */
    fun list(root: View): RecyclerView {
        // Searches depth first: the pull view itself if it is a RecyclerView, otherwise the first
        // RecyclerView among its descendants in child order.
        fun find(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Fails when the screen has no R.id.pullView or it holds no RecyclerView.
        return find(root.findViewById(R.id.pullView))!!
    }

    /** The shown row of [list] whose texts hold [text]. */
    fun rowContaining(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { v -> texts(v).any { it.contains(text) } }

    fun click(v: View) {
        later()
        v.performClick()
    }
}

/** Lead batches: review batches, work through one, call, export, SMS, the export dialog. */
class LeadJobsTest : LeadJobsBase() {

    /**
     * Numbers the leads across all batch calls in one test, so no two leads in a test share a
     * phone.
     */
    private var seq = 0

    @Before
    fun login() {
        // Runs before each test. companyType 1 leaves company 101 unpaid, so guarded actions show
        // the service dialog until a test sets 2.
        loginAs("15500000001")
        server.companies()["101"]!!.addProperty("companyType", 1)
        // Grants storage and contacts permissions up front, so exports reach the provider without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    }

    /** Stores a collected batch as JingZhunKeYuanUI uploads it; returns its id. */
    private fun batch(keyword: String, vararg names: String): String {
        val data = JsonArray()
        // Each lead uses seq before the increment for its phone and after it for its type. The
        // first lead gets phone "1390000" + "1000" = 13900001000 and type p1, the second
        // 13900001001 and p2.
        names.forEach { n ->
            data.add(JsonObject().apply { addProperty("name", n); addProperty("phone", "1390000" + (1000 + seq++)); addProperty("type", "p$seq") })
        }
        val json = JsonObject().apply {
            addProperty("keyword", keyword); addProperty("queryType", "1"); add("data", data)
            addProperty("province", "广东省"); addProperty("city", "深圳市"); addProperty("district", "南山区")
        }
        // Signs the JSON and blocks until the upload answers, so the server table is filled before
        // the lookup below.
        RetrofitManager.service.uploadSources(ApiService.sign(json)).blockingFirst()
        // Finds the batch by keyword, so callers need a keyword no other batch uses. openBatch
        // builds one from nanoTime.
        return server.table("query").values.first { it.get("keyword").asString == keyword }.get("id").asString
    }

    /**
     * Rows of one batch, read fresh from the server on each call, so flags set by the app are
     * seen.
     */
    private fun rows(id: String) = server.table("row").values.filter { it.get("queryId").asString == id }

    private fun openBatch(vararg names: String): RecordDetailsUI {
        val id = batch("k" + System.nanoTime(), *names)
        // ID is the batch id and ID1 its row count as a string.
        val ui = launch(RecordDetailsUI::class.java, Intent(app, RecordDetailsUI::class.java).putExtra("ID", id).putExtra("ID1", "${names.size}"))
        // Waits for one attached row per name, then for the company info that the guarded actions
        // depend on.
        frames("rows") { list(ui.window.decorView).childCount == names.size }
        frames("company info") { ui.companyInfo != null }
        return ui
    }

    @Test
    fun reviewBatchesDeleteOneAndClearAll() {
        batch("火锅", "老码头火锅")
        batch("茶叶", "福茶行")
        // ID 1 lists the type 1 batches, which is the type the batch() uploads end up stored as.
        val ui = launch(JingZhunKeYuanResultUI::class.java, Intent(app, JingZhunKeYuanResultUI::class.java).putExtra("ID", "1"))
        frames("batches") { shown(ui).any { it.contains("火锅") } }
        // The condition line joins province and city, then | and the keyword. The district is not
        // part of it.
        assertTrue(shown(ui).any { it == "搜索条件：广东省深圳市|茶叶" })
        assertTrue(shown(ui).contains("精准客源"))
        // opening a batch starts its details
        rowContaining(list(ui.window.decorView), "火锅").let { day -> (day.findViewById<RecyclerView>(R.id.rv)).let { click(rowContaining(it, "火锅")) } }
        // Batches are grouped by day: the outer row holds an inner R.id.rv list, and tapping the
        // batch row there starts its details.
        assertEquals(RecordDetailsUI::class.java.name, nextStarted()!!.component!!.className)
        // delete the day's group (both batches are of today), then clear all of type 1
        click(rowContaining(list(ui.window.decorView), "火锅").findViewById(R.id.btnDel))
        // Deleting the day's group removes every type 1 query, since both batches were stored
        // today.
        frames("deleted") { server.table("query").values.none { it.get("type").asString == "1" } }
        frames("list empty") { shown(ui).none { it.contains("火锅") } }
        // A fresh batch gives btnClear something to clear. The wait ends when the query table is
        // empty.
        batch("花店", "花语")
        click(ui.findViewById(R.id.btnClear))
        frames("cleared") { server.table("query").isEmpty() }
    }

    @Test
    fun workThroughBatchFilterAndSelectAfterServiceCheck() {
        val ui = openBatch("甲公司", "乙公司")
        assertTrue(shown(ui).contains("甲公司"))
        // Phones are listed masked with ****.
        assertTrue(shown(ui).any { it.startsWith("139") && it.contains("****") })
        // selecting rows is guarded by the service check: an unpaid company is sent to buy it
        click(ui.findViewById(R.id.btnPiLiangDaoChu))
        // Unpaid, the export button opens the service dialog instead of selection mode, and its
        // btnPost starts QiYeFuWuUI.
        val expired = dialogWith(R.id.btnPost)
        click(expired.findViewById(R.id.btnPost))
        assertEquals(QiYeFuWuUI::class.java.name, nextStarted()!!.component!!.className)
        // a filter reloads the batch (and the company): a row already exported drops out of "未导出通讯录"
        server.companies()["101"]!!.addProperty("companyType", 2) // paid, set by this test only
        // Marks the first row exported straight on the server, so the filter reload below must
        // drop it.
        rows(ui.intent.getStringExtra("ID")!!).first().addProperty("exportFlag", "1")
        // Brings the third filter into view so its row is attached and can be found.
        ui.findViewById<RecyclerView>(R.id.rvType).scrollToPosition(2)
        frames("filters") { texts(ui.findViewById(R.id.rvType)).contains("未导出通讯录") }
        click(rowContaining(ui.findViewById(R.id.rvType), "未导出通讯录"))
        // One row of two is left, and companyType 2 proves the company was reloaded along with the
        // filter.
        frames("filtered") { list(ui.window.decorView).childCount == 1 && ui.companyInfo!!.data!!.companyType == 2 }
        // paid: selection mode, select all
        click(ui.findViewById(R.id.btnPiLiangDaoChu))
        // Paid, the same button now shows the check layout.
        assertEquals(View.VISIBLE, ui.findViewById<View>(R.id.checkLayout).visibility)
        // The check's look before selecting, compared again after the list redraws.
        val unpicked = checkShown(list(ui.window.decorView).getChildAt(0))
        // Select all picks every listed row, so tvNum must read 已选1 for the one row the filter
        // left.
        click(ui.findViewById(R.id.btnChekAll))
        // the row's check shows it picked once the list redraws
        frames("all selected") { ui.findViewById<TextView>(R.id.tvNum).text == "已选1" && checkShown(list(ui.window.decorView).getChildAt(0)) != unpicked }
    }

    @Test
    fun callExportAndSmsOneLead() {
        // The ShowCusSms pref is set before opening the batch, and the row's btn2 is expected to
        // be visible below.
        PreferenceUtils.setPrefString(app, "ShowCusSms", "1")
        // Registers the recording provider at the contacts authority, so the app's inserts land in
        // its rows.
        val contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val ui = openBatch("丙公司", "己公司")
        val id = ui.intent.getStringExtra("ID")!!
        // Reads one flag of the named lead fresh from the server, so frames sees the app's
        // updates.
        val flag = { name: String, key: String -> rows(id).first { it.get("name").asString == name }.get(key).asString }
        val phone = rows(id).first { it.get("name").asString == "丙公司" }.get("phone").asString
        val r = rowContaining(list(ui.window.decorView), "丙公司")
        // call: the dialer opens with the number, and that row alone is marked (type 1)
        click(r.findViewById(R.id.btn4))
        // btn4 starts ACTION_DIAL with a tel: URI of the row's full, unmasked phone.
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:$phone", dial.dataString)
        // The mark lands after the dial intent, so it is waited for. The other row still reading 0
        // shows that only the tapped row is updated.
        frames("marked") { flag("丙公司", "smsFlag") == "1" }
        assertEquals("0", flag("己公司", "smsFlag"))
        // export to the phone's contacts: that row alone is marked exported
        click(r.findViewById(R.id.btn3))
        frames("exported") { flag("丙公司", "exportFlag") == "1" }
        assertEquals("0", flag("己公司", "exportFlag"))
        // Name and number are checked with separate any calls, since they may arrive in separate
        // inserts.
        assertTrue(contacts.rows.any { it.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME) == "丙公司" })
        assertTrue(contacts.rows.any { it.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) == phone })
        // SMS shows when the server allows it, and opens the messaging app
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.btn2).visibility)
        // The SMS button opens ACTION_SENDTO with an smsto: URI of the row's phone.
        click(r.findViewById(R.id.btn2))
        val sms = nextStarted()!!
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:$phone", sms.dataString)
    }

    @Test
    fun batchListsALeadWithAShortPhone() {
        // A one-lead batch whose phone is then replaced on the server by the three-digit number
        // 114.
        val id = batch("查号台", "查号台")
        rows(id)[0].addProperty("phone", "114")
        val ui = launch(RecordDetailsUI::class.java, Intent(app, RecordDetailsUI::class.java).putExtra("ID", id).putExtra("ID1", "1"))
        // The row must list the short number as it is, next to the name.
        frames("row") { texts(list(ui.window.decorView)).containsAll(listOf("查号台", "114")) }
    }

    @Test
    fun exportDialogContactsExcelAndBulkSmsWithTemplate() {
        PreferenceUtils.setPrefString(app, "ShowCusSms", "1")
        val contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val ui = openBatch("丁公司", "戊公司")
        val id = ui.intent.getStringExtra("ID")!!
        // contacts: every row of the batch
        click(ui.findViewById(R.id.btnPost))
        click(latestDialog()!!.findViewById(R.id.btnTongXunLu))
        // Two Phone.NUMBER inserts are expected, one per row of the batch.
        frames("contacts") { contacts.rows.count { it.containsKey(ContactsContract.CommonDataKinds.Phone.NUMBER) } == 2 }
        // Excel: written, sent as a file through WeChat, the batch marked
        val before = WXAPIFactory.SENT_REQUESTS.size
        click(ui.findViewById(R.id.btnPost))
        click(latestDialog()!!.findViewById(R.id.btnBiaoGe))
        // The Excel file counts as sent once one more WeChat request is recorded.
        frames("excel") { WXAPIFactory.SENT_REQUESTS.size == before + 1 }
        // bulk SMS: all rows go to SendMsgUI
        click(ui.findViewById(R.id.btnPost))
        click(latestDialog()!!.findViewById(R.id.btnDownload))
        val send = follow(nextStarted(), SendMsgUI::class.java)
        // SendMsgUI must show all of the batch's phones joined with ;, in the server's row order.
        val phones = rows(id).joinToString(";") { it.get("phone").asString }
        assertTrue(shown(send).contains(phones))
        // a new template, then pick it
        click(send.findViewById(R.id.btnMassSendTemplate))
        val templates = follow(nextStarted(), MassSendTemplateUI::class.java)
        click(templates.findViewById(R.id.btnAdd))
        val add = follow(nextStarted(), AddMsgUI::class.java)
        add.findViewById<EditText>(R.id.et).setText("您好，欢迎来店")
        click(add.findViewById(R.id.btnNext))
        // Saving finishes AddMsgUI, and the templates list then shows the new text.
        frames("template saved") { add.isFinishing }
        frames("templates") { shown(templates).contains("您好，欢迎来店") }
        click(rowContaining(list(templates.window.decorView), "您好，欢迎来店"))
        // Tapping the template puts its text into SendMsgUI's editor.
        frames("template chosen") { send.findViewById<EditText>(R.id.et).text.toString() == "您好，欢迎来店" }
        click(send.findViewById(R.id.btnNext))
        val sms = nextStarted()!!
        // One smsto: URI addresses all the phones, with the template as sms_body. Every row is
        // then marked as sent.
        assertEquals("smsto:$phones", sms.dataString)
        assertEquals("您好，欢迎来店", sms.getStringExtra("sms_body"))
        frames("sms marked") { rows(id).all { it.get("smsFlag").asString == "1" } }
    }

    /** The phone's contacts, as far as the app writes them. */
    class Contacts : ContentProvider() {
        val rows = CopyOnWriteArrayList<ContentValues>() // the app inserts from its own threads
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Stores a copy, so later changes to the caller's values do not alter the record.
            rows.add(ContentValues(values))
            // The returned id is the new size, so inserts get ids 1, 2, 3 in order.
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        override fun onCreate() = true
        /**
         * Queries find nothing; the tests only read rows.
         */
        override fun query(u: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
