/*
 * Builds a filter popup for company search: fixed groups of options are shown as a vertical list,
 * and each group lays out its options as a grid of chips. Tapping a chip selects it as the only
 * pick in its group. Tapping it again clears it. Two groups also show start and end inputs, and
 * text watchers copy these into the group's custom option as a "start,end" string. Confirm gathers
 * every checked option into saveData, checks any custom range and then dismisses. setInItData
 * checks options from saved key/value pairs and then runs the same confirm path.
 */
package com.dorverix.app.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.view.FiltrateView
import com.base.library.view.MaxRecyclerView
import com.library.imagepicker.utils.Utils
import com.dorverix.app.R
import com.dorverix.app.bean.FilterTextValue

class QiYeSiftingByView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {

    /**
     * The getter gets another JVM name so that it does not clash with the overridden getSaveData()
     * method below. The list holds the checked options gathered by the last confirm.
     */
    @get:JvmName("getSaveData_2")
    var saveData = mutableListOf<QiYeSiftingByView.TextValue>()
    override fun getSaveData() = saveData
    /**
     * This adapter holds the groups. Each of its rows owns an inner FilterPriceAdapter1 for that
     * group's options.
     */
    private var priceAdapter = FilterPriceAdapter()
    /**
     * These are the fixed groups. setInItData edits the children of this same list and hands it to
     * the adapter again.
     */
    val list = arrayListOf<TextValue>()

    init {
        findViewById<MaxRecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(context)
            // The value at index 1 of the screen size is divided by 5 before it is multiplied by
            // 3, in integer math. For example, 2000 gives 400, then 1200.
            setMaxHeight(Utils.getScreenSize(context)[1] / 5 * 3)
            adapter = priceAdapter
        }

        // In the yes/no groups, both children share one key, with "1" for having the item and "0"
        // for lacking it. This class never reads the parent's own "0" value.
        list.add(TextValue("手机号码", "0").apply {
            childs?.add(TextValue("有手机号码", "1", "havePhone"))
            childs?.add(TextValue("无手机号码", "0", "havePhone"))
        })
        list.add(TextValue("联系电话", "0").apply {
            childs?.add(TextValue("有联系电话", "1", "haveTelePhone"))
            childs?.add(TextValue("无联系电话", "0", "haveTelePhone"))
        })
        list.add(TextValue("邮箱信息", "0").apply {
            childs?.add(TextValue("有邮箱信息", "1", "haveMailBox"))
            childs?.add(TextValue("无邮箱信息", "0", "haveMailBox"))
        })
        list.add(TextValue("推荐号码", "0").apply {
            childs?.add(TextValue("有推荐号码", "1", "haveTuijianNum"))
            childs?.add(TextValue("无推荐号码", "0", "haveTuijianNum"))
        })
        list.add(TextValue("网址信息", "0").apply {
            childs?.add(TextValue("有网址信息", "1", "haveWebsite"))
            childs?.add(TextValue("无网址信息", "0", "haveWebsite"))
        })
        list.add(TextValue("APP", "0").apply {
            childs?.add(TextValue("有APP", "1", "haveApp"))
            childs?.add(TextValue("无APP", "0", "haveApp"))
        })
        list.add(TextValue("高新企业", "0").apply {
            childs?.add(TextValue("高新企业", "1", "haveCompany"))
            childs?.add(TextValue("非高新企业", "0", "haveCompany"))
        })



        // clo = 3 sets a three-column chip grid. In this group each option's value is the same as
        // its text.
        list.add(TextValue("企业类型", "0", clo = 3).apply {

            childs?.add(TextValue("民营", "民营", "companyType"))
            childs?.add(TextValue("国有企业", "国有企业", "companyType"))
            childs?.add(TextValue("外资、中外合资", "外资、中外合资", "companyType"))
            childs?.add(TextValue("港、澳、台投资", "港、澳、台投资", "companyType"))
            childs?.add(TextValue("个体工商户", "个体工商户", "companyType"))
            childs?.add(TextValue("社会组织", "社会组织", "companyType"))
            childs?.add(TextValue("事业单位", "事业单位", "companyType"))
            childs?.add(TextValue("基金会", "基金会", "companyType"))
            childs?.add(TextValue("律师事务所", "律师事务所", "companyType"))
            childs?.add(TextValue("其他企业", "其他企业", "companyType"))
        })
        // showCustom shows the start/end inputs. Ranges are "low,high" strings, and the top option
        // carries one number for an open upper end. The custom option starts with an empty value
        // that the text watchers fill in.
        list.add(TextValue("注册资本", "0", clo = 3, showCustom = true).apply {


            childs?.add(TextValue("不限", "不限", "registered"))
            childs?.add(TextValue("100万以内", "0,100", "registered"))
            childs?.add(TextValue("100-200万", "100,200", "registered"))
            childs?.add(TextValue("200-500万", "200,500", "registered"))
            childs?.add(TextValue("500-1000万", "500,1000", "registered"))
            childs?.add(TextValue("1000万以上", "1000", "registered"))
            childs?.add(TextValue("自定义", "", "registered"))
        })

