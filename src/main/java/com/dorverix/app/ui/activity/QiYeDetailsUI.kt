/*
 * Shows one company's profile, taking its id and a background resource from the launching Intent.
 * onCreate wires three lists and hides the content, then asks GetCompanyIdPresenter for company
 * info. When that CompanyInfo arrives through bindData, it is stored and a second request for the
 * source info is sent with the Intent id. The second bindData fills every view, feeds all three
 * adapters and attaches click handlers that open dialogs or detail screens. Clicks in the menu
 * grid and the contact dialog read fields set by these two callbacks, so the callbacks must run
 * first.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.CusSourceInfo
import com.dorverix.app.bean.GuDongBean
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.GetCusSourceInfoContract
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.GetCusSourceInfoPresenter
import com.dorverix.app.ui.dialog.QiYeInfoDialog
import com.dorverix.app.ui.dialog.QiYeJieSaoDialog
import kotlinx.android.synthetic.main.item_gudong.view.tvFaRen
import kotlinx.android.synthetic.main.item_gudong.view.tvName
import kotlinx.android.synthetic.main.item_gudong.view.tvName1
import kotlinx.android.synthetic.main.item_gudong.view.tvProportion
import kotlinx.android.synthetic.main.item_qiye.view.iv
import kotlinx.android.synthetic.main.item_qiye.view.tvNum
import kotlinx.android.synthetic.main.ui_qiye_details.*

class QiYeDetailsUI : FullUI() , GetCusSourceInfoContract.View, GetCompanyIdContract.View{

    companion object{
        /**
         * The id and colour travel as the "ID" and "Data" extras that onCreate reads back; color
         * must be a drawable or colour resource id because bindData passes it to
         * setBackgroundResource.
         */
        fun start(context: Context,id:String,color:Int){
            var intent=Intent(context, QiYeDetailsUI::class.java)
            intent.putExtra("ID",id)
            intent.putExtra("Data",color)
            context.startActivity(intent)
        }
    }
    // Assigned only in bindData(CusSourceInfo); the menu grid has no items before that call, so
    // its click handler never runs while this is unset.
    private lateinit var cusSourceInfo:CusSourceInfo
    private lateinit var adapter:Adapter
    private lateinit var adapter1:JiBenAdapter
    private  val mPresenter by lazy { GetCusSourceInfoPresenter() }
    private  var companyId = ""
    private var color = 0
    private val getCompanyIdPresenter by lazy { GetCompanyIdPresenter() }
    // Stays null until bindData(CompanyInfo) runs, and is handed as it stands to the contact
    // dialog.
    private var companyInfo: CompanyInfo? = null
    private lateinit var labelsAdapter: LabelsAdapter
    // Created on the first click of tv6 and reused afterwards.
    private var qiYeJieSaoDialog:QiYeJieSaoDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_qiye_details)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)
        getCompanyIdPresenter.attachView(this)
        // The "!!" throws if the Intent carries no "ID" extra, so start() is the expected entry
        // point.
        companyId = intent.getStringExtra("ID")!!
        // With no "Data" extra the colour falls back to 0, and setBackgroundResource(0) clears the
        // icon background instead of setting one.
        color = intent.getIntExtra("Data",0)
        back.setMultipleClick {
            finish()
        }
        rvJiBen.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        rvJiBen.addItemDecoration(LinearDecoration().setSize(DisplayUtil.dp2px(10f))
                .setBorder(DisplayUtil.dp2px(15f)))
        adapter = Adapter()
        rvJiBen.adapter = adapter
        rvGongShang.layoutManager = GridLayoutManager(this,4)
        adapter1 = JiBenAdapter()
        rvGongShang.adapter = adapter1
        rvLabels.layoutManager = FlexboxLayoutManager(this)
        rvLabels.addItemDecoration(GridDecoration().setSizeDp(5f, 5f))
        labelsAdapter = LabelsAdapter()
        rvLabels.adapter = labelsAdapter
        // The content stays invisible until one of the two bindData callbacks makes it visible.
        contentView.visibility = View.INVISIBLE
        // Only the company-info request starts here; the source-info request is sent from
        // bindData(CompanyInfo), so both calls run in that order.
        getCompanyIdPresenter.getCompanyId(JsonObject(), true, false)
    }

    // Builds the body for the source-info request; companyId holds the Intent id from onCreate
    // onward.
    fun buildParams():JsonObject{
        var json= JsonObject()
        json.addProperty("id", companyId)
        return json
    }

    override fun bindData(bean: CusSourceInfo) {
        cusSourceInfo = bean
        contentView.visibility = View.VISIBLE
        tvName.text = bean.name ?: "-"
        val upTime = bean.updateTime
        // updateTime is multiplied by 1000, so the stored value is treated as seconds; an
        // updateTime of 0 still gets formatted.
        tv1.text = CommonUtil.time(upTime * 1000, "yyyy-MM-dd")
         tv5.text= "简介："+(bean.detail ?: "-")
        tv5.visibility = (if (bean.detail.isNullOrEmpty()) View.GONE else View.VISIBLE)
        tv6.visibility = (if (bean.detail.isNullOrEmpty()) View.GONE else View.VISIBLE)
        // approvedDate is used as it is when present; otherwise establishmentDate is formatted,
        // and a value of 0 shows "-".
        tvDateMsg.text = if (bean.approvedDate.isNullOrEmpty()) {
            if (bean.establishmentDate == 0L) {
                "-"
            } else {
                CommonUtil.time(bean.establishmentDate * 1000, "yyyy-MM-dd")
            }
        } else {
            bean.approvedDate
        }
        tvZiBenMsg.text = bean.registeredCapital ?: "-"
        tvDaiBiaoMsg.text = bean.legalRepresentative ?: "-"
        iv.setBackgroundResource(color)
        bean.name?.let {
            // Only names longer than one character set the tag, e.g. "AB" shows "A"; a
            // one-character or null name leaves tvNameTag unchanged.
            if (it.length>1){
                tvNameTag.text = it.substring(0,1)
            }
        }
        tv6.setMultipleClick {
            if (qiYeJieSaoDialog==null){
                qiYeJieSaoDialog = QiYeJieSaoDialog(this@QiYeDetailsUI)
            }
            qiYeJieSaoDialog?.apply {
                show(bean.detail ?: "-")
            }
        }
        // Nine fixed entries for the four-column grid (rows of 4, 4 and 1); only the shareholder
        // entry carries a real count, taken from shareholders.size, and the first entry has an
        // empty count.
        val arrays = ArrayList<MeumBean>()
        arrays.add(MeumBean("营业执照",R.mipmap.ic_qiye_13,""))
        arrays.add(MeumBean("融资历程",R.mipmap.ic_qiye_14,"0"))
        arrays.add(MeumBean("股东信息",R.mipmap.ic_qiye_15,bean.shareholders.size.toString()))
        arrays.add(MeumBean("主要人员",R.mipmap.ic_qiye_16,"0"))
        arrays.add(MeumBean("实际受益人",R.mipmap.ic_qiye_17,"0"))
        arrays.add(MeumBean("对外投资",R.mipmap.ic_qiye_18,"0"))
        arrays.add(MeumBean("分支机构",R.mipmap.ic_qiye_19,"0"))
        arrays.add(MeumBean("工商变更",R.mipmap.ic_qiye_20,"0"))
        arrays.add(MeumBean("企业年报",R.mipmap.ic_qiye_21,"0"))
        adapter1.resetNotify(arrays)
        // Phones are split by their type string; the counts drive the labels here and the selected
        // and enabled states below.
        var shoujis = bean.phoneList.filter { it.type=="手机" }
        tvPhone.text = if (shoujis.isEmpty()) "手机(0)" else "手机(${shoujis.size})"
        var dianhuas = bean.phoneList.filter { it.type=="座机" }
        tvTelephone.text = if (dianhuas.isEmpty()) "座机(0)" else "座机(${dianhuas.size})"
        tvMailbox.text = if (bean.emailList.isNullOrEmpty()) "邮箱(0)" else "邮箱(${bean.emailList.size})"
        btnWebsite.setMultipleClick {
            if (!bean.website.isNullOrEmpty()){
                WebUI.start(this, "", bean.website)
            }
        }
        // isSelected only changes how the controls look; the enabled flags below gate the three
        // contact clicks, and the website click is guarded by its own empty check.
        tvPhone.isSelected=shoujis.isNotEmpty()
        tvTelephone.isSelected=dianhuas.isNotEmpty()
        tvMailbox.isSelected=!bean.emailList.isNullOrEmpty()
        btnWebsite.isSelected = !bean.website.isNullOrEmpty()

        ivPhone.isEnabled = shoujis.isNotEmpty()
        btn2.isEnabled = dianhuas.isNotEmpty()
        btn3.isEnabled = !bean.emailList.isNullOrEmpty()
        // 0 手机 1 座机 2 邮箱
        ivPhone.setMultipleClick {
            // The type index chooses which list the dialog opens on; all three lists are still
            // built and passed.
            infoClick(0,bean)
        }
        btn2.setMultipleClick {
            infoClick(1,bean)
        }
        btn3.setMultipleClick {
            infoClick(2,bean)
        }
        adapter.resetNotify(bean.shareholders)
        // The shareholder section hides when the list is null or empty, while its adapter is still
        // reset with the same list.
        view4.visibility = if (bean.shareholders.isNullOrEmpty()) View.GONE else View.VISIBLE
        labelsAdapter.resetNotify(bean.labels)
    }
    private var qiYeInfoDialog : QiYeInfoDialog?=null
    // Rebuilds the phone, landline and email lists from the bean on every click, so the dialog
    // always shows the data from the latest bindData. Each entry takes the company's
    // registeredAddress, and "-" stands in for any null field.
    fun infoClick(type:Int, bean: CusSourceInfo){
        if (qiYeInfoDialog==null){
            // The dialog is built once and reused, with show() getting fresh lists on each call.
            qiYeInfoDialog = QiYeInfoDialog(this)
        }
        val shoujis1 = ArrayList<QiYeInfoDialog.MenuBean>()
        var shoujis = bean.phoneList.filter { it.type=="手机" }
        if (shoujis.isNotEmpty()){
            for (telephoneBean in shoujis){
                shoujis1.add(QiYeInfoDialog.MenuBean(telephoneBean.phone?:"-",
                    telephoneBean.name?:"-",bean.registeredAddress?:"-", telephoneBean.source.toString()))
            }
        }

        val dianhuas1 = ArrayList<QiYeInfoDialog.MenuBean>()
        var dianhuas = bean.phoneList.filter { it.type=="座机" }
        if (dianhuas.isNotEmpty()){
            for (telephoneBean in dianhuas){
                dianhuas1.add(QiYeInfoDialog.MenuBean(telephoneBean.phone?:"-",
                    telephoneBean.name?:"-",bean.registeredAddress?:"-", telephoneBean.source.toString()))
            }
        }
        val youxiangs1 = ArrayList<QiYeInfoDialog.MenuBean>()

        if (!bean.emailList.isNullOrEmpty()){
            for (emailBean in bean.emailList){
                youxiangs1.add(QiYeInfoDialog.MenuBean(emailBean.email?:"-",
                    emailBean.name?:"-",bean.registeredAddress?:"-", emailBean.source.toString()))
            }
        }
        qiYeInfoDialog?.show(type,shoujis1,dianhuas1,youxiangs1, companyInfo)
    }

    class MeumBean(var name:String,var icon:Int, var num:String)
    // Lists shareholders with a coloured initial tag, a type badge and the share proportion.
    private inner class Adapter : BaseRecyclerAdapter<CusSourceInfo.Shareholders>() {

        override fun onCreateViewHolder( parent: ViewGroup,viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@QiYeDetailsUI).inflate(R.layout.item_gudong,parent,false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position:Int) {
            var bean = getItem(position)!!
            // Even and odd rows alternate between two backgrounds, e.g. position 3 gets
            // btn_bd9fdf_radius5.
            holder.itemView.tvName.setBackgroundResource(if (position%2==0) R.drawable.btn_c5c271_radius5
            else R.drawable.btn_bd9fdf_radius5)
            // Names of one character, and null or empty names, leave the initial tag empty.
            if (!bean.name.isNullOrEmpty() && bean.name!!.length>1){
                holder.itemView.tvName.text = bean.name!!.substring(0,1)
            } else {
                holder.itemView.tvName.text = ""
            }
            // Only the exact stock_type "法人股东" gets btn_gudong_1; any other value, null included,
            // gets btn_gudong_2.
            holder.itemView.tvFaRen.setBackgroundResource(if (bean.stock_type=="法人股东")
                R.drawable.btn_gudong_1 else R.drawable.btn_gudong_2)
            holder.itemView.tvName1.text = bean.name
            holder.itemView.tvFaRen.text = bean.stock_type
            // proportion is appended as it is, with no formatting.
            holder.itemView.tvProportion.text = "持股比例  "+bean.proportion
            super.onBindViewHolder(holder, position)
        }
    }
    // Renders the menu grid; unlike the other two adapters it binds through the overload that
    // takes the item rather than the position.
    private inner class JiBenAdapter : BaseRecyclerAdapter<MeumBean>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@QiYeDetailsUI).inflate(R.layout.item_qiye,parent,false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean:MeumBean) {
            holder.itemView.iv.text = bean.name
            holder.itemView.iv.setCompoundDrawablesWithIntrinsicBounds(0,bean.icon,0,0)
            holder.itemView.tvNum.text = bean.num
            holder.itemView.tvNum.visibility = (if (bean.name=="企业百科") View.GONE else View.VISIBLE)
            // The shareholder count is highlighted, and the two entries that navigate on click get
            // the darker label colour; all others are greyed.
            holder.itemView.tvNum.setTextColor(if (bean.name=="股东信息")
                Color.parseColor("#FFAD0F") else Color.parseColor("#ff999999"))
            holder.itemView.iv.setTextColor(if (bean.name=="股东信息" || bean.name=="营业执照")
                Color.parseColor("#333333") else Color.parseColor("#ff999999"))
            holder.itemView.setMultipleClick {
               // Only the licence and shareholder entries open a screen; clicks on every other
               // entry do nothing.
               when(bean.name){
                   "营业执照" -> {
                       BusinessInfoUI.start(this@QiYeDetailsUI, cusSourceInfo)
                   }
                   "股东信息" -> {
                       // This local bean shadows the bound item and wraps the shareholder list for
                       // GuDongInfoUI.
                       var bean = GuDongBean()
                       bean.data = cusSourceInfo.shareholders
                       GuDongInfoUI.start(this@QiYeDetailsUI, bean)
                   }
               }
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    // Shows the content before the source info has loaded, so the views briefly show their layout
    // defaults.
    override fun bindData(data: CompanyInfo) {
        contentView.visibility = View.VISIBLE
        companyInfo = data
        // This chains the second request; the source-info bindData runs only after this point.
        mPresenter.loadData(buildParams())
    }

    private inner class LabelsAdapter : BaseRecyclerAdapter<String>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
           return RecyclerHolder(LayoutInflater.from(this@QiYeDetailsUI).inflate(R.layout.item_labels,parent,false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            var item = getItem(position)!!
            holder.itemView.tvName.text = item
            // Three background and text colour pairs repeat by position, e.g. position 4 gives
            // index 1, the fff3e2 background with #FFB754 text.
            var index = position%3
            var bg = if (index == 0) R.drawable.shape_ffeff3_radius2
            else if (index == 1) R.drawable.shape_fff3e2_radius2
            else R.drawable.shape_eeffea_radius2
            var color = if (index == 0) Color.parseColor("#FA6E8A")
            else if (index == 1) Color.parseColor("#FFB754")
            else Color.parseColor("#43BB8F")
            holder.itemView.tvName.setBackgroundResource(bg)
            holder.itemView.tvName.setTextColor(color)
            super.onBindViewHolder(holder, position)
        }
    }
}
