/*
 * Shows a company's details, passed in as a serialized bean, as two vertical lists of label/value
 * rows. The start method stores the bean under the "Bean" extra, and onCreate reads it back from
 * that key. onCreate then builds one KeyValue list per RecyclerView and hands each list to its own
 * Adapter through resetNotify. Fields that are missing are shown as "-". If there is no bean, both
 * lists stay empty.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.setMultipleClick
import com.base.library.toStr
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.view.ShadeView
import com.dorverix.app.R
import com.dorverix.app.bean.CusSourceInfo
import java.io.Serializable

@Suppress("DEPRECATION")
class BusinessInfoUI : FullUI() {
    private var adapter: Adapter? = null
    private var adapter1: Adapter? = null
    private var cusSourceInfo: CusSourceInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_businessb)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // This is a nullable cast, so a missing extra leaves cusSourceInfo null and both let
        // blocks below are skipped.
        cusSourceInfo = intent.getSerializableExtra("Bean") as CusSourceInfo?
        findViewById<ShadeView>(R.id.back)!!.setMultipleClick {
            finish()
        }

        findViewById<RecyclerView>(R.id.rv1).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rv1).adapter = adapter

        val list = mutableListOf<KeyValue>()
        cusSourceInfo?.let { bean ->
            list.add(
                KeyValue(
                    "注册资本",
                    if (bean.registeredMoney.isNullOrEmpty()) "-" else "${bean.registeredMoney}万"
                )
            )
            list.add(KeyValue("经营状态", bean.operating ?: "-"))
            list.add(
                KeyValue(
                    "成立日期", when {
                        // The date is chosen in order: "-" only when both sources are missing;
                        // otherwise a non-empty approvedDate always wins. Only when approvedDate
                        // is empty is establishmentDate used, multiplied by 1000 and formatted as
                        // yyyy-MM-dd. For example, 1500 becomes 1500000 before formatting.
                        bean.establishmentDate == 0L && bean.approvedDate.isNullOrEmpty() -> "-"
                        bean.approvedDate.isNullOrEmpty() -> CommonUtil.time(
                            bean.establishmentDate * 1000,
                            "yyyy-MM-dd"
                        )
                        else -> bean.approvedDate!!
                    }
                )
            )
            list.add(KeyValue("所属行业", bean.industry.toStr(",")))
        }
        adapter?.resetNotify(list)

        findViewById<RecyclerView>(R.id.rv2).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter1 = Adapter()
        findViewById<RecyclerView>(R.id.rv2).adapter = adapter1

        val list1 = mutableListOf<KeyValue>()
        cusSourceInfo?.let { bean ->
            list1.add(KeyValue("统一社会\n信用代码", bean.creditCode ?: "-"))
            list1.add(KeyValue("登记机关", "-"))
            list1.add(KeyValue("核准日期", bean.approvedDate ?: "-"))
            list1.add(KeyValue("企业类型", bean.companyType ?: "-"))
            list1.add(KeyValue("营业期限", "-"))
            list1.add(KeyValue("企业地址", bean.registeredAddress ?: "-"))
            list1.add(KeyValue("经营范围", bean.businessScope ?: "-"))
        }
        adapter1?.resetNotify(list1)
    }

    /**
     * This is an inner class so that it can inflate with the activity as its context. Both lists
     * use it: the key goes to tvTitle and the value goes to tvMsg.
     */
    private inner class Adapter : BaseRecyclerAdapter<KeyValue>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@BusinessInfoUI).inflate(
                    R.layout.item_business,
                    parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvTitle).text = bean.key
                findViewById<TextView>(R.id.tvMsg).text = bean.value
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    companion object {
        fun start(context: Context, cusSourceInfo: CusSourceInfo) {
            with(Intent(context, BusinessInfoUI::class.java)) {
                // The cast selects the Serializable overload of putExtra. The "Bean" key must
                // match the one read in onCreate.
                putExtra("Bean", cusSourceInfo as Serializable)
                context.startActivity(this)
            }
        }
    }
}
