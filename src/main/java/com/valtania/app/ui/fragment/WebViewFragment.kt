/*
 * Shows a web page inside the home screen by building a WebView in code and adding it to the
 * layout's root container. The page URL comes from the fragment arguments, which newInstance fills
 * in and can extend with a uid query. The page gets a progress bar and its title becomes the
 * fragment title. File pickers are passed from the page to a system chooser activity and back
 * through onActivityResult. A MyObject instance is exposed to page scripts as "Android". initView
 * must run before onBackPressed or refreshNewUrl, because both use the WebView it creates.
 */
package com.valtania.app.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.jiusen.base.util.DpUtil
import com.valtania.app.R
import com.valtania.app.cache.UserRepository
import com.valtania.app.common.MyFragment
import com.valtania.app.ui.activity.HomeActivity
import com.valtania.app.ui.activity.my.WebViewActivity
import com.valtania.app.ui.js.MyObject
import com.valtania.app.utils.HandlerThreadUtils
import com.tencent.mmkv.MMKV

class WebViewFragment : MyFragment<HomeActivity>(), View.OnClickListener {

    /**
     * Created at the start of initWebView, so any use before initView throws an
     * uninitialized-property error.
     */
    private lateinit var mWebView: WebView
    private var mProgressBar: ProgressBar? = null
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Request code that matches the chooser result to the callback stored above.
     */
    private val CHOOSE_ANDROID_5 = 200

    override fun initView() {
        initWebView()
    }

    fun initWebView() {
        mWebView = WebView(requireContext())

        // With no arguments, the WebView is still created but is never attached, configured or
        // loaded.
        val bundle = arguments
        if (bundle != null) {
            val originalUrl = bundle.getString("url")
            Log.e(WebViewFragment::class.java.name, "H5-------->${originalUrl}")

            val linearLayout = findViewById<LinearLayout>(R.id.rootView)
            mProgressBar = findViewById(R.id.progressbar)

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.topMargin = DpUtil.dip2px(context, 1f)
            mWebView.layoutParams = layoutParams
            mWebView.overScrollMode = View.OVER_SCROLL_NEVER
            linearLayout.addView(mWebView)

            mWebView.settings.javaScriptEnabled = true

            // Loads every link the page follows into this same view and returns true, so
            // navigation stays inside the fragment.
            mWebView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Log.e(WebViewActivity::class.java.name, "H5-------->${url}")
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    if (!TextUtils.isEmpty(url)) {
                        setTitle(view.title)
                    }
                }
            }

            mWebView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Each progress update moves the bar, and the bar is hidden once a load
                    // reaches 100.
                    if (newProgress == 100) {
                        mProgressBar!!.visibility = View.GONE
                    } else {
                        mProgressBar!!.progress = newProgress
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // Returning true tells the WebView that the app will deliver the result
                    // through the stored callback.
                    mFilePathCallback = filePathCallback
                    val intent = fileChooserParams.createIntent()
                    startActivityForResult(intent, CHOOSE_ANDROID_5)
                    return true
                }
            }

            mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            mWebView.settings.domStorageEnabled = true
            mWebView.settings.allowFileAccess = true
            mWebView.settings.allowContentAccess = true
            mWebView.settings.allowFileAccessFromFileURLs = false
            mWebView.settings.allowUniversalAccessFromFileURLs = false
            mWebView.settings.setSupportMultipleWindows(true)

            // The bridge object is prepared against the WebView before page scripts can reach it
            // as window.Android.
            val myObject = MyObject(activity)
            myObject.initBaseInfo(mWebView)

            mWebView.addJavascriptInterface(myObject, "Android")

            // The first load starts only after all settings, clients and the script bridge are in
            // place.
            if (originalUrl != null) {
                mWebView.loadUrl(originalUrl)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHOOSE_ANDROID_5) {
            // The chosen file, as FileChooserParams.parseResult reads it. A cancel answers null,
            // which frees the page for its next file chooser.
            val uri = data?.data
            mFilePathCallback?.onReceiveValue(if (resultCode == Activity.RESULT_OK && uri != null) arrayOf(uri) else null)
            mFilePathCallback = null
        }
    }

    fun onBackPressed() {
        // Back walks the page history first and closes the screen only when no earlier page is
        // left.
        if (mWebView.canGoBack()) mWebView.goBack() else finish()
    }

    fun refreshNewUrl(url: String) {
        // The current page is replaced with a blank one at once. The real load is posted to the
        // main handler, so it runs after the current message finishes.
        mWebView.loadUrl("about:blank")
        HandlerThreadUtils.mainHandler.post { mWebView.loadUrl(getUrl(url)) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }

    override fun initData() {
    }

    /**
     * Appends the stored user id as a query, for example "/a" with id 7 gives "/a?uid=7".
     */
    private fun getUrl(baseUrl: String): String {
        val userId = UserRepository.getUserId()
        val stringBuilder = StringBuilder()
        return stringBuilder.append(baseUrl).append("?uid=").append(userId).toString()
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String?, title: String?, addArgs: Boolean): WebViewFragment {
            // When addArgs is set, the uid is read from the default MMKV store and falls back to
            // "" if it is absent. For example, "/a" with uid "7" becomes "/a?uid=7".
            val fullUrl = if (addArgs) {
                val uid = MMKV.defaultMMKV().decodeString("uid", "")
                "${url}?uid=$uid"
            } else {
                url
            }
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", fullUrl)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
