/*
 * Shows a web page or a block of HTML in AgentWeb under a custom title bar. start() packs the
 * title, url and IsContent flag into the intent, and onCreate reads them, builds agentWeb and
 * loads the content; the page's own title then replaces the intent title. File chooser requests
 * from the page are kept in uploadMessage or uploadMessageAboveL while an image picker opens, and
 * onActivityResult answers and clears whichever callback is waiting.
 */
package com.base.library.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.R
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

open class WebUI : FullActionBarUI() {
    private lateinit var agentWeb: AgentWeb
    private var webTitle: String? = null

    /**
     * agentWeb.back() returns true when it stepped back in page history, so the activity closes
     * only when there is no page to return to.
     */
    override fun onBackPressed() {
        if (agentWeb.back()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This two-id overload leaves titleHelper unset, so leftClick and rightClick are not wired
        // here; setNightStatus comes after because that overload ends with setDayStatus.
        setContentView(R.layout.title_web_theme, R.layout.ui_web)
        setNightStatus()

        // Back goes through onBackPressed, stepping back in web history first, while btnExit
        // closes at once.
        findViewById<ImageView>(R.id.btnBack)!!.setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.btnExit)!!.setOnClickListener {
            finish()
        }

        webTitle = intent.getStringExtra(Title)
        // The intent title shows until the page reports its own, which onReceivedTitle writes over
        // it.
        findViewById<TextView>(R.id.titleText)!!.text = webTitle ?: ""

        AgentWebConfig.DEBUG = false
        agentWeb = AgentWeb
            .with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.webParentLayout), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebChromeClient(object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    findViewById<TextView>(R.id.titleText)!!.text = title ?: ""
                }

                // Only one pending chooser is kept; returning true tells the WebView that the
                // callback will be answered, here by onActivityResultAboveL.
                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    uploadMessageAboveL = filePathCallback
                    openImageChooserActivity()
                    return true
                }

                // Older single-Uri chooser entry points; their answer comes from the uploadMessage
                // branch of onActivityResult.
                override fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
                    uploadMessage = valueCallback
                    openImageChooserActivity()
                }

                override fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                    uploadMessage = uploadFile
                    openImageChooserActivity()
                }
            })
            .setWebViewClient(object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url.toString()
                    // Links with these app schemes go to whatever app handles ACTION_VIEW and are
                    // never loaded in the page; true is returned even when startActivity throws.
                    return if (url.startsWith("pinduoduo://") || url.startsWith("suning://")) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            })
            .createAgentWeb()
            .ready()
            .get()

        // Page script reaches WebJs as window.android, so window.android.finish(null) closes this
        // screen.
        agentWeb.jsInterfaceHolder.addJavaObject("android", WebJs())
        val url = intent.getStringExtra(Url)
        Log.e("测试", url ?: "")
        if (!url.isNullOrEmpty()) {
            val nestedScrollWebView = agentWeb.webCreator.webView
            nestedScrollWebView.overScrollMode = View.OVER_SCROLL_NEVER
            nestedScrollWebView.scrollBarSize = 0
            // With IsContent true, the Url extra holds HTML markup rather than an address and is
            // rendered with loadData.
            if (intent.getBooleanExtra(IsContent, false)) {
                agentWeb.urlLoader.loadData(url, "text/html;charset=utf-8", "utf-8")
            } else {
                val cook = AgentWebConfig.getCookiesByUrl(url)
                AgentWebConfig.syncCookie(url, cook)
                agentWeb.urlLoader.loadUrl(url)
            }
        }
    }

    inner class WebJs {
        /**
         * Bridge methods are called off the main thread, so closing is posted with runOnUiThread;
         * the url argument is ignored.
         */
        @JavascriptInterface
        fun finish(url: String?) {
            runOnUiThread { this@WebUI.finish() }
        }

        @JavascriptInterface
        fun getToken() {
            runOnUiThread { }
        }
    }

    /**********************     选择图片     ***********************/
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    private var uploadMessage: ValueCallback<Uri>? = null
    private val PICKER_CODE = 111
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 处理上传图片
        if (requestCode == PICKER_CODE) {
            // When no callback is stored, no page is waiting, so the result is dropped.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return
            }
            var result: Uri? = null
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data
            }
            // The array callback wins when both are set; result is only used by the single-Uri
            // callback, which gets null on a cancelled pick.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data)
            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }

    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != PICKER_CODE || uploadMessageAboveL == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (dataString != null) {
                    uploadMessageAboveL!!.onReceiveValue(arrayOf(Uri.parse(dataString)))
                    uploadMessageAboveL = null
                }
            }
        } else {
            uploadMessageAboveL!!.onReceiveValue(null)
            uploadMessageAboveL = null
        }
        // A successful pick that carries no URI also answers null.
        uploadMessageAboveL?.onReceiveValue(null)
        uploadMessageAboveL = null
    }

    private fun openImageChooserActivity() {
        // Opens the gallery picker for images; its result returns through onActivityResult with
        // PICKER_CODE.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, PICKER_CODE)
    }

    companion object {
        private const val Title = "Title"
        private const val Url = "Url"
        private const val IsContent = "IsContent"

        /**
         * A null title becomes an empty string, and a null or false isContent makes onCreate treat
         * url as an address. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
         * start an activity.
         */
        fun start(context: Context, title: String?, url: String?, isContent: Boolean? = null) {
            val intent = Intent(context, WebUI::class.java)
            intent.putExtra(Title, title ?: "")
            intent.putExtra(Url, url)
            intent.putExtra(IsContent, isContent)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