        list.add(TextValue("营业状态", "0", clo = 3).apply {

            childs?.add(TextValue("不限", "不限", "operatingState"))
            childs?.add(TextValue("在业", "在业", "operatingState"))
            childs?.add(TextValue("吊销", "吊销", "operatingState"))
            childs?.add(TextValue("注销", "注销", "operatingState"))
            childs?.add(TextValue("迁出", "迁出", "operatingState"))
            childs?.add(TextValue("停业", "停业", "operatingState"))
            childs?.add(TextValue("其他", "其他", "operatingState"))
        })

        list.add(TextValue("成立年限", "0", clo = 3, showCustom = true).apply {

            childs?.add(TextValue("不限", "不限", "setupFixed"))
            childs?.add(TextValue("1年内", "0,1", "setupFixed"))
            childs?.add(TextValue("1-5年", "1,5", "setupFixed"))
            childs?.add(TextValue("5-10年", "5,10", "setupFixed"))
            childs?.add(TextValue("10-15年", "10,15", "setupFixed"))
            childs?.add(TextValue("15年以上", "15", "setupFixed"))
            childs?.add(TextValue("自定义", "", "setupFixed"))
        })

        priceAdapter.resetNotify(list)

        // Reset unchecks every option and clears saveData but leaves the popup open. It does not
        // clear the custom inputs or the value already written into the custom option.
        findViewById<TextView>(R.id.btnReSet).setMultipleClick {
            priceAdapter.datas?.forEach {
                it.childs?.forEach {
                    it.isCheck = false
                }
            }
            priceAdapter.notifyDataSetChanged()
            saveData.clear()
        }

