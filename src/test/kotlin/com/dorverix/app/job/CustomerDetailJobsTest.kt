/*
 * Exercises the customer details screen and the screens it opens, under Robolectric, against the
 * test server whose tables are read back after each action. Most tests first seed a throwaway
 * customer with newCustomer, then open it through details(), which sends the same "ID" and "ID1"
 * extras the list would. Each test drives the views, then checks toasts, started intents and
 * server rows. Child screens are followed from the intent the details screen started. Photo steps
 * go through addPhoto, which answers the image picker with a real PNG file.
 */
package com.dorverix.app.job

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.R
import com.dorverix.app.ui.activity.AddJiHuaUI
import com.dorverix.app.ui.activity.AddressSelectUi
import com.dorverix.app.ui.activity.CustomerDetailsUI
import com.dorverix.app.ui.activity.CustomerDetailsXiuUI
import com.dorverix.app.ui.activity.EditFollowUpNotesUI
import com.dorverix.app.ui.activity.EnterTransactionAmountUI
import com.dorverix.app.ui.activity.FollowUpRecordUI
import com.dorverix.app.ui.activity.PreviewUI
import com.dorverix.app.ui.activity.UpCustomersUI
import com.dorverix.app.ui.dialog.TransactionValueDialog
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** Customers: details, calling, editing, deleting, follow-ups, plans and deals. */
class CustomerDetailJobsTest : CustomerJobsBase() {

    /**
     * Copies the seeded customer "402" with Gson's deepCopy, so the edits to the copy never reach
     * the template row. The cardId "c"+id matches the "ID1" extra that details() sends for the
     * same id.
     */
    private fun newCustomer(id: String, name: String) {
        server.table("customer")[id] = server.table("customer")["402"]!!.deepCopy().apply {
            addProperty("customerId", id); addProperty("cardId", "c$id"); addProperty("name", name)
        }
    }

    /** Opens a customer's details with the intent the customer list starts (CustomerDetailsUI.start). */
    private fun details(id: String): CustomerDetailsXiuUI {
        // Logs in before launching, so the screen's first requests are made as this agent.
        loginAs("15500000001")
        val d = launch(CustomerDetailsXiuUI::class.java, Intent(app, CustomerDetailsXiuUI::class.java).putExtra("ID", id).putExtra("ID1", "c$id"))
        // A filled tvName shows the detail request has been answered. Every test reads loaded data
        // after this point.
        idleUntil("details") { d.findViewById<TextView>(R.id.tvName).text.isNotEmpty() }
        return d
    }

