/*
 * Covers the customer list tab, search, adding a customer by hand, tag groups and the older list
 * screens, all against the test server. CustomerJobsBase adds pick(), which the detail tests also
 * use to turn and confirm a wheel dialog. customersTab() walks from the home screen to the
 * customer list fragment and waits for rows. Tests then work on that fragment's views or on
 * started screens. Results are checked in visible texts and in server tables, often filtered by
 * the owner id "201".
 */
package com.dorverix.app.job

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorverix.app.AppTest
import com.dorverix.app.R
import com.dorverix.app.ui.activity.AddCustomersUI
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.CheckHangYeXiuUI
import com.dorverix.app.ui.activity.CompanyScaleUI
import com.dorverix.app.ui.activity.CusLevelUI
import com.dorverix.app.ui.activity.CusSourceFromUI
import com.dorverix.app.ui.activity.EditTagGroupUI
import com.dorverix.app.ui.activity.KeYuanGuanLiSearchUI
import com.dorverix.app.ui.activity.KeYuanGuangLiUI
import com.dorverix.app.ui.activity.KyglPaiXuUI
import com.dorverix.app.ui.activity.KyglSaiXuanUI
import com.dorverix.app.ui.fragment.AppKeYuanGuangliFm
import com.dorverix.app.ui.fragment.AppKeYuanGuangliFmXiuXiu
import com.dorverix.app.ui.fragment.AppKeYuanParentFm
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Shared by the customer job tests: turning the shown picker. */
abstract class CustomerJobsBase : AppTest() {
    /** Turns the shown picker's first wheel to [index] and confirms. */
    fun pick(index: Int) {
        // Uses the first NumberPicker in the most recent dialog, so dialogs with several wheels
        // only have their first one turned.
        val wheel = views(latestDialog()!!.window!!.decorView).first { it is NumberPicker } as NumberPicker
        wheel.value = index
        // The confirm button is the last child of the first child of the wheel's grandparent. A
        // change to the picker dialog's layout breaks this lookup.
        val bar = (wheel.parent.parent as ViewGroup).getChildAt(0) as ViewGroup
        bar.getChildAt(bar.childCount - 1).performClick()
        idle()
    }
}

/** Customers: the 客户 tab, search, adding by hand and tag groups. */
class CustomerJobsTest : CustomerJobsBase() {

    /** Logs in as the agent, opens 客源 → 客户 on the home screen and waits for the list. */
    private fun customersTab(): Pair<AppHomeUI, Fragment> {
        loginAs("15500000001")
        val home = launch(AppHomeUI::class.java)
        // Child 2 of tabGroup is the 客源 tab.
        home.findViewById<ViewGroup>(R.id.tabGroup).getChildAt(2).performClick()
        idle()
        val parent = home.supportFragmentManager.fragments.first { it is AppKeYuanParentFm }
        // Tab 1 of the inner TabLayout is the 客户 list.
        parent.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        // The list fragment sits in the parent fragment's childFragmentManager, not the
        // activity's.
        val list = parent.childFragmentManager.fragments.first { it is AppKeYuanGuangliFmXiuXiu }
        idleUntil("customer list") { texts(list.view).contains("黄志强") }
        return home to list
    }

    /**
     * Keeps the on-screen order of tvName texts, so firstOrNull() is the top row.
     */
    private fun names(f: Fragment) = views(f.view).filter { it.id == R.id.tvName }.map { (it as TextView).text.toString() }

    /**
     * Like the detail tests' copy of "402", but it also sets a createTime and a lableIds array
     * built from tags; with no tags the array is empty.
     */
    private fun newCustomer(id: String, name: String, vararg tags: String) {
        server.table("customer")[id] = server.table("customer")["402"]!!.deepCopy().apply {
            addProperty("customerId", id); addProperty("cardId", "c$id"); addProperty("name", name)
            addProperty("createTime", "2025-01-01 10:00:00"); add("lableIds", JsonArray().apply { tags.forEach { add(it) } })
        }
    }

    @Test
    fun browseSortAndFilterCustomers() {
        val (home, list) = customersTab()
        // The list shows only the logged-in agent's customers.
        assertFalse(texts(list.view).contains("郑伟")) // another agent's customer
        tap(list.view, "排序")
        tap(latestDialog()!!.window!!.decorView, "正序排序")
        // Choosing ascending order by 创建时间 puts the oldest row on top.
        tap(latestDialog()!!.window!!.decorView, "创建时间")
        latestDialog()!!.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("oldest first") { names(list).firstOrNull() == "黄志强" }
        later()
        tap(list.view, "排序")
        tap(latestDialog()!!.window!!.decorView, "倒序排序")
        latestDialog()!!.findViewById<View>(R.id.btnNext).performClick()
        // In descending order the same customer must no longer be first.
        idleUntil("newest first") { names(list).firstOrNull() != "黄志强" }

        tap(list.view, "标签")
        idleUntil("tag dialog") { texts(latestDialog()?.window?.decorView).contains("普通客户") }
        tap(latestDialog()!!.window!!.decorView, "普通客户")
        latestDialog()!!.findViewById<View>(R.id.btnNext).performClick()
        // Filtering on the "普通客户" tag drops the untagged fixture row and keeps the tagged one.
        idleUntil("filtered by tag") { !names(list).contains("黄志强") }
        assertTrue(names(list).contains("刘芳"))
    }

