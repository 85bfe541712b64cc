// Stand-in for AgentWeb (not served by any registry): supplies the layout that hosts a page and its WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
