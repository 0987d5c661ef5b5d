/*
 * Opens the URL given to forward() in an embedded WebView with JavaScript and DOM storage on,
 * titled from the intent. initView sets up the view and attaches the bridge before initData loads
 * the page, so scripts on the first page can reach it. Back steps through the page history before
 * leaving the screen.
 */
package com.valtania.app.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.hjq.bar.TitleBar;
import com.tencent.mmkv.MMKV;
import com.valtania.app.R;
import com.valtania.app.common.MyActivity;
import com.valtania.app.ui.js.MyObject;

/**
 * A titled web page with MyObject as its "Android" bridge.
 */
public final class WebViewActivity extends MyActivity {

    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * With addArgs the user's uid is appended as ?uid=, as WebViewFragment.newInstance does.
     */
    public static void forward(Context context, String url, String title, boolean addArgs) {
        if (addArgs) {
            // The uid comes from MMKV and defaults to empty, so /page becomes /page?uid=42, or
            // /page?uid= with no stored uid.
            url = url + "?uid=" + MMKV.defaultMMKV().decodeString("uid", "");
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sa_activity_webview;
    }

    @Override
    protected void initView() {
        title.setTitle(getIntent().getStringExtra("title"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        MyObject myObject = new MyObject(this);
        myObject.initBaseInfo(mWebView);
        mWebView.addJavascriptInterface(myObject, "Android");
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