    @Test
    fun deleteCustomersInBulk() {
        newCustomer("9001", "批量一"); newCustomer("9002", "批量二")
        val (_, list) = customersTab()
        // In multi-select mode, tapping a row selects it instead of opening it.
        tap(list.view, "多选")
        tap(list.view, "批量一")
        tap(list.view, "批量二")
        assertTrue(texts(list.view).any { it.contains("已选择2条") })
        // A selected row and an unselected row must show different check states.
        assertNotEquals(checkShown(row(list.view, "黄志强")), checkShown(row(list.view, "批量一")))
        tap(list.view, "删除")
        idleUntil("list refreshed") { !texts(list.view).contains("批量一") }
        // Both selected rows are gone from the server, while an unselected row stays in the list.
        assertFalse(server.table("customer").containsKey("9001") || server.table("customer").containsKey("9002"))
        assertTrue(texts(list.view).contains("黄志强"))
    }

    @Test
    fun searchCustomerByNameAndCall() {
        val (home, _) = customersTab()
        home.supportFragmentManager.fragments.first { it is AppKeYuanParentFm }.requireView().findViewById<View>(R.id.btnSearch).performClick()
        val search = follow(nextStarted(), KeYuanGuanLiSearchUI::class.java)
        val et = search.findViewById<EditText>(R.id.etSearch)
        et.setText("刘")
        // Fires the keyboard's search action on the field, which starts the search the same way
        // the IME button would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("results") { texts(search.window.decorView).contains("刘芳") }
        assertFalse(texts(search.window.decorView).contains("黄志强"))
        search.findViewById<View>(R.id.btnCall).performClick()
        idle()
        latestDialog()!!.findViewById<View>(R.id.tvPhone).performClick()
        val dial = nextStarted()!!
        // The search screen's call starts ACTION_DIAL, which opens the dialer rather than placing
        // the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:15600000012", dial.dataString)
    }

