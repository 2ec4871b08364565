/*
 * Tests collecting leads and searching enterprises and the lead database, using LeadJobsBase's
 * waits and lookups. Before each test, login leaves company 101 unpaid (companyType 1), turns on
 * the ShowCusSms pref, and grants storage, phone, contacts and location permissions. The
 * collection tests type a keyword, wait for the start button to read 开始采集 again, and find the
 * upload in the server's query table by type. The search and details tests first meet the service
 * dialog on a guarded action. They then set companyType 2 on the server, make the screen reload
 * the company, and repeat the action. Small recursive helpers find the first view of a kind in a
 * window, and companyOf reads a fragment's private field by reflection.
 */
package com.dorverix.app.job

import android.Manifest
import androidx.appcompat.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.library.dialog.MessageDialog
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.R
import com.dorverix.app.ui.activity.BusinessInfoUI
import com.dorverix.app.ui.activity.FuJinKeYuanUI
import com.dorverix.app.ui.activity.GuDongInfoUI
import com.dorverix.app.ui.activity.JingZhunKeYuanResultUI
import com.dorverix.app.ui.activity.JingZhunKeYuanUI
import com.dorverix.app.ui.activity.QiYeDetailsUI
import com.dorverix.app.ui.activity.QiYeFuWuUI
import com.dorverix.app.ui.activity.SearchHomeUI
import com.dorverix.app.ui.activity.SearchQiYeUI
import com.dorverix.app.ui.activity.SelectAddressUI
import com.dorverix.app.ui.activity.ServiceFollowInActivity
import com.dorverix.app.ui.dialog.ServiceExpiredDialog
import com.dorverix.app.ui.fragment.SearchKeYuanFm
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Collecting leads and searching the enterprise and lead databases. */
class LeadSearchJobsTest : LeadJobsBase() {

    @Before
    fun login() {
        loginAs("15500000001")
        // companyType 1 is the unpaid state. Several tests switch it to 2 on the server to reach
        // the paid path.
        server.companies()["101"]!!.addProperty("companyType", 1)
        PreferenceUtils.setPrefString(app, "ShowCusSms", "1")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }


    /**
     * Sets the text, then fires the search editor action as the keyboard's search key would.
     */
    private fun search(et: EditText, text: String) {
        et.setText(text)
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Each call registers a new recording provider for the contacts authority and returns it.
     */
    private fun contacts() = Robolectric.setupContentProvider(LeadJobsTest.Contacts::class.java, ContactsContract.AUTHORITY)

    /**
     * Stored batches of one type. In these tests the keyword collection uploads as type 1 and the
     * nearby collection as type 2.
     */
    private fun queries(type: String) = server.table("query").values.filter { it.get("type").asString == type }

    @Test
    fun collectLeadsByKeywordInCity() {
        val ui = launch(JingZhunKeYuanUI::class.java)
        // Waits for location to fill in the city button.
        frames("located") { ui.findViewById<TextView>(R.id.btnCity).text == "朝阳区" }
        search(ui.findViewById(R.id.etSearch), "酒店")
        // Starting flips the button to 停止采集 at once. It reads 开始采集 again only when collection
        // ends, which is why the wait allows 30 s.
        assertEquals("停止采集", ui.findViewById<TextView>(R.id.btnCaiJI).text.toString())
        frames("collected", 30000) { ui.findViewById<TextView>(R.id.btnCaiJI).text == "开始采集" }
        // The last MessageDialog shown is the completion notice.
        val done = ShadowDialog.getShownDialogs().filterIsInstance<MessageDialog>().last()
        assertTrue(done.isShowing && texts(done.window!!.decorView).contains("采集完成"))
        // At least one lead was collected: the count line starts with 共采集 and is not 共采集0条.
        assertTrue(shown(ui).any { it.startsWith("共采集") && it != "共采集0条" })
        assertNotEquals("百度(0)", ui.findViewById<TextView>(R.id.btnBaiDu).text.toString()) // Baidu's first page too
        // The batch is uploaded as a type 1 query under the keyword.
        frames("uploaded") { queries("1").any { it.get("keyword").asString == "酒店" } }
        // the list view instead of the map
        click(ui.findViewById(R.id.btnKaiGuan))
        // btnKaiGuan switches from the map to the list, which must already hold rows.
        assertEquals(View.VISIBLE, ui.findViewById<View>(R.id.pullView).visibility)
        assertTrue(list(ui.window.decorView).childCount > 0)
        // Confirming the completion dialog opens the results for type ID 1.
        click(done.findViewById(R.id.baseDialogConfirm))
        assertEquals("1", follow(nextStarted(), JingZhunKeYuanResultUI::class.java).intent.getStringExtra("ID"))
    }

    @Test
    fun collectNearbyLeadsAroundAChosenPlace() {
        // started as the home shortcut starts it: 10 km
        val ui = launch(FuJinKeYuanUI::class.java, Intent(app, FuJinKeYuanUI::class.java).putExtra("Data", "10"))
        // The Data extra is in kilometres and banJIng holds metres: 10 × 1000 = 10000.
        assertEquals(10000, ui.banJIng) // the search covers the radius shown
        // Location has arrived once the city button is neither empty nor its 城市选择 placeholder.
        frames("located") { ui.findViewById<TextView>(R.id.btnCity).text.isNotEmpty() && ui.findViewById<TextView>(R.id.btnCity).text != "城市选择" }
        // pick the centre point: SelectAddressUI searches POIs and hands back the one chosen
        click(ui.findViewById(R.id.btnCity))
        val pick = follow(nextStarted(), SelectAddressUI::class.java)
        search(pick.findViewById(R.id.etSearch), "酒店")
        frames("places") { list(pick.window.decorView).childCount > 0 }
        // The first text of the first place row is its name, which must become the city button's
        // text.
        val place = texts(list(pick.window.decorView).getChildAt(0))[0]
        click(list(pick.window.decorView).getChildAt(0))
        // Choosing a place finishes the picker right away.
        assertTrue(pick.isFinishing)
        assertEquals(place, ui.findViewById<TextView>(R.id.btnCity).text.toString())
        // collect around it: every shop with a phone within 10 km (鑫源快捷酒店, 华信五金建材店), the last one too
        ui.findViewById<EditText>(R.id.etSearch).setText("店")
        // Here the typed keyword is started with btnCaiJI rather than with the search key.
        click(ui.findViewById(R.id.btnCaiJI))
        frames("collected", 30000) { ui.findViewById<TextView>(R.id.btnCaiJI).text == "开始采集" }
        // Exactly 2 leads are expected: shops outside the radius or without a phone are left out.
        assertEquals("共采集2条", ui.findViewById<TextView>(R.id.tvNum).text.toString())
        frames("uploaded") { queries("2").any { it.get("keyword").asString == "店" } }
        // The upload keeps the radius as km 10.
        assertEquals("10", queries("2").first().get("km").asString)
    }

    @Test
    fun searchEnterprisesAndClaimContactsAfterServiceCheck() {
        val ui = launch(SearchQiYeUI::class.java)
        // The fixture holds six enterprises, and the keyword narrows them to 2.
        frames("all") { list(ui.window.decorView).adapter!!.itemCount == 6 }
        search(ui.findViewById(R.id.et2), "深圳")
        frames("by keyword") { list(ui.window.decorView).adapter!!.itemCount == 2 }
        assertTrue(shown(ui).contains("深圳蓝海智能设备有限公司"))
        // claiming is guarded by the service check, once the company info is in
        frames("company info") { ui.companyInfo != null }
        // Unpaid, claiming opens the service dialog, whose btnPost leads to QiYeFuWuUI.
        click(rowContaining(list(ui.window.decorView), "深圳蓝海").findViewById(R.id.btnLingQu))
        val expired = dialogWith(R.id.btnPost)
        click(expired.findViewById(R.id.btnPost))
        assertEquals(QiYeFuWuUI::class.java.name, nextStarted()!!.component!!.className)
        server.companies()["101"]!!.addProperty("companyType", 2) // paid, set by this test only
        // Searching again reloads the company, which now reads as paid.
        click(ui.findViewById(R.id.btnSearch))
        frames("company paid") { ui.companyInfo?.data?.companyType == 2 }
        click(rowContaining(list(ui.window.decorView), "深圳蓝海").findViewById(R.id.btnLingQu))
        // The claim is stored in the receive table under card 601, with 3 item rows linked to it
        // through its receive_id.
        frames("claimed") { server.table("receive").values.any { it.get("cardId").asString == "601" } }
        val g = server.table("receive").values.first { it.get("cardId").asString == "601" }
        assertEquals(3, server.table("item").values.count { it.get("receiveId").asString == g.get("receive_id").asString })
    }

    @Test
    fun searchEnterprisesByIndustryTreeAndSort() {
        val ui = launch(SearchQiYeUI::class.java)
        val rv = list(ui.window.decorView)
        frames("all") { rv.adapter!!.itemCount == 6 }
        // industry tree: 电子信息 › 智能制造, and 餐饮 (a group without children ticks itself)
        click(ui.findViewById(R.id.btnFiltrate2))
        val tree = ui.findViewById<View>(R.id.filtrateHangYe)
        // Once open, the tree shows 8 top-level groups.
        frames("industries") { tree.isShown && tree.findViewById<RecyclerView>(R.id.rv).childCount == 8 }
        // A group is opened, then its child is ticked in the second list. For 餐饮 the child list
        // shows the group itself.
        for ((group, child) in listOf("电子信息" to "智能制造", "餐饮" to "餐饮")) {
            click(rowContaining(tree.findViewById(R.id.rv), group))
            frames("children of $group") { texts(tree.findViewById(R.id.rv1)).contains(child) }
            click(rowContaining(tree.findViewById(R.id.rv1), child))
        }
        click(tree.findViewById(R.id.btnConfirm))
        // The label joins the picked children with a comma.
        assertEquals("智能制造,餐饮", ui.findViewById<TextView>(R.id.tvFiltrate2).text.toString())
        // Two enterprises match. Which one comes first changes with the sort chosen below.
        frames("by industry") { rv.adapter!!.itemCount == 2 && texts(rv.getChildAt(0)).contains("深圳蓝海智能设备有限公司") }
        // sort by registered capital, ascending: 100万 before 500万
        click(ui.findViewById(R.id.btnFiltrate4))
        val sorts = ui.findViewById<View>(R.id.filtrateSort).findViewById<RecyclerView>(R.id.rv)
        // Five sort options are offered.
        frames("sorts") { sorts.isShown && sorts.childCount == 5 }
        click(rowContaining(sorts, "注册资金升序"))
        assertEquals("注册资金升序", ui.findViewById<TextView>(R.id.tvFiltrate4).text.toString())
        // Ascending capital puts the 100万 enterprise first.
        frames("sorted") { rv.adapter!!.itemCount == 2 && texts(rv.getChildAt(0)).contains("深圳绿源餐饮管理有限公司") }
        // buildParams is the request the screen would send: the joined industries, sort field
        // registeredCapital, and sortFlag 1 for ascending.
        val asked = ui.buildParams()
        assertEquals(listOf("智能制造,餐饮", "registeredCapital", "1"), listOf("industry", "sortType", "sortFlag").map { asked.get(it).asString })
    }

    @Test
    fun searchEnterprisesRefusesAWrongCustomCapitalRange() {
        val ui = launch(SearchQiYeUI::class.java)
        frames("all") { list(ui.window.decorView).adapter!!.itemCount == 6 }
        click(ui.findViewById(R.id.btnFiltrate3))
        val panel = ui.findViewById<View>(R.id.filtrateSifting)
        val groups = panel.findViewById<RecyclerView>(R.id.rv)
        // custom capital 500 to 100万 (wrong way round), then custom founding age 1 to 5 years (right)
        for ((group, range) in listOf(8 to listOf("500", "100"), 10 to listOf("1", "5"))) {
            // Only bound view holders can be found, so each group is scrolled to and waited for
            // before its fields are filled.
            groups.scrollToPosition(group)
            frames("group $group") { groups.findViewHolderForAdapterPosition(group) != null }
            val g = groups.findViewHolderForAdapterPosition(group)!!.itemView
            // Picks the group's 自定义 option, then enters the start and end of the range.
            click(rowContaining(g.findViewById(R.id.recyclerView), "自定义"))
            g.findViewById<EditText>(R.id.etStart).setText(range[0])
            g.findViewById<EditText>(R.id.etEnd).setText(range[1])
        }
        click(panel.findViewById(R.id.btnConfirm))
        // The reversed capital range is refused with a toast even though the age range is right,
        // and the panel stays open.
        frames("refused") { toast() == "请输入正确的区间范围" }
        assertTrue(panel.isShown)
    }

    @Test
    fun searchLeadDatabaseByKeywordCityAndHistory() {
        val contacts = contacts()
        val ui = launch(SearchHomeUI::class.java, Intent(app, SearchHomeUI::class.java).putExtra("ID", 0))
        // SearchKeYuanFm sits among the child fragments of the activity's first fragment.
        val fm = ui.supportFragmentManager.fragments[0].childFragmentManager.fragments.first { it is SearchKeYuanFm } as SearchKeYuanFm
        val v = fm.requireView()
        // the page loads the company's service state first (a search within a second of it cancels that load)
        frames("company") { companyOf(fm) != null }
        ui.findViewById<EditText>(R.id.et2).setText("深圳")
        click(ui.findViewById(R.id.btnSearch))
        // Two leads match 深圳.
        frames("leads") { list(v).childCount == 2 }
        assertTrue(texts(v).contains("深圳蓝海智能设备有限公司"))
        // the city picker searches that city
        click(v.findViewById(R.id.btnCity))
        // The city wheel is the first NumberPicker in the window. Its value is set to the index of
        // 上海市 among displayedValues.
        val wheel = first(ui.window.decorView) { it is NumberPicker } as NumberPicker
        wheel.value = wheel.displayedValues.indexOf("上海市")
        // Confirms with the first TextView that reads 确定.
        click(first(ui.window.decorView) { it is TextView && it.text == "确定" })
        frames("by city") { list(v).childCount == 1 && texts(v).contains("上海星辰教育科技有限公司") }
        // local history (shown with the keyboard): tapping "深圳" searches it again
        v.findViewById<View>(R.id.layoutLiShi).visibility = View.VISIBLE
        // The history panel is made visible by hand above, since no keyboard opens here.
        idle()
        click(rowContaining(v.findViewById(R.id.rvHistory), "深圳"))
        // The tap puts 深圳 back in the search box and repeats its search.
        frames("again") { list(v).childCount == 2 && ui.findViewById<EditText>(R.id.et2).text.toString() == "深圳" }
        // calling is guarded by the service check
        val r = rowContaining(list(v), "深圳蓝海")
        click(r.findViewById(R.id.ivPhone))
        // Unpaid, the call only brings up a dialog.
        assertTrue(latestDialog()!!.isShowing)
        // export one to contacts, SMS, follow
        click(r.findViewById(R.id.btn3))
        // One lead's number is now in contacts. The other lead's number arrives only with the
        // batch export further down.
        assertTrue(contacts.rows.any { it.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) == "15700000101" })
        click(r.findViewById(R.id.btn2))
        val sms = latestDialog() as AlertDialog
        // The SMS dialog's first EditText takes the message, and the positive button starts the
        // send.
        edit(sms.window!!.decorView).setText("你好")
        sms.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val send = nextStarted()!!
        // The message goes to the lead's number, with the typed text as sms_body.
        assertEquals("smsto:15700000101" to "你好", send.dataString to send.getStringExtra("sms_body"))
        click(r.findViewById(R.id.btn4))
        val follow = nextStarted()!!
        // btn4 starts the follow-up screen with the lead's phone as an extra.
        assertEquals(ServiceFollowInActivity::class.java.name, follow.component!!.className)
        assertEquals("15700000101", follow.getStringExtra("phone"))
        // its page masks the number and its call is guarded by the same check
        val more = launch(ServiceFollowInActivity::class.java, follow)
        assertTrue(shown(more).contains("157****0101") && !shown(more).contains("15700000101"))
        click(more.findViewById(R.id.btnCall))
        frames("service check") { latestDialog() is ServiceExpiredDialog && latestDialog()!!.isShowing }
        // The service dialog takes the place of the dial, so no intent is started.
        assertNull(nextStarted())
        // paid (set by this test only): call, and batch export of all rows
        server.companies()["101"]!!.addProperty("companyType", 2)
        // Searching again reloads the company, which is now paid.
        click(ui.findViewById(R.id.btnSearch))
        frames("company paid") { companyOf(fm)?.data?.companyType == 2 }
        click(rowContaining(list(v), "深圳蓝海").findViewById(R.id.ivPhone))
        assertEquals("tel:15700000101", nextStarted()!!.dataString)
        // btnDaoChu exports all rows, so the second lead's number reaches contacts too.
        click(v.findViewById(R.id.btnDaoChu))
        assertTrue(contacts.rows.any { it.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) == "15700000102" })
    }

    @Test
    fun enterpriseDetails() {
        val ui = launch(QiYeDetailsUI::class.java, Intent(app, QiYeDetailsUI::class.java).putExtra("ID", "601"))
        frames("details") { shown(ui).contains("深圳蓝海智能设备有限公司") }
        // The header texts carry the counts of mobile, landline and email entries, and the intro.
        assertTrue(shown(ui).containsAll(listOf("手机(1)", "座机(1)", "邮箱(1)", "简介：工业机器人研发与销售")))
        // phones are masked and calling needs the service
        click(ui.findViewById(R.id.ivPhone))
        // The phones dialog masks the mobile number while the company is unpaid.
        val info = latestDialog()!!
        frames("phones") { texts(info.window!!.decorView).contains("157****0101") }
        click(rowContaining(info.findViewById(R.id.rvInfo), "157****0101").findViewById(R.id.btnCall))
        // The call opens another dialog on top of the phones one instead of dialling.
        assertTrue(latestDialog()!!.isShowing && latestDialog() != info)
        // email copy
        click(info.findViewById(R.id.btn3))
        // btn3 of the same dialog switches to the email list, and its copy button puts the address
        // on the clipboard.
        frames("emails") { info.findViewById<RecyclerView>(R.id.rvInfo2).childCount == 1 }
        click(info.findViewById<RecyclerView>(R.id.rvInfo2).getChildAt(0).findViewById(R.id.btnCopy))
        assertEquals("contact@lanhai.example", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // intro, licence, shareholders
        click(ui.findViewById(R.id.tv6))
        // tv6 opens the full intro in a dialog.
        assertTrue(texts(latestDialog()!!.window!!.decorView).any { it.contains("工业机器人研发与销售") })
        // 营业执照 opens BusinessInfoUI, which shows the registration number and the capital.
        click(rowContaining(ui.findViewById(R.id.rvGongShang), "营业执照"))
        val business = shown(follow(nextStarted(), BusinessInfoUI::class.java))
        assertTrue(business.any { it.contains("91440300MA5F000101") } && business.contains("500万"))
        // 股东信息 opens GuDongInfoUI, which lists the shareholders once they have loaded.
        click(rowContaining(ui.findViewById(R.id.rvGongShang), "股东信息"))
        val holders = follow(nextStarted(), GuDongInfoUI::class.java)
        frames("shareholders") { shown(holders).contains("李慧") }
        // paid (set by this test only): the full number, and the dialer
        server.companies()["101"]!!.addProperty("companyType", 2)
        // A new screen, so it loads the company afresh in the paid state and shows the full
        // number.
        val paid = launch(QiYeDetailsUI::class.java, Intent(app, QiYeDetailsUI::class.java).putExtra("ID", "601"))
        frames("details") { shown(paid).contains("手机(1)") }
        click(paid.findViewById(R.id.ivPhone))
        frames("phone") { texts(latestDialog()!!.window!!.decorView).contains("15700000101") }
        // Paid, the call button dials the number.
        click(rowContaining(latestDialog()!!.findViewById(R.id.rvInfo), "15700000101").findViewById(R.id.btnCall))
        assertEquals("tel:15700000101", nextStarted()!!.dataString)
    }

    @Test
    fun enterpriseDetailsListALandlineWithoutNumber() {
        server.table("lead")["603"]!!.getAsJsonArray("phoneList")[0].asJsonObject.remove("phone") // shown as "-"
        val ui = launch(QiYeDetailsUI::class.java, Intent(app, QiYeDetailsUI::class.java).putExtra("ID", "603"))
        frames("details") { shown(ui).contains("座机(1)") }
        // btn2 opens the landline list. The entry without a number must still be listed, showing
        // 官网.
        click(ui.findViewById(R.id.btn2))
        frames("landline") { latestDialog()!!.findViewById<RecyclerView>(R.id.rvInfo1).let { it.childCount == 1 && texts(it).contains("官网") } }
    }

    @Test
    fun searchLeadDatabaseListsALeadWithAShortPhone() {
        // Adds a landline with the three-digit number 114 to lead 606.
        server.table("lead")["606"]!!.getAsJsonArray("phoneList").add(JsonObject().apply { addProperty("type", "座机"); addProperty("phone", "114") })
        val ui = launch(SearchHomeUI::class.java, Intent(app, SearchHomeUI::class.java).putExtra("ID", 0))
        val fm = ui.supportFragmentManager.fragments[0].childFragmentManager.fragments.first { it is SearchKeYuanFm } as SearchKeYuanFm
        frames("company") { companyOf(fm) != null }
        ui.findViewById<EditText>(R.id.et2).setText("北京")
        click(ui.findViewById(R.id.btnSearch))
        // Searching 北京 must list that lead with the short number shown as it is.
        frames("lead") { texts(list(fm.requireView())).containsAll(listOf("北京恒信物流有限公司", "114")) }
    }


    /**
     * Descends depth first towards the first view matching [test]. It returns [v] when [v]
     * matches, and otherwise recurses into the first child that matches or holds a match. A
     * non-matching leaf passed as [v] throws ClassCastException, and a tree with no match throws
     * NoSuchElementException.
     */
    private fun first(v: View, test: (View) -> Boolean): View =
        if (test(v)) v else (v as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.first { it is ViewGroup && has(it, test) || test(it) }.let { first(it, test) } }
    /**
     * Whether [v] or any view below it matches.
     */
    private fun has(v: View, test: (View) -> Boolean): Boolean = test(v) || v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it), test) }

    /**
     * The same descent, for the first EditText, with hasEdit as the subtree check.
     */
    private fun edit(v: View): EditText = v as? EditText ?: (v as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.first { it is EditText || it is ViewGroup && hasEdit(it) }.let { edit(it) } }
    private fun hasEdit(v: View): Boolean = v is EditText || v is ViewGroup && (0 until v.childCount).any { hasEdit(v.getChildAt(it)) }

    /**
     * Reads SearchKeYuanFm's private companyInfo field by reflection. It stays null until the
     * fragment has loaded it.
     */
    private fun companyOf(fm: SearchKeYuanFm) =
        SearchKeYuanFm::class.java.getDeclaredField("companyInfo").apply { isAccessible = true }.get(fm) as com.dorverix.app.bean.CompanyInfo?

}