    /**
     * Writes a real 4×4 PNG to a temp file and returns its path, so the upload step has an actual
     * image file to read.
     */
    private fun picture(): String = File.createTempFile("photo", ".png").apply {
        FileOutputStream(this).use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    /** Picks a photo in the image picker the screen starts from its gallery's add cell. */
    private fun addPhoto(screen: Activity) {
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        // The add cell is the last child of the gallery. With no photos picked yet, it is also the
        // only child.
        rv.getChildAt(rv.childCount - 1).performClick()
        val picker = nextStarted()!!
        // Hands the picker intent back to the screen as a RESULT_OK result whose "selectItems"
        // list holds one file path, as a real picker would return it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("selectItems", arrayListOf(picture())))
        idle()
    }

    @Test
    fun detailsWithRecordsPlanAndInfo() {
        // Adds a follow record copied from "501" with an image URL on the test server, so the
        // record list has a photo to tap.
        server.table("follow")["9501"] = server.table("follow")["501"]!!.deepCopy().apply {
            addProperty("recordId", "9501"); addProperty("followImgs", server.url() + "img/customer401.png"); addProperty("at", 9)
        }
        val d = details("401")
        idleUntil("records") { texts(d.window.decorView).contains("电话沟通报价，客户考虑中") }
        assertEquals("回访确认报价", d.findViewById<TextView>(R.id.tvJiHua).text.toString())
        assertTrue(texts(d.window.decorView).contains("公司：莲花电子有限公司"))
        // The test clicks the photo's parent rather than the photo itself, so the click lands on
        // the container around the image.
        val photo = views(d.window.decorView).first { it.id == R.id.ivPhoto }
        (photo.parent as View).performClick()
        assertEquals(PreviewUI::class.java.name, nextStarted()!!.component!!.className)
        // Tab index 1 switches to the info tab, which loads its fields separately; hence the
        // second wait.
        d.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        idleUntil("info tab") { texts(d.window.decorView).contains("莲花电子有限公司") }
    }

    @Test
    fun callCopyWeChatAndText() {
        // Set before details() opens the screen, so the value is already stored when the screen
        // starts.
        PreferenceUtils.setPrefString(app, "ShowCusSms", "1")
        val d = details("401")
        d.findViewById<View>(R.id.btnCall).performClick()
        idle()
        // The call button opens a dialog. The phone entry in that dialog is what starts the tel:
        // intent.
        latestDialog()!!.findViewById<View>(R.id.tvPhone).performClick()
        assertEquals("tel:15600000011", nextStarted()!!.dataString)
        d.findViewById<View>(R.id.btnWeCaht).performClick()
        idle()
        assertEquals("微信号复制成功", toast())
        // Checks the system clipboard directly, so the copy must go through ClipboardManager, not
        // just show a toast.
        assertEquals("hzq_01", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        d.findViewById<View>(R.id.btnMsg).performClick()
        val sms = nextStarted()!!
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:15600000011", sms.dataString)
    }

    @Test
    fun editCustomerStateAndTurnover() {
        // A fresh customer keeps the edit from changing the shared fixture rows other tests read.
        newCustomer("9003", "待编辑")
        val d = details("9003")
        d.findViewById<View>(R.id.btnBianJi).performClick()
        val edit = follow(nextStarted(), UpCustomersUI::class.java)
        assertEquals("待编辑", edit.findViewById<EditText>(R.id.etName).text.toString())
        edit.findViewById<EditText>(R.id.etName).setText("已编辑")
        edit.findViewById<View>(R.id.btnType).performClick()
        idle()
        // Index 2 is the third wheel entry. It shows "成单客户" and is saved as customerState "3", one
        // more than the index.
        pick(2)
        assertEquals("成单客户", edit.findViewById<TextView>(R.id.tv11).text.toString())
        // The "5000" typed here is stored as turnoverAmount "500000", i.e. multiplied by 100.
        edit.findViewById<EditText>(R.id.et13).setText("5000")
        edit.findViewById<View>(R.id.btnSave).performClick()
        // The edit screen finishes once the save has been answered, so the server row can be read
        // afterwards.
        idleUntil("saved") { edit.isFinishing }
        assertEquals("编辑成功", toast())
        val c = server.table("customer")["9003"]!!
        assertEquals("已编辑", c["name"].asString)
        assertEquals("3", c["customerState"].asString)
        assertEquals("500000", c["turnoverAmount"].asString)
    }

    @Test
    fun deleteCustomer() {
        newCustomer("9004", "待删除")
        val d = details("9004")
        d.findViewById<View>(R.id.btnMore).performClick()
        idle()
        // "删除" is tapped in the dialog opened by btnMore. The details screen closing is taken as
        // the sign the delete went through.
        tap(latestDialog()!!.window!!.decorView, "删除")
        idleUntil("deleted") { d.isFinishing }
        assertNull(server.table("customer")["9004"])
    }

    @Test
    fun writeFollowUpWithPhotoAndLocation() {
        newCustomer("9005", "跟进客户")
        val d = details("9005")
        d.findViewById<View>(R.id.ivPhone).performClick()
        val write = follow(nextStarted(), EditFollowUpNotesUI::class.java)
        // Posting with no follow type picked is rejected by a toast before any other field is
        // checked.
        write.findViewById<View>(R.id.btnPost).performClick()
        idle()
        assertEquals("请选择跟进方式", toast())
        later()
        write.findViewById<View>(R.id.ivPhone).performClick()
        idleUntil("types") { latestDialog()?.isShowing == true }
        // Index 2 shows "拜访" and is later stored as followType "3".
        pick(2)
        assertEquals("拜访", write.findViewById<TextView>(R.id.tv11).text.toString())

        // Granting both location permissions first lets btn2 go straight to the address screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        write.findViewById<View>(R.id.btn2).performClick()
        val request = nextStarted()!!
        // The address screen is launched by hand from the captured request. Its result is copied
        // back to the writer a few lines below.
        val address = launch(AddressSelectUi::class.java, request)
        // The list of places is the first RecyclerView inside pullView.
        val rv = address.findViewById<View>(R.id.pullView).let { views(it).first { v -> v is RecyclerView } as RecyclerView }
        idleUntil("places") { rv.childCount > 1 }
        // Taps the row at index 1, which needs at least two children; hence the wait for more than
        // one.
        rv.getChildAt(1).performClick()
        assertTrue(address.isFinishing)
        // Forwards the address screen's own result code and intent, so the writer receives exactly
        // what that screen set.
        shadowOf(write).receiveResult(request, shadowOf(address).resultCode, shadowOf(address).resultIntent)
        idle()
        val place = write.findViewById<TextView>(R.id.tvAddress).text.toString()
        assertTrue(place.isNotEmpty())

        addPhoto(write)
        write.findViewById<EditText>(R.id.etMsg).setText("上门拜访，演示产品")
        write.findViewById<View>(R.id.btnPost).performClick()
        idleUntil("posted") { write.isFinishing }
        val f = server.table("follow").values.first { it["customerId"].asString == "9005" }
        assertEquals("3", f["followType"].asString)
        assertEquals(place, f["address"].asString)
        // The photo must be stored as an uploaded http URL, not as the local temp path.
        assertTrue(f["followImgs"].asString.startsWith("http"))
        // The details screen still open behind the writer has to refresh and show the new record.
        idleUntil("record shown") { texts(d.window.decorView).contains("上门拜访，演示产品") }
    }

    @Test
    fun addPlanAndFinishIt() {
        newCustomer("9006", "计划客户")
        val d = details("9006")
        d.findViewById<View>(R.id.btn2).performClick()
        val plan = follow(nextStarted(), AddJiHuaUI::class.java)
        // An empty plan time is the first thing checked.
        plan.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals("计划时间不能为空", toast())
        later()
        plan.findViewById<View>(R.id.tvTime).performClick()
        idle()
        val dialog = latestDialog()!!
        // Takes the last clickable TextView in the time dialog as its confirm button. This depends
        // on the dialog's view order.
        val confirm = views(dialog.window!!.decorView).filterIsInstance<TextView>().filter { it.hasOnClickListeners() }.last()
        confirm.performClick()
        idle()
        plan.findViewById<EditText>(R.id.et).setText("下周送样品")
        plan.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("plan saved") { plan.isFinishing }
        // layout2 becomes visible only once the details screen has reloaded with the saved plan.
        idleUntil("plan shown") { d.findViewById<View>(R.id.layout2).visibility == View.VISIBLE }
        assertEquals("下周送样品", d.findViewById<TextView>(R.id.tvJiHua).text.toString())
        d.findViewById<View>(R.id.btnFinsh).performClick()
        // Finishing the plan hides layout2 and sets the server plan's state to "1".
        idleUntil("finished") { toast() == "计划已完成" }
        assertEquals(View.GONE, d.findViewById<View>(R.id.layout2).visibility)
        assertEquals("1", server.table("plan").values.first { it["customerId"].asString == "9006" }["state"].asString)
    }

    @Test
    fun recordDeal() {
        newCustomer("9007", "成交客户")
        val d = details("9007")
        d.findViewById<View>(R.id.btnChengJiao).performClick()
        val deal = follow(nextStarted(), EnterTransactionAmountUI::class.java)
        deal.findViewById<View>(R.id.btnNext).performClick()
        idle()
        // With no amount, the toast repeats the amount field's hint.
        assertEquals(deal.findViewById<EditText>(R.id.etMoney).hint.toString(), toast())
        later()
        deal.findViewById<EditText>(R.id.etMoney).setText("1200")
        deal.findViewById<EditText>(R.id.etRemark).setText("首批订单")
        addPhoto(deal)
        deal.findViewById<View>(R.id.btnNext).performClick()
        idleUntil("recorded") { deal.isFinishing }
        assertEquals("录入成功", toast())
        val row = server.table("deal").values.first { it["customerId"].asString == "9007" }
        // The deal amount is stored as typed, unlike turnoverAmount in the edit test.
        assertEquals("1200", row["money"].asString)
        assertTrue(row["photos"].asString.contains("http"))
        // Recording a deal also changes the customer row's dealState to "2".
        assertEquals("2", server.table("customer")["9007"]!!["dealState"].asString)
        // Matches with startsWith, so extra text after the amount does not fail the check.
        idleUntil("deal record shown") { texts(d.window.decorView).any { it.startsWith("成交金额：1200元") } }
        assertFalse(d.isFinishing)
    }

    // ---- the older detail screens nothing starts, started as the host would ----

    @Test
    fun olderDetailsWithDealsAndFollowRecords() {
        // CustomerDetailsUI is launched directly with the same extras, since no screen in these
        // tests opens it.
        loginAs("15500000001")
        val intent = Intent(app, CustomerDetailsUI::class.java).putExtra("ID", "403").putExtra("ID1", "c403")
        val d = launch(CustomerDetailsUI::class.java, intent)
        // Waits until the deal list has loaded before checking the state label.
        idleUntil("deals") { texts(d.window.decorView).any { it.startsWith("成交金额：￥8800") } }
        idleUntil("state") { d.findViewById<TextView>(R.id.tv3).text.toString() == "成单客户" }
        d.findViewById<View>(R.id.btnReadMore).performClick()
        val records = follow(nextStarted(), FollowUpRecordUI::class.java)
        idleUntil("records") { texts(records.window.decorView).contains("周子航") }

        // value is captured through the dialog's callback. It stays empty until a post is
        // accepted.
        var value = ""
        val dialog = TransactionValueDialog(d) { value = it }
        dialog.show()
        // Posting empty shows the field's hint as a toast and does not call the callback.
        dialog.findViewById<View>(R.id.btnPost).performClick()
        assertEquals(dialog.findViewById<EditText>(R.id.et).hint.toString(), toast())
        dialog.findViewById<EditText>(R.id.et).setText("300")
        later()
        dialog.findViewById<View>(R.id.btnPost).performClick()
        // The accepted text reaches the callback unchanged, and the dialog dismisses itself.
        assertEquals("300", value)
        assertFalse(dialog.isShowing)
    }

}
