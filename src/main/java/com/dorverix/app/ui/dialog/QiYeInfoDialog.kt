/*
 * A bottom-anchored dialog that lists a company's contact entries under three tabs: mobile
 * numbers, landline numbers and email addresses. show() hands each list to its own adapter, writes
 * the entry counts into the tab labels, stores the CompanyInfo and selects a tab through tabClick.
 * tabClick switches the tab highlight, the underline view, which list is visible and the label
 * size together. The two phone adapters share the same masking and dial rules, both asking
 * yanCompanyInfo about the stored companyInfo. The email adapter offers copying instead.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.copyText
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.BaseUI
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyInfo

/**
 * ui serves as the dialog's context and as the activity used for inflating rows, starting the
 * dialer and the copy and toast calls.
 */
class QiYeInfoDialog(val ui: BaseUI) : Dialog(ui, R.style.dialog_bottom) {
    /**
     * The view is inflated without a parent on first access, which happens in init through
     * setContentView.
     */
    val view by lazy {
        LayoutInflater.from(ui).inflate(R.layout.dialog_qiyeinfo, null)
    }
    private val adapter1 by lazy { Adapter1() }
    private val adapter2 by lazy { Adapter2() }
    private val adapter by lazy { Adapter() }
    /**
     * This is replaced on every show(). While it is null, phone numbers are shown in full and the
     * call button is never blocked.
     */
    private var companyInfo: CompanyInfo? = null
    /**
     * This stays null until yanCompanyInfo first needs to show it.
     */
    private var serviceExpiredDialog: ServiceExpiredDialog? = null

    init {
        // requestWindowFeature must run before setContentView below, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //去掉但标题
        window?.decorView?.setPadding(0, 0, 0, 0)
        var lp: WindowManager.LayoutParams? = null
        if (window != null) lp = window!!.attributes
        // These settings make the dialog full width and content height, pinned to the bottom. The
        // modified attributes are written back so they take effect.
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)

