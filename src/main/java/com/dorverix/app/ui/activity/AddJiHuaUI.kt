/*
 * Collects a plan's text and time for a customer's card and submits it as a new plan. start passes
 * the customer and card IDs plus an optional plan ID and text, and onCreate prefills the editor
 * from them. The time field opens a date picker; each selection is shown formatted and also stored
 * as epoch milliseconds in the field's contentDescription. The Done button requires both a chosen
 * time and text, then buildParams reads those values into the request for mPresenter.addPlan, and
 * addPlanSuccess closes the screen.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.view.ShadeView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.AddPlanContract
import com.dorverix.app.mvp.presenter.AddPlanPresenter
import java.util.Calendar
import java.util.Date

/**
 * 增加记录计划
 */
class AddJiHuaUI : FullUI(), AddPlanContract.View {

    private val mPresenter by lazy {
        AddPlanPresenter()
    }

    private var cusPlanId: String? = null//计划ID
    private var customerId: String? = null//客户ID
    private var cardId: String? = null//卡牌ID
    private var text: String? = null//计划内容

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * 基本设置
         */
        setContentView(R.layout.ui_add_jihua)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)

        /**
         * 获取参数
         */
        cusPlanId = intent.getStringExtra("ID")
        customerId = intent.getStringExtra("ID1")
        cardId = intent.getStringExtra("Code")
        text = intent.getStringExtra("Data")

        /**
         * 初始化界面
         */
        findViewById<EditText>(R.id.et).setText(text)
        // With no passed text the elvis yields the string "0", so the label still reads 0/100.
        findViewById<TextView>(R.id.tvRemarkCount).text = "${text?.length ?: "0"}/100"

        /**
         * 返回
         */
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        /**
         * 配置字数
         */
        findViewById<EditText>(R.id.et).lengthLinkage(findViewById<TextView>(R.id.tvRemarkCount), "%s/100")

        /**
         * 选择时间
         */
        findViewById<TextView>(R.id.tvTime).setMultipleClick {
            // The picker is built on the first tap and kept in timePicker, so later taps reopen
            // the same instance with the same listener.
            if (timePicker == null) {
                timePicker = PickerFactory.getDatePicker1(this, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // The label shows the time only to the minute, while contentDescription
                        // keeps the full millisecond value that buildParams sends, so the two must
                        // be set together.
                        findViewById<TextView>(R.id.tvTime).text = CommonUtil.time(date!!, "yyyy-MM-dd HH:mm") ?: ""
                        findViewById<TextView>(R.id.tvTime).contentDescription = date.time.toString()
                    }
                }, Calendar.getInstance(), null, 5)
            }
            timePicker!!.show()
        }

        /**
         * 完成
         */
        findViewById<TextView>(R.id.btnNext).setMultipleClick {
            // contentDescription stays empty until a time has been picked, so this tests that a
            // time was chosen, not the label's text.
            if (findViewById<TextView>(R.id.tvTime).contentDescription.isNullOrEmpty()) {
                showToast(this@AddJiHuaUI, "计划时间不能为空")
                return@setMultipleClick
            } else if (findViewById<EditText>(R.id.et).text.isNullOrEmpty()) {
                showToast(this@AddJiHuaUI, findViewById<EditText>(R.id.et).hint.toString())
                return@setMultipleClick
            }
            mPresenter.addPlan(buildParams())
        }
    }

    /**
     * 时间
     */
    var timePicker: TimePickerView? = null

    /**
     * 参数
     */
    fun buildParams(): JsonObject {
        val j = JsonObject()
        j.addProperty("remark", findViewById<EditText>(R.id.et).text.toString())//计划内容
        j.addProperty("customerId", customerId)//客户ID
        j.addProperty("cardId", cardId)//卡牌ID
        // Sends the stored epoch milliseconds as a string rather than the formatted label text.
        j.addProperty("createTime", findViewById<TextView>(R.id.tvTime).contentDescription.toString())//计划时间
        return j
    }

    /**
     * 新增计划成功
     */
    override fun addPlanSuccess() {
        showToast(this, "保存成功")
        finish()
    }

    companion object {
        /**
         * customerId and cardId are required here, while cusPlanId and text default to null and
         * read back as null extras in onCreate.
         */
        fun start(context: Context, customerId: String, cardId: String, cusPlanId: String? = null, text: String? = null) {
            val intent = Intent(context, AddJiHuaUI::class.java)
            intent.putExtra("ID", cusPlanId)
            intent.putExtra("ID1", customerId)
            intent.putExtra("Code", cardId)
            intent.putExtra("Data", text)
            context.startActivity(intent)
        }
    }
}