    /**
     * Opens a chooser screen, waits for the entry, taps it and expects the chooser to close
     * itself.
     */
    private fun <T : Activity> chooseIn(from: Activity, button: Int, cls: Class<T>, text: String) {
        from.findViewById<View>(button).performClick()
        val screen = follow(nextStarted(), cls)
        idleUntil("${cls.simpleName} list") { texts(screen.window.decorView).contains(text) }
        tap(screen.window.decorView, text)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun addCustomerByHand() {
        loginAs("15500000001")
        val add = launch(AddCustomersUI::class.java)
        add.findViewById<View>(R.id.btnSave).performClick()
        idle()
        // With no name, the toast repeats the name field's hint. The name is checked before the
        // phone.
        assertEquals(add.findViewById<EditText>(R.id.etName).hint.toString(), toast())
        later()
        add.findViewById<EditText>(R.id.etName).setText("王新客")
        chooseIn(add, R.id.btnFrom, CusSourceFromUI::class.java, "电话营销")
        chooseIn(add, R.id.btnGrade, CusLevelUI::class.java, "A级")
        add.findViewById<View>(R.id.btnSave).performClick()
        idle()
        // Once the name, source and grade are set, the missing phone is the next complaint.
        assertEquals(add.findViewById<EditText>(R.id.etPhone).hint.toString(), toast())
        later()
        add.findViewById<EditText>(R.id.etPhone).setText("15600000099")
        chooseIn(add, R.id.btnEnterpriseScale, CompanyScaleUI::class.java, "20-99人")
        add.findViewById<View>(R.id.btnIndustry).performClick()
        val industry = follow(nextStarted(), CheckHangYeXiuUI::class.java)
        idleUntil("industries") { texts(industry.window.decorView).contains("电子信息") }
        // The first tap picks the top-level industry and the second its sub-entry. Only the
        // sub-entry is copied back into tvIndustryMsg.
        tap(industry.window.decorView, "电子信息")
        tap(industry.window.decorView, "软件服务")
        assertEquals("软件服务", add.findViewById<TextView>(R.id.tvIndustryMsg).text.toString())
        add.findViewById<View>(R.id.btnBiaoQian).performClick()
        idleUntil("tags") { texts(latestDialog()?.window?.decorView).contains("重点客户") }
        tap(latestDialog()!!.window!!.decorView, "重点客户")
        // btn2 confirms the tag dialog and copies the chosen tag into tvlab.
        latestDialog()!!.findViewById<View>(R.id.btn2).performClick()
        idle()
        assertEquals("重点客户", add.findViewById<TextView>(R.id.tvlab).text.toString())
        add.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("added") { add.isFinishing }
        assertEquals("添加成功", toast())
        val c = server.table("customer").values.first { it["name"].asString == "王新客" }
        assertEquals("15600000099", c["phone"].asString)
        assertEquals("电话营销", c["cusSourceFrom"].asString)
        // The chosen tag is saved by its id "302", not by its name.
        assertEquals("302", c["lableIds"].asJsonArray[0].asString)
    }

    @Test
    fun manageTagGroups() {
        loginAs("15500000001")
        val add = launch(AddCustomersUI::class.java)
        add.findViewById<View>(R.id.btnBiaoQian).performClick()
        idleUntil("tags") { latestDialog()?.isShowing == true }
        latestDialog()!!.findViewById<View>(R.id.btnEdit).performClick()
        val edit = follow(nextStarted(), EditTagGroupUI::class.java)
        idleUntil("groups") { views(edit.window.decorView).any { it is EditText && it.text.toString() == "低意向" } }
        // the first group goes, so 意向 moves up; its tags must still be found
        (views(edit.window.decorView).first { it is EditText && it.text.toString() == "客户类型" }.parent as View).findViewById<View>(R.id.btnLajI).performClick()
        idle()
        // The rows are looked up again after the group delete, since that step rebuilds them.
        val low = views(edit.window.decorView).first { it is EditText && it.text.toString() == "低意向" }
        (low.parent as View).findViewById<View>(R.id.btnDel).performClick()
        idle()
        // ivPhone adds a blank group. The first empty field is taken as its name and the second as
        // its first tag, which relies on view order.
        edit.findViewById<View>(R.id.ivPhone).performClick()
        idle()
        val empty = views(edit.window.decorView).filter { it is EditText && it.text.isEmpty() }
        (empty[0] as EditText).setText("行业")
        (empty[1] as EditText).setText("制造业")
        edit.findViewById<View>(R.id.btn2).performClick()
        idleUntil("saved") { edit.isFinishing }
        // Owner "201" is the same owner id that olderListWithCounts treats as the logged-in
        // agent's.
        val tags = server.table("tag").values.filter { it["ownerCardId"].asString == "201" }.map { it["lableName"].asString }
        assertTrue(tags.containsAll(listOf("行业", "制造业", "高意向")))
        assertFalse(tags.contains("低意向"))
        // Deleting the 客户类型 group also removes its "重点客户" tag on save.
        assertFalse(tags.contains("重点客户"))
    }

    // ---- the older customer screens nothing starts, started as the host would ----

    @Test
    fun olderListFiltersByStateAndKyglScreens() {
        // customersTab runs first so its list fragment exists; the filter chosen in KyglSaiXuanUI
        // is expected to apply to that already-open list.
        val (_, list) = customersTab()
        val tags = launch(KyglSaiXuanUI::class.java)
        idleUntil("tags") { texts(tags.window.decorView).contains("普通客户") }
        tap(tags.window.decorView, "普通客户")
        tags.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("filtered by tag") { !names(list).contains("黄志强") }
        assertTrue(names(list).contains("刘芳"))
        val sort = launch(KyglPaiXuUI::class.java)
        // The sort screen closes on btnNext even with nothing chosen.
        sort.findViewById<View>(R.id.btnNext).performClick()
        assertTrue(sort.isFinishing)

        val ui = launch(KeYuanGuangLiUI::class.java)
        idleUntil("older list") { texts(ui.window.decorView).contains("黄志强") }
        ui.findViewById<View>(R.id.tvTitle).performClick()
        idle()
        // The title opens a dialog whose btn2 limits the older list to exclusive customers and
        // renames the title.
        latestDialog()!!.findViewById<View>(R.id.btn2).performClick() // 独占客户
        idleUntil("exclusive only") { !texts(ui.window.decorView).contains("黄志强") }
        assertTrue(texts(ui.window.decorView).contains("刘芳"))
        assertEquals("独占客户", ui.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun olderListWithCounts() {
        loginAs("15500000001")
        val ui = launch(KeYuanGuangLiUI::class.java)
        val fm = AppKeYuanGuangliFm().apply { showBack(true) }
        // commitNow attaches the fragment at once, so requireView() below works without waiting.
        ui.supportFragmentManager.beginTransaction().replace(R.id.frameLayout, fm).commitNow()
        val mine = server.table("customer").values.filter { it["ownerCardId"].asString == "201" }
        idleUntil("counts") { fm.requireView().findViewById<TextView>(R.id.tvNum3).text.isNotEmpty() }
        // tvNum1 must equal the count of this agent's rows with state "1", and tvNum3 the count
        // with state "2", both counted from the server table.
        assertEquals("${mine.count { it["customerState"].asString == "1" }}", fm.requireView().findViewById<TextView>(R.id.tvNum1).text.toString())
        assertEquals("${mine.count { it["customerState"].asString == "2" }}", fm.requireView().findViewById<TextView>(R.id.tvNum3).text.toString())
        // Switching to the shared list shows a customer absent from the exclusive list and hides
        // the one shown there.
        fm.requireView().findViewById<View>(R.id.btn3).performClick() // shared customers
        idleUntil("shared") { texts(fm.view).contains("黄志强") }
        assertFalse(texts(fm.view).contains("刘芳"))
    }
}
