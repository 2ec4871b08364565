/*
 * Provides a base fragment that inflates a subclass layout, runs the subclass's view setup, and
 * forwards loading, toast, success and status-bar requests to its host activity as a BaseUI. The
 * host reference is captured in onCreateView and cleared in onDestroy. Calls that dereference it
 * with !! therefore work only between those two callbacks, and the ?. forwards do nothing outside
 * them. onStart and onStop bracket a timing window whose length is reported as an analytics event.
 * Lifecycle steps are logged under one tag, and the tab and pull-to-refresh callbacks are empty or
 * defer to interface defaults for subclasses to override.
 */
package com.base.library.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.base.library.getLogTag
import com.base.library.showToast
import com.base.library.config.StatusBarConfig
import com.base.library.ui.BaseUI
import com.base.library.utils.LogUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.telbelix.base.IBaseView
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import java.util.HashMap

abstract class BaseFm : Fragment(), HomeTabGroup.OnCheckedChangeListener, StatusBarConfig, IBaseView {

    /**
     * Layout resource id that onCreateView inflates without attaching it to the container.
     */
    abstract fun getLayout(): Int
    /**
     * Called from onViewCreated before the superclass call, so the inflated views are already
     * reachable through getView.
     */
    abstract fun initViews()

    /**
     * Host activity used for every forwarded UI call; set by onCreateView or setContext and reset
     * to null in onDestroy.
     */
    private var baseUi: BaseUI? = null

    /**
     * Reads the activity live rather than the cached field: null when detached, and the cast
     * throws if the activity is not a BaseUI.
     */
    val hostUI get() = activity as BaseUI?

    @JvmName("initStatusBarHeightOf") fun ViewGroup.initStatusBarHeight() = initStatusBarHeight(this)

    fun getBaseUI(): BaseUI? {
        return this.baseUi
    }

    fun setContext(context: BaseUI?) {
        this.baseUi = context
    }

    /**
     * Millisecond timestamp from the latest onStart, read by onStop to compute time on screen.
     */
    private var starTime: Long = 0
    override fun onStart() {
        starTime = System.currentTimeMillis()
        super.onStart()
    }

    override fun onStop() {
        val stopTime = System.currentTimeMillis()
        val keyValuesObject: MutableMap<String, Any> = HashMap()
        keyValuesObject.put("页面名称", this.javaClass.simpleName)
        // Time on screen in seconds as a float, e.g. start 10000 ms and stop 12500 ms give 2500 /
        // 1000 = 2.5.
        keyValuesObject.put("页面停留时长", ((stopTime - starTime).toFloat() / 1000))
        // Reported under event id "001" with the cached host as context, which is still null if
        // onCreateView never ran.
        MobclickAgent.onEventObject(baseUi, "001", keyValuesObject)
        super.onStop()
    }

    override fun showToastMsg(content: String?) {
        showToast(baseUi, content)
    }

    override fun showLoading(disposable: Disposable?, cancelEnable: Boolean, message: String?) {
        baseUi?.showLoading(disposable, cancelEnable, message)
    }

    override fun dismissLoading() {
        baseUi?.dismissLoading()
    }

    /**
     * The code argument is ignored; the error text is only toasted, and nothing happens without a
     * host.
     */
    override fun showError(error: String, code: Int) {
        if (baseUi != null)
            showToast(baseUi!!, error)
    }

    override fun showSuccess(message: String?) {
        baseUi?.showSuccess(message)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.i("FmLifeCycle", "${getLogTag(this)}: onCreate(${this.hashCode()})")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.i("FmLifeCycle", "${getLogTag(this)}: onCreateView(${this.hashCode()})")
        // This is where baseUi becomes non-null; the cast throws ClassCastException if the hosting
        // activity is not a BaseUI.
        this.baseUi = activity as BaseUI
        // Inflates with attachToRoot false, leaving the framework or a wrapping subclass to place
        // the view.
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.i("FmLifeCycle", "${getLogTag(this)}: onViewCreated(${this.hashCode()})")
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        LogUtil.i("FmLifeCycle", "${getLogTag(this)}: onDestroyView(${this.hashCode()})")
        super.onDestroyView()
    }

    override fun onDestroy() {
        // After this, the forwarded calls do nothing and getContext throws.
        this.baseUi = null
        LogUtil.i("FmLifeCycle", "${getLogTag(this)}: onDestroy(${this.hashCode()})")
        super.onDestroy()
    }

    /**
     * Both !! assertions throw NullPointerException: before the view exists or after
     * onDestroyView, and when the id is absent from the layout.
     */
    fun <T : View> getView(viewId: Int): T {
        return view!!.findViewById<T>(viewId)!!
    }

    fun <T : View> findViewById(viewId: Int): T = getView(viewId)

    /**
     * Defers to the StatusBarConfig default; the ViewGroup extension above calls this member.
     */
    override fun initStatusBarHeight(viewGroup: ViewGroup) {
        super.initStatusBarHeight(viewGroup)
    }

    override fun initMarginStatusBarHeight(titleBar: View) {
        super.initMarginStatusBarHeight(titleBar)
    }

    override fun setApi19TransparentStatusBar() {
        this.baseUi?.setApi19TransparentStatusBar()
    }

    override fun setDayStatus() {
        this.baseUi?.setDayStatus()
    }

    override fun setNightStatus() {
        this.baseUi?.setNightStatus()
    }

    /**
     * Replaces Fragment.getContext with the cached host, so unlike the framework version it throws
     * instead of returning null before onCreateView (unless setContext ran) and after onDestroy.
     */
    override fun getContext(): BaseUI {
        return this.baseUi!!
    }

    override fun tabSelectEnable(index: Int): Boolean {
        return super.tabSelectEnable(index)
    }

    /**
     * Tab callbacks are empty hooks for subclasses used as tab pages.
     */
    override fun onUnSelect(index: Int, button: HomeTabButton?) {

    }

    override fun onSelect(index: Int, button: HomeTabButton?) {

    }

    override fun onReSelect(index: Int, button: HomeTabButton?) {

    }

    /**
     * This and the following pull-to-refresh overrides only defer to the interface defaults,
     * giving subclasses an explicit point to override.
     */
    override fun unRegisteredEvent() {
        super.unRegisteredEvent()
    }

    override fun getPullView(): PullRecyclerView? {
        return super.getPullView()
    }

    override fun pullSuccess(isRefresh: Boolean, moreEnable: Boolean) {
        super.pullSuccess(isRefresh, moreEnable)
    }

    @Deprecated("")
    override fun pullResult(success: Boolean, isRefresh: Boolean, moreEnable: Boolean, message: String?) {
        super.pullResult(success, isRefresh, moreEnable, message)
    }

    override fun pullError(isRefresh: Boolean, message: String?, code: Int) {
        super.pullError(isRefresh, message, code)
    }
}
