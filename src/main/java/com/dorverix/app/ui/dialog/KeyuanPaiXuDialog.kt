/*
 * Shows a full-screen dialog with two option groups, each drawn as a row of the outer adapter that
 * hosts its own inner list. The selection state lives in each KeyValue's extras flag: Adapter1
 * sets it on tap, and the reset button clears it in both groups. On confirm, the value of the
 * chosen option from the first group and from the second group goes to onClick, with an empty
 * string for a group left unchosen, and the dialog closes.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.base.library.view.ShadeView
import com.dorverix.app.R

class KeyuanPaiXuDialog(
    @get:JvmName("getContext_2") val context: BaseUI,
    val onClick: (String, String) -> Unit,
) : Dialog(context as Context, R.style.dialog_bottom1) {

    val view: View = LayoutInflater.from(context as Context).inflate(R.layout.dialog_kygl_paixu, null)
    private lateinit var adapter: Adapter

    init {
        // Clearing the decor padding and using MATCH_PARENT for both sizes lets the layout fill
        // the whole window from the top.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.TOP
            // The attributes object is assigned back so the window applies the changed size and
            // gravity.
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)

        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context as Context, LinearLayoutManager.VERTICAL, false)
        // The apply block stores the instance in the lateinit field before resetNotify and the
        // click handlers read it; reading adapter any earlier would throw
        // UninitializedPropertyAccessException.
        findViewById<RecyclerView>(R.id.rv).adapter = Adapter().apply { adapter = this }
        // Group order matters because the confirm handler reads index 0 as the first group and
        // index 1 as the second; every option starts unselected.
        val userBeanList = ArrayList<PaiXuBean>()
        userBeanList.add(PaiXuBean("排序方式", ArrayList<KeyValue>().apply {
            add(KeyValue("正序排序", "0", false))
            add(KeyValue("倒序排序", "1", false))
        }))

        userBeanList.add(PaiXuBean("排序属性", ArrayList<KeyValue>().apply {
            add(KeyValue("创建时间", "0", false))
            add(KeyValue("最近跟进时间", "1", false))
        }))
        adapter.resetNotify(userBeanList)


        // Clears every option in both groups and refreshes the list; the dialog stays open.
        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            adapter.datas?.forEach {
                it.keyValueList.forEach {keyValution->
                    keyValution.extras = false
                }
            }
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // Adapter1 keeps at most one option selected per group, so each filter yields zero or
            // one item. For example, choosing 倒序排序 and 创建时间 calls onClick("1", "0"), and leaving
            // the second group empty calls onClick("1", "").
            val item = adapter.datas!![0].keyValueList.filter { it.extras == true }
            val item1 = adapter.datas!![1].keyValueList.filter { it.extras == true }
            val key = if (item.isEmpty()) "" else item[0].value!!
            val key1 = if (item1.isEmpty()) "" else item1[0].value!!
            onClick.invoke(key,key1)
            dismiss()
        }
        // Closing through the back view skips onClick entirely.
        findViewById<ShadeView>(R.id.back).setOnClickListener {
            dismiss()
        }
    }

    private inner class Adapter : BaseRecyclerAdapter<PaiXuBean>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context as Context)
                    .inflate(R.layout.item_kygl_pxt_title, parent, false)
            ).apply {
                // The layout manager and Adapter1 are attached once per created holder, so a
                // rebind only swaps the data.
                itemView.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                itemView.findViewById<RecyclerView>(R.id.rv).adapter = Adapter1()
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: PaiXuBean,
        ) {
            // The inner adapter receives the same KeyValue objects held in the outer list, so taps
            // change the data that the confirm button later reads.
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            (holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter as Adapter1).resetNotify(bean.keyValueList)

            super.onBindViewHolder(holder, bean)
        }
    }

    inner class Adapter1 : BaseRecyclerAdapter<KeyValue>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context as Context)
                    .inflate(R.layout.item_kygl_px, parent, false)
            )
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: KeyValue,
        ) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.key
            // extras is cast to Boolean, so it must hold a non-null Boolean or the cast throws;
            // the selected state also controls whether the tick icon is visible.
            holder.itemView.isSelected = bean.extras as Boolean
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility =
                if (holder.itemView.isSelected) View.VISIBLE else View.GONE
            // 组内单选：先清除其它选中项
            holder.itemView.setMultipleClick {
                datas?.forEach {
                    it.extras = false
                }
                // The tapped option is marked after the others are cleared, so tapping the one
                // already chosen keeps it chosen; a group only returns to having nothing selected
                // through the reset button.
                bean.extras = true
                notifyDataSetChanged()
            }
            super.onBindViewHolder(holder, bean)
        }
    }


    /**
     * Holds one group's title and its options, whose extras flags carry the selection.
     */
    class PaiXuBean(
        var title: String,
        var keyValueList: List<KeyValue>,
    )

}
