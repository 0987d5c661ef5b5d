/*
 * Overlays close controls on an ad and drives them from an AdUseHelper's callback. Construction
 * adds a hidden text button and prepares a close icon. setAdUseHelper installs a callback whose
 * onAdShow shows the icon for banners or the button for other ad types, and whose onAdClose hides
 * both. Clicking either control hides the whole view and latches isDoClose, after which
 * setVisibility ignores every call.
 */
package com.valtania.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.valtania.app.R
import com.valtania.app.ad.AdCallback
import com.valtania.app.ad.AdType
import com.valtania.app.ad.AdUseHelper

class AdCloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var closeButton: Button? = null
    private var closeBannerIv: ImageView? = null
    private var adUseHelper: AdUseHelper? = null

    /**
     * Set once by a click and never cleared, so from then on it blocks every later setVisibility
     * call.
     */
    private var isDoClose = false

    init {
        initCloseButton()
        initBannerCloseImage()
    }

    private fun initCloseButton() {
        // 创建关闭按钮
        closeButton = Button(context).apply {
            text = "X"
            textSize = 16f
            setTextColor(resources.getColor(android.R.color.black))

            // 设置内边距
            setPadding(8, 8, 8, 8)

            // 设置点击监听
            setOnClickListener {
                // Must run before isDoClose is set, or the override below would swallow this GONE.
                this@AdCloseView.visibility = GONE  // 隐藏整个 AdCloseView
                isDoClose = true
            }
            // Stays hidden until onAdShow reports an ad that is not a banner.
            visibility = GONE
        }
        // 设置布局参数
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // 设置重力在右上角
            gravity = Gravity.END or Gravity.TOP

            // 设置边距（可选）
            rightMargin = 8
            topMargin = 8
        }
        closeButton?.layoutParams = layoutParams
        this.addView(closeButton)
    }

    private fun initBannerCloseImage() {
        // 创建关闭图标（仅在横幅广告展示时添加）
        closeBannerIv = ImageView(context).apply {
            setImageResource(R.drawable.ic_dialog_close)
            // Padding and margins here are raw pixels and do not scale with screen density.
            setPadding(16, 16, 16, 16)
            setOnClickListener {
                this@AdCloseView.visibility = GONE
                isDoClose = true
            }
        }
        // 设置布局参数
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // 设置重力在右上角
            gravity = Gravity.END or Gravity.TOP

            // 设置边距（可选）
            rightMargin = 8
            topMargin = 8
        }
        // The icon is not added here; it becomes a child only when a banner ad is shown.
        closeBannerIv?.layoutParams = layoutParams
    }

    fun setAdUseHelper(adUseHelper: AdUseHelper?) {
        this.adUseHelper = adUseHelper
        // Call this only after the helper's adType is set, because the callback reads it once at
        // this point.
        initAdCallback()
    }

    private fun initAdCallback() {
        val adType = adUseHelper?.adType
        // Replaces whatever callback the helper held before.
        adUseHelper?.adCallback = object : AdCallback {
            override fun onAdShow() {
                if (adType == AdType.AdBanner) {
                    //banner广告一直展示，显示我们的关闭图标，并隐藏关闭按钮
                    if (closeBannerIv?.parent == null) {
                        this@AdCloseView.addView(closeBannerIv)
                    }
                    closeButton?.visibility = GONE
                } else {
                    //其他格式广告，有关闭方法，需要显示X
                    closeButton?.visibility = VISIBLE
                    this@AdCloseView.removeView(closeBannerIv)
                }
            }

            override fun onAdClose() {
                // 当广告关闭时，移除横幅关闭图标并隐藏关闭按钮
                this@AdCloseView.removeView(closeBannerIv)
                closeButton?.visibility = GONE
            }

            override fun onRewardArrived() {}
            override fun onRender() {}
        }
    }

    override fun setVisibility(visibility: Int) {
        // 用户手动关闭后不再改变可见性
        if (this.isDoClose) {
            // Even VISIBLE is dropped, so a closed overlay cannot reappear.
            return
        }
        super.setVisibility(visibility)
    }
}
