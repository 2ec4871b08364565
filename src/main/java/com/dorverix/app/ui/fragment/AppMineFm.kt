/*
 * Shows the signed-in user's "mine" tab: profile name and avatar, company invitation code,
 * shortcut buttons and a four-column menu grid that open other screens or ask for service phone
 * numbers. initViews attaches three presenters, wires every click and fills company fields from
 * cached login data. A user-info request runs on tab selection, on pull-to-refresh and on each
 * SwitchingEvent. Its result, binData, starts the company request, and that result, bindData, ends
 * the refresh and sets the agent button. EventBus registration at the end of initViews is paired
 * with unregistering in onDestroy.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.ServicePhones
import com.dorverix.app.bean.ShareCompany
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.bean.WebHelps
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.dorverix.app.mvp.contract.GetWebHelpsContract
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.GetUserInfoPresenter
import com.dorverix.app.mvp.presenter.GetWebHelpsPresenter
import com.dorverix.app.ui.activity.AgentUI
import com.dorverix.app.ui.activity.ApplyJoinUI
import com.dorverix.app.ui.activity.ChangYongYuUI
import com.dorverix.app.ui.activity.EditEnterpriseUI
import com.dorverix.app.ui.activity.HelpFeedbackUI
import com.dorverix.app.ui.activity.QiYeFuWuUI
import com.dorverix.app.ui.activity.ReportingUI
import com.dorverix.app.ui.activity.SettingUI
import com.dorverix.app.ui.activity.SwitchingEnterprisesUI
import com.dorverix.app.ui.activity.UseTutorialUI
import com.dorverix.app.ui.activity.YingSiSettingUI
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AppMineFm : BaseFm(), GetUserInfoContract.View, GetWebHelpsContract.View, GetCompanyIdContract.View {
	
	/**
	 * Fetches user info on each tab selection until the first successful bind. After that, only
	 * pull-to-refresh or a SwitchingEvent refetches.
	 */
	override fun onSelect(index: Int, button: HomeTabButton?) {
		if (!success) {
			this.mPresenter.getUserInfo(getParams(), true, false)
		}
	}
	
	override fun bindShareCompany(company: ShareCompany?) {
		super.bindShareCompany(company)
	}
	
	/**
	 * Set to true by binData and never reset in this class, so onSelect stops refetching once data
	 * has arrived.
	 */
	private var success = false
	
	/**
	 * Builds a new empty JsonObject on every call, so the user-info request carries no parameters.
	 */
	private fun getParams(): JsonObject {
		val params = JsonObject()
		return params
	}
	
	/**
	 * The presenters are created lazily on first access. initViews attaches each one to this
	 * fragment before any request can be made.
	 */
	private val mPresenter: GetUserInfoPresenter by lazy {
		GetUserInfoPresenter()
	}
	
	internal val getWebHelpsPresenter: GetWebHelpsPresenter by lazy {
		GetWebHelpsPresenter()
	}
	
	private val getCompanyIdPresenter: GetCompanyIdPresenter by lazy {
		GetCompanyIdPresenter()
	}
	
	override fun initViews() {

	    initStatusBarHeight(requireView().findViewById(R.id.refreshHeader));
	    initMarginStatusBarHeight(requireView().findViewById(R.id.titleLayout))
		mPresenter.attachView(this)
		getWebHelpsPresenter.attachView(this)
		getCompanyIdPresenter.attachView(this)
		// Pulling re-requests user info. The spinner is closed only in bindData, after the chained
		// company request answers.
		requireView().findViewById<SmartRefreshLayout>(R.id.pullRefreshView).setOnRefreshListener {
			mPresenter.getUserInfo(getParams(), true, false)
		}
		
		setMultipleClick(requireView().findViewById<View>(R.id.btnQiYe)) {
			QiYeFuWuUI.start(context!!)
		}
		
		// Filled from cached login data before any network result arrives. A missing login gives
		// an empty code after the label.
		requireView().findViewById<TextView>(R.id.tvCode).text =
			"邀请码：" + (YouMiApplication.getLoginData()?.companyId ?: "")
		requireView().findViewById<TextView>(R.id.tvGongSi).text =
			YouMiApplication.getLoginData()?.companyName ?: ""
		
		val data = YouMiApplication.getLoginData()
		// btn3 is visible when companyId is not "0" and roleId equals companyId. For example,
		// companyId "12" with roleId "12" shows it, and roleId "5" hides it. With no login data
		// both sides are null, so the test passes and the button shows.
		requireView().findViewById<View>(R.id.btn3).visibility = if (data?.companyId != "0" && data?.roleId == data?.companyId) {
			View.VISIBLE
		} else {
			View.GONE
		}
		
		// Four columns: the nine entries below lay out as rows of 4, 4 and 1.
		requireView().findViewById<RecyclerView>(R.id.rv)
			.layoutManager = GridLayoutManager(context, 4)
		adapter = Adapter()
		requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
		// The Adapter picks each item's action by matching this label text, so a label changed
		// here must also change in its when branch.
		val list = ArrayList<MeumBean>()
		list.add(MeumBean("帮助与反馈", R.mipmap.ic_menu_1))
		list.add(MeumBean("使用教程", R.mipmap.ic_menu_2))
		list.add(MeumBean("编辑企业", R.mipmap.ic_mine_edit_qiye))
		list.add(MeumBean("账号隐私", R.mipmap.ic_mine_yinsi))
		list.add(MeumBean("切换企业", R.mipmap.ic_menu_5))
		list.add(MeumBean("常用语", R.mipmap.ic_changyongyu))
		list.add(MeumBean("我的设置", R.mipmap.ic_menu_4))
		list.add(MeumBean("联系我们", R.mipmap.ic_menu_3))
		list.add(MeumBean("代理商", R.mipmap.ic_mine_daili))
		adapter.resetNotify(list)
		
		
		// btn2 opens ApplyJoinUI with true and the company id and name, using empty strings when
		// login data is absent.
		val btn2Me: View = requireView().findViewById<View>(R.id.btn2)
		setMultipleClick(btn2Me) {
			ApplyJoinUI.start(
				context!!,
				true,
				YouMiApplication.getLoginData()?.companyId ?: "",
				YouMiApplication.getLoginData()?.companyName ?: ""
			)
		}
		
		val btn3Me: View = requireView().findViewById<View>(R.id.btn3)
		setMultipleClick(btn3Me) {
			EditEnterpriseUI.start(context!!)
		}
		
		val btn4Me: View = requireView().findViewById<View>(R.id.btn4)
		setMultipleClick(btn4Me) {
			SwitchingEnterprisesUI.start(context!!)
		}
		
		val btn5Me: View = requireView().findViewById<View>(R.id.btn5)
		setMultipleClick(btn5Me) {
			AgentUI.start(context!!)
		}
		
		val btn6Me: View = requireView().findViewById<View>(R.id.btn6)
		setMultipleClick(btn6Me) {
			ChangYongYuUI.start(context!!)
		}
		
		
		val btn7Me: View = requireView().findViewById<View>(R.id.btn7)
		setMultipleClick(btn7Me) {
			UseTutorialUI.start(context!!)
		}
		
		val btn8Me: View = requireView().findViewById<View>(R.id.btn8)
		setMultipleClick(btn8Me) {
			YingSiSettingUI.start(context!!)
		}
		
		// Only requests the phone numbers; the dialog opens later in bindServicePhones.
		val btn9Me: View = requireView().findViewById<View>(R.id.btn9)
		setMultipleClick(btn9Me) {
			getWebHelpsPresenter.loadServicePhones(JsonObject())
		}
		
		val btn10Me: View = requireView().findViewById<View>(R.id.btn10)
		setMultipleClick(btn10Me) {
			HelpFeedbackUI.start(context!!)
		}
		val btn11Me: View = requireView().findViewById<View>(R.id.btn11)
		setMultipleClick(btn11Me) {
			SettingUI.start(context!!)
		}
		
		val btn12Me: View = requireView().findViewById<View>(R.id.btn12)
		setMultipleClick(btn12Me) {
			ReportingUI.start(context!!)
		}
		
		
		EventBus.getDefault().register(this)
	}
	
	/**
	 * Marks success, shows name and avatar, and sets up the phone icon. It then re-applies the
	 * login-derived fields and chains the company-info request.
	 */
	override fun binData(data: UserInfoBean) {
		success = true
		requireView().findViewById<TextView>(R.id.tv1).text = data.nickeName
		
		
		GlideApp.with(context!! as FragmentActivity)
			.loadAvatar(
				data.avatarUrl,
				requireView().findViewById<ImageView>(R.id.iv)
			)
		
		
		val ivPhoneClick = requireView().findViewById<View>(R.id.ivPhone)
		setMultipleClick(ivPhoneClick) {
			// A card id that is null, empty or "0" means there is no card: a toast is shown and
			// nothing is launched.
			if (data.cardId.isNullOrEmpty() || data.cardId == "0") {
				showToast(context, "未创建名片")
				return@setMultipleClick
			}
			// Builds a WeChat API instance and sends a mini-program launch request using the
			// user's card org id and card path.
			val wxapi = WXAPIFactory.createWXAPI(context!!, "YOUR_WX_APP_ID")
			val req = WXLaunchMiniProgram.Req()
			req.userName = data.xcxCardOrgId; // 填小程序原始id
			req.path = data.xcxCardUrl;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
			req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
			wxapi.sendReq(req);
		}
		
		// Recomputed on every user-info bind, including after refresh or a SwitchingEvent, so btn3
		// follows the current login data.
		val data2 = YouMiApplication.getLoginData()
		requireView().findViewById<View>(R.id.btn3).visibility = if (data2?.companyId != "0" && data2?.roleId == data2?.companyId
		) {
			View.VISIBLE
		} else {
			View.GONE
		}
		
		requireView().findViewById<TextView>(R.id.tvCode).text =
			"邀请码：" + (YouMiApplication.getLoginData()?.companyId ?: "")
		requireView().findViewById<TextView>(R.id.tvGongSi).text =
			YouMiApplication.getLoginData()?.companyName ?: ""
		
		
		// Its answer arrives in bindData, which finishes the pull-to-refresh.
		getCompanyIdPresenter.getCompanyId(JsonObject())
	}

	override fun bindData(data: CompanyInfo) {
		requireView().findViewById<SmartRefreshLayout>(R.id.pullRefreshView).finishRefresh(true)
		// Agent button rule: btn3's rule plus isAgent == "1". For example, companyId "12", roleId
		// "12" and isAgent "0" hide it.
		requireView().findViewById<View>(R.id.btn5).visibility = if (YouMiApplication.getLoginData()?.companyId != "0" && YouMiApplication.getLoginData()?.roleId == YouMiApplication.getLoginData()?.companyId && (data.data?.isAgent == "1")) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}
	
	override fun bindServicePhones(data: ServicePhones?) {
		// When data or phone is null, Kotlin's nullable toString yields the text "null", and that
		// text is passed to the dialog.
		val phone = data?.phone.toString()
		CallPhoneDialog(context!!, phone
		) {}.show()
	}
	
	/**
	 * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var adapter: Adapter
	
	/**
	 * No threadMode is given, so EventBus runs this on the thread that posted the event. It
	 * refetches user info after a company switch.
	 */
	@Subscribe
	fun switchingEvent(event: SwitchingEvent) {
		this.mPresenter.getUserInfo(getParams(), true, false)
	}
	
	override fun getLayout(): Int = layout
	
	private val layout = R.layout.fm_mine
	
	/**
	 * Unregisters before the base teardown so EventBus holds no reference to a destroyed fragment.
	 */
	override fun onDestroy() {
		EventBus.getDefault().unregister(this)
		super.onDestroy()
	}
	
	/**
	 * Holds a menu label and a drawable resource id. The label also serves as the click-dispatch
	 * key.
	 */
	class MeumBean(var name: String, var icon: Int)
	
	override fun bindDataList(isRefresh: Boolean, data: MutableList<WebHelps>?) {
	
	}
	
	inner class Adapter : BaseRecyclerAdapter<MeumBean>() {
		/**
		 * Inflates with the parent for layout params but does not attach, as RecyclerView
		 * requires.
		 */
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
			return RecyclerHolder(
				LayoutInflater.from(context).inflate(R.layout.item_mine_menu, parent, false)
			)
		}
		
		override fun onBindViewHolder(holder: RecyclerHolder, bean: MeumBean) {
			holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
			holder.itemView.findViewById<ImageView>(R.id.iv).setImageResource(bean.icon)
			// Labels with no matching branch do nothing on click. "联系我们" requests phone numbers
			// instead of opening a screen.
			setMultipleClick(holder.itemView) {
				when (bean.name) {
					"帮助与反馈" -> HelpFeedbackUI.start(context!!)
					"使用教程" -> UseTutorialUI.start(context!!)
					"编辑企业" -> EditEnterpriseUI.start(context!!)
					"账号隐私" -> YingSiSettingUI.start(context!!)
					"切换企业" -> SwitchingEnterprisesUI.start(context!!)
					"常用语" -> ChangYongYuUI.start(context!!)
					"我的设置" -> SettingUI.start(context!!)
					"联系我们" -> getWebHelpsPresenter.loadServicePhones(JsonObject())
					"代理商" -> AgentUI.start(context!!)
					
				}
			}
			super.onBindViewHolder(holder, bean)
		}
	}
	
}