        // The click indices 0, 1 and 2 match the order that tabClick and show() use for mobile,
        // landline and email.
        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            tabClick(0)
        }
        findViewById<TextView>(R.id.btn2).setMultipleClick {
            tabClick(1)
        }
        findViewById<TextView>(R.id.btn3).setMultipleClick {
            tabClick(2)
        }

        // Each list gets its own vertical LinearLayoutManager. rvInfo holds mobile numbers,
        // rvInfo1 landlines and rvInfo2 emails.
        findViewById<RecyclerView>(R.id.rvInfo).run {
            layoutManager = LinearLayoutManager(ui, RecyclerView.VERTICAL, false)
            adapter = this@QiYeInfoDialog.adapter
        }
        findViewById<RecyclerView>(R.id.rvInfo1).run {
            layoutManager = LinearLayoutManager(ui, RecyclerView.VERTICAL, false)
            adapter = adapter1
        }
        findViewById<RecyclerView>(R.id.rvInfo2).run {
            layoutManager = LinearLayoutManager(ui, RecyclerView.VERTICAL, false)
            adapter = adapter2
        }
    }

    /**
     * index picks the tab shown first. Leaving companyInfo at its null default disables masking
     * and the call check.
     */
    fun show(
        index: Int, phoneList: List<MenuBean>,
        telList: List<MenuBean>,
        emailList: List<MenuBean>,
        companyInfo: CompanyInfo? =null
    ) {
        adapter.resetNotify(phoneList)
        adapter1.resetNotify(telList)
        adapter2.resetNotify(emailList)

        // The labels come from list sizes, so three mobile numbers give "手机(3)".
        findViewById<TextView>(R.id.ivPhone).text = "手机(${phoneList.size})"
        findViewById<TextView>(R.id.btn2).text = "座机(${telList.size})"
        findViewById<TextView>(R.id.btn3).text = "邮箱(${emailList.size})"
        this.companyInfo=companyInfo

        // The tab state is set before super.show(), so the dialog first appears with the chosen
        // tab already selected.
        tabClick(index)
        super.show()
    }

    /**
     * An index other than 0, 1 or 2 deselects every tab, hides all three lists and leaves every
     * label at 16dp.
     */
    fun tabClick(index: Int) {
        findViewById<TextView>(R.id.ivPhone).isSelected = index == 0
        findViewById<TextView>(R.id.btn2).isSelected = index == 1
        findViewById<TextView>(R.id.btn3).isSelected = index == 2
        findViewById<View>(R.id.tabView1).visibility = if (index == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tabView2).visibility = if (index == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tabView3).visibility = if (index == 2) View.VISIBLE else View.GONE

        findViewById<RecyclerView>(R.id.rvInfo).visibility =
            if (index == 0) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvInfo1).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvInfo2).visibility =
            if (index == 2) View.VISIBLE else View.GONE

        // The selected tab's label is drawn at 17dp and the other two at 16dp.
        findViewById<TextView>(R.id.ivPhone).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP ,
            if (index == 0) 17f else 16f
        )
        findViewById<TextView>(R.id.btn2).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP  ,
            if (index == 1)17f else 16f
        )
        findViewById<TextView>(R.id.btn3).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP  ,
            if (index ==2) 17f else 16f
        )
    }


    /**
     * This adapter binds mobile-number rows, filling all four text fields.
     */
    inner class Adapter : BaseRecyclerAdapter<MenuBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(ui).inflate(R.layout.item_qiye_info, parent, false)
            )
        }

        /**
         * tv1 shows the masked form only when companyInfo is set and yanCompanyInfo returns true;
         * it is called with showDialog false so binding never pops up a dialog. Otherwise tv1
         * shows the full msg.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: MenuBean) {
            // The mask keeps the first 3 and last 4 characters; for example "12345678901" shows
            // as "123****8901".
            val p1 = bean.msg.take(3)
            val p2 = bean.msg.takeLast(4)
            val text = "$p1****$p2"
            if(companyInfo!=null){
                val yan = yanCompanyInfo(companyInfo!!, false)
                holder.itemView.findViewById<TextView>(R.id.tv1).text = if (yan) text else bean.msg
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.msg
            }

            holder.itemView.findViewById<TextView>(R.id.tv2).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tv3).text = bean.address
            holder.itemView.findViewById<TextView>(R.id.tv4).text = bean.source

            // A tap is ignored when yanCompanyInfo returns true, and that call also opens
            // serviceExpiredDialog. Otherwise ACTION_DIAL opens the dialer with the full number
            // filled in, without placing the call.
            holder.itemView.findViewById<ImageView>(R.id.btnCall).setMultipleClick {
                if (companyInfo!=null&&yanCompanyInfo(companyInfo!!))return@setMultipleClick
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${bean.msg}")
                ui.startActivity(intent)
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * This adapter binds landline rows. tv3 is hidden once per holder at creation because no
     * address is bound here.
     */
    inner class Adapter1 : BaseRecyclerAdapter<MenuBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(ui).inflate(R.layout.item_qiye_info, parent, false)
            )
            holder.itemView.findViewById<TextView>(R.id.tv3).visibility = View.GONE
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MenuBean) {
            // When msg is shorter than 7 characters, the two parts overlap: "12345" becomes "123"
            // + "****" + "2345".
            val p1 = bean.msg.take(3)
            val p2 = bean.msg.takeLast(4)
            val text = "$p1****$p2"

            if(companyInfo!=null){
                val yan = yanCompanyInfo(companyInfo!!, false)
                holder.itemView.findViewById<TextView>(R.id.tv1).text = if (yan) text else bean.msg
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.msg
            }
            holder.itemView.findViewById<TextView>(R.id.tv2).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tv4).text = bean.source

            holder.itemView.findViewById<ImageView>(R.id.btnCall).setMultipleClick {
                if (companyInfo!=null&&yanCompanyInfo(companyInfo!!))return@setMultipleClick
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${bean.msg}")
                ui.startActivity(intent)
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * This adapter binds email rows. The call button, tv2 and tv3 are hidden and the copy button
     * shown once per holder, so only tv1 and tv4 are bound.
     */
    inner class Adapter2 : BaseRecyclerAdapter<MenuBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(ui).inflate(R.layout.item_qiye_info, parent, false)
            )
            holder.itemView.findViewById<ImageView>(R.id.btnCall).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.btnCopy).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv2).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv3).visibility = View.GONE
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MenuBean) {
            holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.msg
            holder.itemView.findViewById<TextView>(R.id.tv4).text = bean.source

            holder.itemView.findViewById<TextView>(R.id.btnCopy).setMultipleClick {
                // The full msg is copied, since email rows are never masked.
                copyText(ui, bean.msg)
                showToast(ui, "邮箱复制成功")
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * msg holds the number or address being shown, dialled or copied. The other three fields fill
     * tv2, tv3 and tv4.
     */
    class MenuBean(val msg: String, val name: String, val address: String, val source: String)


    /**
     * 企业类型为1且当前登录手机号不是指定号码时返回true
     * showDialog为true时弹出服务过期提示
     */
    fun yanCompanyInfo(data: CompanyInfo,showDialog:Boolean=true):Boolean{
        /**
         * If data.data is null, the first test fails and the method returns false. If loginData is
         * null, the phone comparison counts as not equal, so companyType 1 alone gives true.
         */
        if(data.data?.companyType==1&&YouMiApplication.loginData?.phone!="13000000000"){
            if(showDialog){
                // The dialog is created once and reused for every later blocked tap.
                if(serviceExpiredDialog==null){
                    serviceExpiredDialog=ServiceExpiredDialog(ui)
                }
                serviceExpiredDialog!!.show()
            }
           return true
        }
        return false
    }
}
