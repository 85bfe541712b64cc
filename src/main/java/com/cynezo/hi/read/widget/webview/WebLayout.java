/*
 * Supplies AgentWeb with a layout whose WebView sits inside a TwinklingRefreshLayout. The
 * constructor inflates the layout, switches the refresh layout to pure scroll mode, and looks up
 * the WebView by id. getLayout and getWebView then return those same two objects.
 */
package com.cynezo.hi.read.widget.webview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.cynezo.hi.read.R;

public class WebLayout implements IWebLayout {
    private Activity mActivity;
    private WebView mWebView = null;

    private final TwinklingRefreshLayout mTwinklingRefreshLayout;

    public WebLayout(Activity activity) {
        this.mActivity = activity;
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web, null);
        mTwinklingRefreshLayout.setPureScrollModeOn();
        mWebView = mTwinklingRefreshLayout.findViewById(R.id.webView);
    }

    @Override
    @NonNull
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
