package com.cynezo.hi.read.ui.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R
import com.cynezo.hi.read.widget.webview.WebLayout

/**
 * 应用内浏览器：标题栏加 WebLayout 提供的 WebView，载入子类 getUrl() 给出的地址
 */
abstract class BaseWebActivity : BaseActivity() {
    lateinit var mToolbar: Toolbar

    abstract fun getUrl(): String

    override fun getLayoutId(): Int = R.layout.activity_base_web

    /**
     * initActivity has run inside super.onCreate, so getUrl() can use what the subclass read there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar = findViewById(R.id.toolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        val webLayout = WebLayout(this)
        findViewById<FrameLayout>(R.id.fl_web_container).addView(webLayout.layout)
        webLayout.webView?.let {
            it.settings.javaScriptEnabled = true
            // Links open inside this page instead of an outside browser.
            it.webViewClient = WebViewClient()
            it.loadUrl(getUrl())
        }
    }
}
