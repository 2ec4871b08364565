/*
 * Common activity base that implements IBaseView and StatusBarConfig. It shows and hides one
 * reusable loading dialog, turns view callbacks into toasts or an EventBus post, sets status bar
 * flags and colour, and wraps runtime permission requests. requestPermission stores a
 * PermissionHandler that onRequestPermissionsResult later reports to, so the two work as a pair.
 * Both show methods create the loading dialog lazily and share it, and onDestroy releases it.
 */
package com.base.library.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.base.library.R
import com.base.library.config.StatusBarConfig
import com.base.library.dialog.LoadingDialog
import com.base.library.event.UnRegisteredEvent
import com.base.library.permission.PermissionHandler
import com.base.library.permission.PermissionUtils
import com.base.library.showSuccessToast
import com.base.library.showToast
import com.telbelix.base.IBaseView
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

open class BaseUI : AppCompatActivity(), StatusBarConfig, IBaseView {

    /**
     * The dialog is kept for reuse between calls. onDestroy cancels it and sets it back to null.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds the handler of the latest request that actually prompted the user. It is not set when
     * every permission was already held.
     */
    private var mHandler: PermissionHandler? = null

    /**
     * 获取当前Loading框
     */
    val showLoadingDialog get() = loadingDialog

    /**
     * 显示Loading框
     * @param disposable 关联的订阅
     * @param cancelEnable 返回键是否关闭 dialog
     * @param message 提示文字
     */
    override fun showLoading(disposable: Disposable?,cancelEnable: Boolean, message: String?) {
        // Cancel settings and the message are reapplied on every call. A call made while the
        // dialog is visible therefore only updates it and does not show it again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.setOwnerActivity(this)
        }
        loadingDialog!!.resetCancelListener()
        loadingDialog!!.setCanceledOnTouchOutside(false)
        loadingDialog!!.setCancelable(cancelEnable)
        loadingDialog!!.setMessage(message)
        // Only this variant hands the dialog a Disposable. showLoadingDialog does not call
        // setDisposable.
        loadingDialog!!.setDisposable(disposable)
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * 关闭Loading框
     */
    override fun dismissLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                // This uses cancel rather than dismiss, so any cancel listener on the dialog also
                // runs.
                it.cancel()
            }
        }
    }

    /**
     * 显示Loading框 且 返回当前 Loading Dialog 对象
     * @param backCancelEnable 返回键是否关闭 dialog
     * @param outCancelEnable 点击外围是否关闭 dialog
     * @param message 提示文字
     */
    fun showLoadingDialog(backCancelEnable: Boolean,outCancelEnable: Boolean = false,message: String? = null): LoadingDialog {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.setOwnerActivity(this)
        }
        loadingDialog!!.resetCancelListener()
        loadingDialog!!.setCanceledOnTouchOutside(outCancelEnable)
        loadingDialog!!.setCancelable(backCancelEnable)
        loadingDialog!!.setMessage(message)
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
        return loadingDialog!!
    }


    override fun getContext(): Context {
        return this
    }

    override fun showToastMsg(content: String?) {
        showToast(this, content)
    }

    override fun unRegisteredEvent() {
        EventBus.getDefault().post(UnRegisteredEvent())
    }

    /**
     * The code argument is ignored, and only the error text is shown as a toast.
     */
    override fun showError(error: String, code: Int) {
        showToast(this, error)
    }

    override fun showSuccess(message: String?) {
        showSuccessToast(this, message)
    }

    override fun setNightStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            // Assigning systemUiVisibility replaces every existing flag with just the light status
            // bar flag, which draws dark status bar icons.
            val lF = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = lF
        }
    }

    override fun setDayStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            // Zero clears all system UI flags, which brings back light status bar icons and drops
            // any other flags.
            val option = 0
            decorView.systemUiVisibility = option
        }
    }

    override fun setApi19TransparentStatusBar() {
        // Nothing happens below Lollipop. On Lollipop and later, the window draws its own status
        // bar background in default_statusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = getResColor(R.color.default_statusBar)
        }
    }

    /**
     * 获取颜色
     */
    fun getResColor(i: Int): Int {
        return ContextCompat.getColor(this@BaseUI, i)
    }

    fun openUI(ui: Class<*>) {
        startActivity(Intent(this, ui))

    }

    fun openUI(requestCode: Int, ui: Class<*>) {
        startActivityForResult(Intent(this, ui), requestCode)
    }

    override fun onDestroy() {
        if (loadingDialog != null) {
            loadingDialog!!.cancel()
        }
        loadingDialog = null
        super.onDestroy()
    }

    fun showPermissionDialog(message: String) {
        AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去开启") { dialog, which ->
                    val packageURI = Uri.parse("package:" + packageName)
                    // This opens the app's system details screen, where the user can enable
                    // permissions that were permanently denied.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivity(intent)
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show()

    }

    /**
     * 申请权限
     */
    fun requestPermission(permissions: Array<String>,
                          handler: PermissionHandler) {
        // If the permissions are already held, onGranted runs at once and no system dialog
        // appears.
        if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
            handler.onGranted()
        } else {
            mHandler = handler
            // The request code is fixed at 1, and onRequestPermissionsResult does not check it.
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }

    /**
     * 权限设置回调
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result goes to the stored handler whatever its requestCode, and the handler stays
        // set after use.
        if (mHandler == null) {
            return
        }
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            // 如果所有的权限都授予了, 则回调授权成功
            mHandler!!.onGranted()
        } else {
            // No rationale after a denial is treated as never ask again. The toast appears only
            // when onNeverAsk returns false, and a plain denial calls onDenied instead.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                            *permissions)) {
                // 用户彻底拒绝授予权限, 一般会提示用户进入设置权限界面
                if (!mHandler!!.onNeverAsk()) {
                    showToast(this, "权限已被拒绝,请在设置-应用-权限中打开相关权限")
                }
            } else {
                mHandler!!.onDenied()
            }
        }
    }


    fun getTouchTarget(rootView: View, x: Int, y: Int): View? {
        // Returns the first touchable whose on-screen bounds contain the point, so the list order
        // decides between overlapping views. x and y must be screen coordinates.
        val childs = rootView.touchables
        for (child in childs) {
            if (isTouchPointInView(child, x, y)) {
                return child
            }
        }
        return null
    }

    fun isTouchPointInView(view: View?, x: Int, y: Int): Boolean {
        if (view == null) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        // Edges are inclusive: a view at (100, 200) measuring 50 by 40 accepts x from 100 to 150
        // and y from 200 to 240. An unmeasured view matches only its top-left point.
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        if (left <= x && right >= x && y >= top && y <= bottom) {
            return true
        }
        return false
    }
}
