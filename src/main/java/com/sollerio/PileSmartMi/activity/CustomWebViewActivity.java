/*
 * Displays one web page in a WebView. getBundleExtras stores the title and url extras, and
 * initViewsAndEvents then sets the header title, enables JavaScript and loads the url, so the
 * extras must be read before the views are set up. onKeyDown turns back presses into steps through
 * the page history.
 */
package com.sollerio.PileSmartMi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * Shows the web page given by the extras "title" and "url".
 */
public class CustomWebViewActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.web_view)
    private WebView webView;

    private String title;
    private String url;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_custom_web_view;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getString gives null for a missing key; a missing url means nothing is loaded.
        title = extras.getString("title");
        url = extras.getString("url");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside this view instead of an outside browser
        webView.setWebViewClient(new WebViewClient());
        // A null or empty url loads nothing and leaves an empty view rather than a failed request.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back steps through the page history first
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no page history left, the key goes to the base class's own handling.
        return super.onKeyDown(keyCode, event);
    }
}
