/*
 * Shows an article's title and loads its URL in a WebView with JavaScript turned on. Back moves
 * through the page history before it closes the screen.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import kotlinx.android.synthetic.main.ui_wenzhang_details.*

/**
 * 文章详情：标题与文章页面
 */
class WenZhangDetailsUI : FullUI() {

    companion object {
        fun start(context: Context, bean: ListIndexArticles) {
            val intent = Intent(context, WenZhangDetailsUI::class.java)
            intent.putExtra("Bean", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_wenzhang_details)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        back.setMultipleClick { finish() }
        // The "Bean" extra must be present, as start puts it there.
        val bean = intent.getSerializableExtra("Bean") as ListIndexArticles
        tvTitle.text = bean.title
        webView.settings.javaScriptEnabled = true
        // Without a client, tapping links would open an outside browser instead of this WebView.
        webView.webViewClient = WebViewClient()
        // A null url loads "".
        webView.loadUrl(bean.url ?: "")
    }

    override fun onBackPressed() {
        // Only when there is no earlier page does the activity close.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
