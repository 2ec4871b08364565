/*
 * Tests the 已领取 page of the 客源 tab: batch grouping, filters, calling, state marks, conversion to a
 * customer, deletion and search. Each test logs in first. It may then create a batch through
 * claim, which calls receiveCustomerClues directly and reads the new item ids back from the
 * server's item table. Next it opens the home screen with open. Actions go through the page's
 * views and dialogs, and assertions read both the rows shown and the server's item, customer and
 * receive tables.
 */
package com.dorverix.app.job

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.ui.activity.AddCustomersUI
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.CusLevelUI
import com.dorverix.app.ui.activity.CusSourceFromUI
import com.dorverix.app.ui.activity.LingQuSearchUI
import com.dorverix.app.ui.fragment.AppKeYuanYiLingQuXiu
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Claimed leads, the 已领取 tab of 客源, by the seeded agent 15500000001. */
class ClaimedLeadJobsTest : AppTest() {

    /**
     * Set by open and read later to reach the page's parent fragment.
     */
    private lateinit var home: AppHomeUI

    /** Claims a batch [name] with [contacts] for the logged-in card, as the lead screens do; returns the item ids. */
    private fun claim(name: String, vararg contacts: String): List<String> {
        val items = JsonArray()
        contacts.forEach { items.add(JsonObject().apply { addProperty("type", "1"); addProperty("contact", it) }) }
        // itemList is sent as a JSON string rather than an array, and each contact becomes an item
        // of type 1. The cardId is built from the name, so batches with different names get
        // different cardIds.
        val p = JsonObject().apply { addProperty("cardId", "lead-$name"); addProperty("name", name); addProperty("companyId", "101"); addProperty("itemList", items.toString()) }
        // sign with no user fills in the login cached by loginAs, so claim must run after loginAs.
        RetrofitManager.service.receiveCustomerClues(ApiService.sign(p)).blockingFirst()
        // Maps each contact to its item id by contact text. first() fails if the server stored no
        // such item; if a contact exists twice, the first match is used.
        return contacts.map { c -> server.table("item").values.first { it["contact"].asString == c }["id"].asString }
    }

    /** Opens the home screen and its 客源 tab; returns the 已领取 page. */
    private fun open(): AppKeYuanYiLingQuXiu {
        home = launch(AppHomeUI::class.java)
        // Child 2 of the tab group opens the 客源 tab.
        home.findViewById<ViewGroup>(R.id.tabGroup).getChildAt(2).performClick()
        lateinit var page: AppKeYuanYiLingQuXiu
        // The page fragment is nested, so find walks child managers; the page is kept once its
        // view exists.
        idleUntil("已领取 page") { find(home.supportFragmentManager)?.also { page = it }?.view != null }
        // Drains intents started while the home screen opened, so later nextStarted calls see only
        // the test's own.
        while (nextStarted() != null) Unit
        return page
    }

    /**
     * The as? cast yields the fragment itself when it is the page, otherwise the search recurses
     * into its children.
     */
    private fun find(fm: FragmentManager): AppKeYuanYiLingQuXiu? = fm.fragments.firstNotNullOfOrNull { f: Fragment ->
        f as? AppKeYuanYiLingQuXiu ?: find(f.childFragmentManager)
    }

    @Test
    fun browseClaimedLeadsGroupedAndFiltered() {
        loginAs("15500000001")
        val root = open().requireView()
        idleUntil("seeded batch") { shows(root, "15700000104") && shows(root, "15700000114") }
        // Finding the contact inside the batch title's row shows the batch groups its contacts
        // into one list item.
        assertTrue(shows(row(root, "东莞鑫达电子厂"), "15700000114"))
        assertEquals("已跟进", row(root, "15700000114").findViewById<TextView>(R.id.tvTag).text.toString())
        assertEquals("未跟进", row(root, "15700000104").findViewById<TextView>(R.id.tvTag).text.toString())

        // state: 等会再打 keeps only the contact marked "call later"
        val sort = root.findViewById<View>(R.id.filtrateSort)
        // ivPhone opens the state panel filtrateSort, whose rows are the state choices.
        root.findViewById<View>(R.id.ivPhone).performClick()
        idle()
        row(sort, "等会再打").performClick()
        idleUntil("call-later filter") { !shows(root, "15700000104") && shows(root, "15700000114") }
        // The chosen state's name replaces the tv1 label.
        assertEquals("等会再打", root.findViewById<TextView>(R.id.tv1).text.toString())

        // back to 待我跟进, then the label 未跟进
        root.findViewById<View>(R.id.ivPhone).performClick()
        idle()
        row(sort, "待我跟进").performClick()
        idleUntil("all again") { shows(root, "15700000104") && shows(root, "15700000114") }
        // btn2 opens a label dialog; picking a label and confirming with btnNext filters the list
        // and leaves btn2 selected.
        root.findViewById<View>(R.id.btn2).performClick()
        idle()
        val labels = latestDialog()!!
        row(labels.window!!.decorView, "未跟进").performClick()
        labels.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("label filter") { shows(root, "15700000104") && !shows(root, "15700000114") }
        assertTrue(root.findViewById<View>(R.id.btn2).isSelected)

        // and claimed 今天: the seeded batch is older
        claim("测试今日批次", "15700000199")
        root.findViewById<View>(R.id.btn2).performClick()
        idle()
        row(labels.window!!.decorView, "今天").performClick()
        labels.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("time filter") { shows(root, "15700000199") && !shows(root, "15700000104") }
    }