        // Confirm rebuilds saveData from scratch on each press, so the options kept are exactly
        // those checked now.
        findViewById<TextView>(R.id.btnConfirm).setMultipleClick {
            saveData.clear()
            var enable = true
            priceAdapter.datas?.forEach {
                it.childs?.forEach {
                    if (it.isCheck) {
                        // Only a checked custom option is validated. Preset ranges are taken as
                        // they are.
                        if (it.text == "自定义") {
                            // An empty value splits into one element and so fails. A value written
                            // by the watchers always has two parts, such as "10,5".
                            val split = it.value?.split(",")
                            var valueSize = false
                            if (split != null && split.size == 2) {
                                valueSize = true
                            }
                            // a custom range needs both bounds, with the end above the start
                            if (valueSize && split != null) {
                                // The end must be strictly larger than the start. For "10,5", 5 >
                                // 10 is false, so the toast is shown. "0,0" fails as well.
                                enable = enable && (split[1].toLongOrNull() ?: 0L) > (split[0].toLongOrNull() ?: 0L)
                            } else {
                                enable = false
                            }
                        }
                        // The option is added even when its range is invalid. saveData therefore
                        // holds the selection while the popup stays open with the toast.
                        saveData.add(it)
                    }
                }
            }
            if (enable) {
                dismiss(true)
            } else {
                showToast(context, "请输入正确的区间范围")
            }
        }
    }

    /**
     * For each option, every init entry with the same key decides its check state. After the loop
     * the adapter is refreshed and confirm runs, which can dismiss the popup.
     */
    fun setInItData(initData: List<TextValue>) {
        list.forEach {
            it.childs?.forEach {
                it1 ->
                initData.forEach {
                    if (it.key == it1.key) {
                        // An init value of "0" unchecks every option with that key. That includes
                        // the yes/no option whose own value is "0", so {havePhone, "0"} leaves
                        // both phone options unchecked.
                        if (it.value == "0") {
                            it1.isCheck = false
                        } else {
                            it1.isCheck = it1.value == it.value
                        }
                    }
                }
            }
        }
        priceAdapter.resetNotify(list)
        // The click goes through the confirm handler above, so saveData is rebuilt and
        // dismiss(true) runs if every custom range passes.
        findViewById<TextView>(R.id.btnConfirm).callOnClick()
    }

    inner class FilterPriceAdapter : BaseRecyclerAdapter<TextValue>() {
        var selectData: FilterTextValue? = null
            private set
        /**
         * The parameter named position is really the view type. getItemViewType returns the
         * adapter position, so it matches the row, and getItem gives that row's group, whose clo
         * sets the grid span count.
         */
        override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerHolder {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_shaixuan_title, parent, false)
            val holder = RecyclerHolder(inflate)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = GridLayoutManager(context,getItem(position)?.clo?:2)
                addItemDecoration(GridDecoration().setSizeDp(12f, 12f))
                adapter = FilterPriceAdapter1()
            }

            return holder
        }

        /**
         * The inner adapter made in onCreateViewHolder is kept and refilled with this group's
         * children on every bind.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: TextValue) {
            holder.setText(R.id.tvName, bean.text)
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
            val adapter = recyclerView.adapter as FilterPriceAdapter1
            adapter.resetNotify(bean.childs)

            val custom = holder.getView<LinearLayoutCompat>(R.id.custom)

            custom.visibility = if (bean.showCustom) View.VISIBLE else View.GONE


            // The watcher from an earlier bind is stored in a view tag and removed here. Otherwise
            // a rebound row would keep writing input into an older group's custom option.
            val etStart = holder.getView<AppCompatEditText>(R.id.etStart)
            (etStart.getTag(R.id.etStart) as? TextWatcher)?.let { etStart.removeTextChangedListener(it) }
            // Both watchers rebuild the whole "start,end" string from the current contents of both
            // fields, so editing either field keeps the value complete.
            etStart.addTextChangedListener(object  : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    bean.childs?.filter {
                        it.text=="自定义"
                    }?.get(0)?.apply {
                        // For example, start "12" with an empty end gives "12,0", which confirm
                        // rejects because 0 is not above 12.
                        value = "${getInputNumber(etStart)},${
                            getInputNumber(holder.getView<AppCompatEditText>(R.id.etEnd))
                        }"
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            }.also { etStart.setTag(R.id.etStart, it) })


            val etEnd = holder.getView<AppCompatEditText>(R.id.etEnd)
            (etEnd.getTag(R.id.etEnd) as? TextWatcher)?.let { etEnd.removeTextChangedListener(it) }
            etEnd.addTextChangedListener(object  : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    bean.childs?.filter {
                        it.text=="自定义"
                    }?.get(0)?.apply {
                        value = "${getInputNumber(etStart)},${
                            getInputNumber(etEnd)
                        }"
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            }.also { etEnd.setTag(R.id.etEnd, it) })

        }

        /**
         * Returning the position gives each row its own view type. This lets onCreateViewHolder
         * choose a column count for each group.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * This only clears selectData and redraws the rows. It leaves isCheck on the options as it
         * is.
         */
        fun reset(){
            selectData=null
            notifyDataSetChanged()
        }
    }


    /**
     * This adapter shows one group's options as chips. The item's selected state mirrors isCheck.
     */
    inner class FilterPriceAdapter1 : BaseRecyclerAdapter<TextValue>() {
        var selectData: FilterTextValue? = null
            private set
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_shaixuan, parent, false)
            )

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TextValue) {
            holder.setText(R.id.tvName, bean.text)
            holder.itemView.isSelected = bean.isCheck
            // Every other option in the group, compared by text, is unchecked before this one is
            // toggled. A group therefore has at most one checked option, and tapping the checked
            // one clears it.
            holder.itemView.setMultipleClick {
                datas?.filter {
                    it.text != bean.text
                }?.forEach {
                    it.isCheck=false
                }
                bean.isCheck = !bean.isCheck
                notifyDataSetChanged()
            }
        }

        fun reset(){
            selectData=null
            notifyDataSetChanged()
        }
    }

    /**
     * The popup layout must contain the views looked up by id in init: rv, btnReSet and
     * btnConfirm.
     */
    override fun getFilterLayout(): Int {
        return R.layout.pop_filtrate_qiye_sifting
    }

    /**
     * This empties saveData without touching any option's isCheck, so the chips still show their
     * last state.
     */
    override fun saveDataReset() {
        saveData.clear()
    }

    /**
     * needLoad is passed straight to the base class. Confirm passes true.
     */
    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

   /**
    * Empty input, or text that does not parse as an Int, counts as 0.
    */
   fun getInputNumber(et:AppCompatEditText):Int{
        return if(et.text.isNullOrEmpty()) 0 else et.text.toString().toIntOrNull() ?: 0
    }

    /**
     * text is shown on the chip and value is what the filter uses. key groups the options for
     * setInItData, clo is the column count for a group's chip grid, and showCustom turns on the
     * range inputs.
     */
    class TextValue(val text: String?, var value: String?,val key:String?=null,val clo:Int=2,val showCustom:Boolean=false) {
        constructor() : this(null, null)

        var isCheck = false
        /**
         * The default is an empty list. This is why the childs?.add calls in init actually add
         * options.
         */
        var childs: MutableList<TextValue>? = arrayListOf()

    }
}
