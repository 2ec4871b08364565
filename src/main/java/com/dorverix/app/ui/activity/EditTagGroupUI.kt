/*
 * Lets the user edit groups of tags. It loads the tree through GetTreeListPresenter and copies it
 * into the mutable `list`, then shows one row per group with a nested list of that group's tags.
 * Adapter binds the groups and gives each row its own Adapter1 for the tags. Text watchers write
 * edits straight back into the beans, so `list` is the one shared state. Add and delete buttons
 * change `list` and call resetNotify on the outer adapter to rebind every row, and saving sends
 * `list` as JSON through AddLableListPresenter.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.SoftKeyInputHidWidget
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.mvp.contract.AddLableListContract
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.presenter.AddLableListPresenter
import com.dorverix.app.mvp.presenter.GetTreeListPresenter
import kotlinx.android.synthetic.main.item_edit_tag_group.view.*
import kotlinx.android.synthetic.main.item_edit_tag_group_title.view.*
import kotlinx.android.synthetic.main.ui_edit_tag_group.*

class EditTagGroupUI : FullUI(), GetTreeListContract.View, AddLableListContract.View {
    // Both presenters are created on first use, which is the attachView call in onCreate.
    private val mPresenter by lazy { GetTreeListPresenter() };private val addLableListPresenter by lazy { AddLableListPresenter() }
    // Groups being edited: filled by bindDataList, changed in place by buttons and watchers, and
    // read when saving.
    val list = ArrayList<BiaoQianBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_edit_tag_group)
        initStatusBarHeight(titleLayout)
        this.setNightStatus()
        // The presenter is attached before loadDataList runs at the end of onCreate, so it has a
        // view to call back.
        mPresenter.attachView(this);addLableListPresenter.attachView(this)
        SoftKeyInputHidWidget.assistActivity(this)
        back.setMultipleClick { finish() }

        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration().setSize(DisplayUtil.dp2px(9f)))
        // `adapter` is lateinit, so it must be set here before bindDataList or any click calls
        // resetNotify on it.
        adapter = Adapter()
        pullView.swipeRecyclerView.adapter = adapter

        // Save builds one object per group with lableId, lableName and a "list" array of the
        // group's non-empty tag names. Groups whose name is empty are left out.
        btn2.setMultipleClick {
            val obj = JsonObject();val array = JsonArray()
            list.forEach { bean ->
                val list2 = JsonArray()
                val obj = JsonObject()
                obj.addProperty("lableId",bean.lableId)
                obj.addProperty("lableName",bean.lableName)
                // "list" is attached only when the last tag is reached, so a group with no tags
                // gets no "list" key. For tags "a", "" and "b" it holds
                // [{lableName:"a"},{lableName:"b"}].
                bean.list.forEachIndexed { index, biaoQian ->
                    val obj2 = JsonObject()
                    if (biaoQian.lableName.isNotEmpty()) {
                        obj2.addProperty("lableName", biaoQian.lableName)
                        list2.add(obj2)
                    }
                    if (index==bean.list.size-1){
                        obj.add("list", list2)
                    }
                }
                if (bean.lableName.isNotEmpty()){
                    array.add(obj)
                }
            }
            // The groups array is sent as a JSON string under "list", not as a nested array.
            obj.addProperty("list", array.toString())
            obj.addProperty("cardId", YouMiApplication.getLoginData()?.cardId)
            addLableListPresenter.addLableList(obj)
        }

        // Adds a blank group holding two blank tags. The group and both tags take the current
        // group count as their index: 3 when three groups exist.
        ivPhone.setMultipleClick {
            val biaoQian = BiaoQianBean.BiaoQian(list.size, "")
            val biaoQian2 = BiaoQianBean.BiaoQian(list.size, "")
            val list55 = ArrayList<BiaoQianBean.BiaoQian>()
            list55.add(biaoQian)
            list55.add(biaoQian2)
            list.add(BiaoQianBean("", "", list.size, list55))
            adapter.resetNotify(list)
        }

        mPresenter.loadDataList(JsonObject())
    }

    // Rebuilds `list` from the server tree. Each node becomes a group that keeps its lableId and
    // lableName, and its lableResponses become tags carrying the node's position.
    override fun bindDataList(data: TreeBean?) {
        list.clear()
        data?.data?.forEachIndexed { index, tree ->
            val realList = ArrayList<BiaoQianBean.BiaoQian>()
            tree.lableResponses?.forEachIndexed { index2, bean ->
                realList.add(BiaoQianBean.BiaoQian(index,bean.lableName.toString()))
            }
            list.add(BiaoQianBean(tree.lableId.toString(),tree.lableName.toString(), index, realList))
            // The refresh and scroll happen once, after the last node. If data is null or empty,
            // the cleared list is never pushed to the adapter.
            if (index == (data.data?.size ?: 0) - 1) {
                adapter.resetNotify(list);pullView.swipeRecyclerView.scrollToPosition(list.size-1)
            }
        }
    }

    lateinit var adapter: Adapter

    inner class Adapter : BaseRecyclerAdapter<BiaoQianBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@EditTagGroupUI)
                    .inflate(R.layout.item_edit_tag_group_title, parent, false)
            ).apply {
                // setIsRecyclable(false) keeps this holder from being reused for another position.
                itemView.rv.layoutManager =
                    LinearLayoutManager(parent.context, RecyclerView.VERTICAL, false)
                setIsRecyclable(false)
                // This field is overwritten for every new row. Each row reaches its own inner
                // adapter through itemView.rv.adapter.
                adapter1 = Adapter1()
                itemView.rv.adapter = adapter1
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            holder.itemView.etTitle.setText(bean.lableName)
            // Removes the group at the position this row was bound to, then rebinds every row.
            holder.itemView.btnLajI.setMultipleClick {
                list.remove(list[position])
                adapter.resetNotify(list)
            }
            (holder.itemView.rv.adapter as Adapter1).resetNotify(bean.list)
            holder.itemView.btnAdd.setMultipleClick {
                // The new blank tag takes the group's index. The outer refresh then rebinds this
                // row with its longer list.
                list[position].list.add(BiaoQianBean.BiaoQian(bean.index, ""))
                Log.e("ces","bean.index="+bean.index)
                adapter.resetNotify(list)
            }
            // A new watcher is added on every bind. It copies the title into the group at the
            // bound position.
            holder.itemView.etTitle.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    list[position].lableName = s.toString()
                }
            })
            super.onBindViewHolder(holder, position)
        }
    }

    // Holds only the most recently created inner adapter.
    private lateinit var adapter1: Adapter1

    private inner class Adapter1 : BaseRecyclerAdapter<BiaoQianBean.BiaoQian>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@EditTagGroupUI)
                    .inflate(R.layout.item_edit_tag_group, parent, false)
            ).apply {
                setIsRecyclable(false)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            holder.itemView.et.setText(bean.lableName.toString())
            holder.itemView.btnDel.setMultipleClick {
                // The group is found by the one that holds this tag, so it stays right after
                // other groups are removed.
                list.first { bean in it.list }.list.remove(bean)
                adapter.resetNotify(list)
            }
            // This watcher writes into the bound tag object itself rather than looking it up by
            // position.
            holder.itemView.et.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    Log.e("测试", "index=" + bean.groupIndex)
                    Log.e("测试", "position=$position")
                    bean.lableName = s.toString()
                }
            })
            super.onBindViewHolder(holder, position)
        }
    }

    companion object {
        /**
         * Opens this screen. No extras are passed, because the data is loaded from the presenter.
         */
        fun start(context: Context) {
            val intent = Intent(context, EditTagGroupUI::class.java)
            context.startActivity(intent)
        }
    }

    // Called after a successful save. It shows a toast and closes the screen.
    override fun addLableListSuccess() {
        showToast(this,"保存成功");finish()
    }

    // One group: its server id and name, its position when it was built, and its editable tags.
    class BiaoQianBean(var lableId: String,var lableName: String, val index: Int, var list: MutableList<BiaoQian>) {
        // index is the position of the group this tag belongs to
        class BiaoQian(val index: Int, var lableName: String) {
            /**
             * Returns the same value as index.
             */
            val groupIndex: Int
                get() = index
        }
    }
}