    @Test
    fun callAClaimedLeadOpensTheDialerAndMarksItFollowed() {
        loginAs("15500000001")
        val id = claim("深圳测试一厂", "13800000321")[0]
        val root = open().requireView()
        idleUntil("claimed lead") { shows(root, "13800000321") }
        row(root, "13800000321").findViewById<View>(R.id.btnCall).performClick()
        // The dialer intent is started at once, while the state change is sent afterwards, so the
        // item is polled until its state reads 1.
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000321", dial.dataString)
        idleUntil("state followed") { server.table("item")[id]!!["state"].asString == "1" }
    }

    @Test
    fun markCallLaterAndNoIntentionThenUndo() {
        loginAs("15500000001")
        val id = claim("佛山测试二厂", "13800000322")[0]
        val root = open().requireView()
        idleUntil("claimed lead") { shows(root, "13800000322") }
        // item is the server table's own object, so later reads see the changes the app's requests
        // make.
        val item = server.table("item")[id]!!
        // Opens the row's menu afresh for every action, checks the button's label, which switches
        // between set and undo, taps it and waits for its toast.
        fun act(button: Int, label: String, toast: String) {
            row(root, "13800000322").findViewById<View>(R.id.ivMore).performClick()
            idle()
            val b = latestDialog()!!.findViewById<TextView>(button)
            assertEquals(label, b.text.toString())
            b.performClick()
            idleUntil(toast) { toast() == toast }
            idle()
        }
        act(R.id.btn2, "等会再打", "已设置等会在打")
        assertEquals(1, item["callState"].asInt)
        // ivCall shows while callState is 1 and is gone when it is 0.
        assertEquals(View.VISIBLE, row(root, "13800000322").findViewById<View>(R.id.ivCall).visibility)
        act(R.id.btn2, "撤销等会再打", "已撤销等会在打")
        assertEquals(0, item["callState"].asInt)
        assertEquals(View.GONE, row(root, "13800000322").findViewById<View>(R.id.ivCall).visibility)

        act(R.id.btn3, "无意向", "已设置无意向")
        assertEquals(1, item["followState"].asInt)
        // No intention is shown by a strike-through on the name.
        assertTrue(row(root, "13800000322").findViewById<TextView>(R.id.tvName).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        act(R.id.btn3, "撤销无意向", "已撤销无意向")
        assertEquals(0, item["followState"].asInt)
    }

    @Test
    fun turnAClaimedLeadIntoACustomer() {
        loginAs("15500000001")
        val id = claim("中山测试三厂", "13800000323")[0]
        val root = open().requireView()
        idleUntil("claimed lead") { shows(root, "13800000323") }
        row(root, "13800000323").findViewById<View>(R.id.ivMore).performClick()
        idle()
        // In the row's menu ivPhone starts the customer form, which opens prefilled with the batch
        // name and the contact.
        latestDialog()!!.findViewById<View>(R.id.ivPhone).performClick()
        idle()
        val add = follow(nextStarted(), AddCustomersUI::class.java)
        assertEquals("中山测试三厂", add.findViewById<EditText>(R.id.etName).text.toString())
        assertEquals("13800000323", add.findViewById<EditText>(R.id.etPhone).text.toString())

        // Each picker is a separate screen that finishes when a row is tapped.
        fun pick(button: Int, cls: Class<out android.app.Activity>, choice: String) {
            add.findViewById<View>(button).performClick()
            idle()
            val ui = follow(nextStarted(), cls)
            idleUntil(choice) { shows(ui.window.decorView, choice) }
            row(ui.window.decorView, choice).performClick()
            idle()
            assertTrue(ui.isFinishing)
        }
        pick(R.id.btnFrom, CusSourceFromUI::class.java, "展会")
        pick(R.id.btnGrade, CusLevelUI::class.java, "A级")
        add.findViewById<View>(R.id.btnBiaoQian).performClick()
        idleUntil("tags") { latestDialog()?.isShowing == true && shows(latestDialog()!!.window!!.decorView, "重点客户") }
        val tags = latestDialog()!!
        row(tags.window!!.decorView, "重点客户").performClick()
        // btn2 confirms the tag dialog.
        tags.findViewById<View>(R.id.btn2).performClick()
        idle()
        add.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("saved") { add.isFinishing }
        assertEquals("添加成功", toast())
        // Saving sets the claimed item's state to 3 and adds a customer row.
        assertEquals("3", server.table("item")[id]!!["state"].asString)
        assertTrue(server.table("customer").values.any { it["name"].asString == "中山测试三厂" && it["phone"].asString == "13800000323" })

        // it shows among the customers (the 客户 tab)
        val parent = find(home.supportFragmentManager)!!.requireParentFragment().requireView()
        parent.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idleUntil("customer listed") { shows(parent, "中山测试三厂") }
    }

    @Test
    fun deleteOneContactASelectionAndAWholeBatch() {
        loginAs("15500000001")
        // Two batches: the four-contact one serves the single and multiple deletes, the other the
        // whole-batch delete.
        val ids = claim("惠州测试四厂", "13800000341", "13800000342", "13800000343", "13800000344")
        claim("江门测试五厂", "13800000351")
        val root = open().requireView()
        idleUntil("claimed leads") { shows(root, "13800000344") && shows(root, "13800000351") }

        // one contact, from its menu
        row(root, "13800000341").findViewById<View>(R.id.ivMore).performClick()
        idle()
        latestDialog()!!.findViewById<View>(R.id.btnDel).performClick()
        idleUntil("one deleted") { !shows(root, "13800000341") && shows(root, "13800000342") }
        assertEquals("删除成功", toast())
        // The server row is removed, not merely hidden.
        assertNull(server.table("item")[ids[0]])

        // a pick undone by 取消 is not kept
        root.findViewById<View>(R.id.btn3).performClick()
        idle()
        row(root, "13800000344").performClick()
        root.findViewById<View>(R.id.btnCance).performClick()
        idle()
        later()

        // a multi-selection
        root.findViewById<View>(R.id.btn3).performClick()
        idle()
        row(root, "13800000342").performClick()
        idle()
        row(root, "13800000343").performClick()
        idle()
        // The counter reads 2, so the pick cancelled earlier did not carry over.
        assertTrue(root.findViewById<TextView>(R.id.btnNum).text.contains("已选择2条"))
        // An unpicked row's check art differs from a picked row's.
        assertNotEquals(checkShown(row(root, "13800000344")), checkShown(row(root, "13800000343")))
        root.findViewById<View>(R.id.btnDel).performClick()
        // Only the two picked contacts go; the unpicked one stays.
        idleUntil("selection deleted") { !shows(root, "13800000342") && !shows(root, "13800000343") && shows(root, "13800000344") }
        assertNull(server.table("item")[ids[1]])
        assertNull(server.table("item")[ids[2]])

        // a whole batch, from its title menu
        root.findViewById<View>(R.id.btnCance).performClick()
        idle()
        // btnMore on the batch title row opens a menu whose delete removes the whole batch from
        // the receive table.
        row(root, "江门测试五厂").findViewById<View>(R.id.btnMore).performClick()
        idle()
        latestDialog()!!.findViewById<View>(R.id.btnDel).performClick()
        idleUntil("batch deleted") { !shows(root, "江门测试五厂") && !shows(root, "13800000351") }
        assertTrue(server.table("receive").values.none { it["name"].asString == "江门测试五厂" })
        assertTrue(shows(root, "13800000344"))
    }

    @Test
    fun searchClaimedLeadsAndCallAResult() {
        loginAs("15500000001")
        claim("珠海测试六厂", "13800000361")
        val page = open()
        // The search button sits in the page's parent fragment.
        page.requireParentFragment().requireView().findViewById<View>(R.id.btnSearch).performClick()
        idle()
        val search = follow(nextStarted(), LingQuSearchUI::class.java)
        val et = search.findViewById<EditText>(R.id.etSearch)
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入内容", toast())

        et.setText("珠海")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val root = search.window.decorView
        idleUntil("search result") { shows(root, "13800000361") }
        assertTrue(shows(root, "珠海测试六厂"))
        // Results hold only matches, so the seeded contact is absent.
        assertFalse(shows(root, "15700000104"))

        row(root, "13800000361").findViewById<View>(R.id.btnCall).performClick()
        idle()
        // Unlike the list page, the call button here shows a dialog first, and only tapping its
        // number dials.
        latestDialog()!!.findViewById<View>(R.id.tvPhone).performClick()
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000361", dial.dataString)

        // offline, a search ends (the rows stay) instead of loading for ever
        server.stop()
        et.setText("江门")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(shows(root, "加载中..."))
        idleUntil("failed search ends") { !shows(root, "加载中...") }
        assertTrue(shows(root, "13800000361"))
    }
}
