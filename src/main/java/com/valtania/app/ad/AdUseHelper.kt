/*
 * Builds ads from the ad library for one activity and forwards listener events to AdCallback
 * hooks. loadAd stores the container and kind in mainView and adType, then dispatches to the
 * builder for that kind, which reads both back. A builder called directly therefore needs adType
 * set first. Feed and banner events go to adCallback, and reward-ad events go to adRewardCallback,
 * except show, which goes to adCallback. A reward ad is built at most once until one of its
 * terminal callbacks clears mRewardVideoAD.
 */
package com.valtania.app.ad

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast
import com.valtania.app.Constants
import com.valtania.app.jsReader.utils.ToastUtils
import com.superad.ad_lib.banner.SuperBannerAD
import com.superad.ad_lib.listener.AdError
import com.superad.ad_lib.listener.SuperNativeADListener
import com.superad.ad_lib.listener.SuperRewardVideoADListener
import com.superad.ad_lib.listener.SuperUnifiedBannerADListener
import com.superad.ad_lib.nativeExpress.SuperNativeExpressAD
import com.superad.ad_lib.reward.SuperRewardVideoAD

class AdUseHelper(private val activity: Activity) {

    /**
     * Container that feed and banner ads are built into; each loadAd overwrites it, and a banner
     * close empties it.
     */
    var mainView: ViewGroup? = null

    var adType: AdType? = null
    /**
     * Gets feed and banner events, plus the show event of a reward ad.
     */
    var adCallback: AdCallback? = null
    /**
     * Gets reward-ad reward and close events; reward-ad errors and unsupported types also arrive
     * here as onAdClose.
     */
    var adRewardCallback: AdCallback? = null

    /**
     * Non-null while a reward ad is pending; rewardAd checks it to avoid building a second one.
     */
    private var mRewardVideoAD: SuperRewardVideoAD? = null

    /**
     * The fields are set before dispatch because every builder reads adType and mainView instead
     * of taking parameters.
     */
    fun loadAd(mainView: ViewGroup?, adType: AdType) {
        this.mainView = mainView
        this.adType = adType
        if (adType == AdType.AdSingleInfoFlow) {
            singleInfoFlowAd()
        } else if (adType == AdType.AdReward) {
            rewardAd()
        } else if (adType == AdType.AdBanner) {
            bannerAd()
        } else if (adType == AdType.AdInsertScreen) {
        } else if (adType == AdType.AdSplash) {
        }
    }

    /**
     * adType!! throws a NullPointerException if this runs before loadAd has set adType.
     */
    fun singleInfoFlowAd() {
        adSuperNativeItem = SuperNativeExpressAD(
            activity,
            mainView,
            AdType.getAdId(adType!!),
            object : SuperNativeADListener {
                override fun onADLoad() {
                    Log.e("~~~~~", "onADLoad")
                }

                // Render failure, close, unsupported type and error all map to onAdClose, so the
                // caller gets one end signal however the ad finishes.
                override fun onRenderFail() {
                    Log.e("~~~~~", "onRenderFail")
                    adCallback?.onAdClose()

                }

                override fun onRenderSuccess() {
                    Log.e("~~~~~", "onRenderSuccess")
                    adCallback?.onRender()
                }

                override fun onADShow() {
                    Log.e("~~~~~", "onADShow")
                    adCallback?.onAdShow()
                }

                override fun onADClick() {
                    Log.e("~~~~~", "onADClick")
                }

                override fun onADClose() {
                    Log.e("~~~~~", "onADClose")
                    adCallback?.onAdClose()

                }

                override fun onAdTypeNotSupport() {
                    adCallback?.onAdClose()
                }

                override fun onError(error: AdError) {
                    Log.e("~~~~~", "onError")
                    adCallback?.onAdClose()
                }
            })
    }

    var adSuperNativeItem: SuperNativeExpressAD? = null
    fun rewardAd() {


        // While a previous reward ad is unresolved, a new call does nothing and its adType is not
        // used.
        if (mRewardVideoAD != null) {
            return
        }
        mRewardVideoAD = SuperRewardVideoAD(
            activity, AdType.getAdId(adType!!),
            object : SuperRewardVideoADListener {

                override fun onADLoad() {
                    Log.e("~~~~~", "onADLoad")

                }

                override fun onADShow() {
                    Log.e("~~~~~", "onADShow")
                    adCallback?.onAdShow()
                }

                override fun onADClick() {
                    Log.e("~~~~~", "onADClick")

                }

                // Clearing the field here lets the next rewardAd call build a fresh ad, even
                // before close arrives.
                override fun onReward(params: MutableMap<String, Any>) {
                    Log.e("~~~~~", "onReward")
                    adRewardCallback?.onRewardArrived()
                    mRewardVideoAD = null
                }

                override fun onVideoComplete() {
                    Log.e("~~~~~", "onVideoComplete")
                    // If the activity is already destroyed, the field stays set and later rewardAd
                    // calls keep returning early until another callback clears it.
                    if (activity.isDestroyed) {
                        return
                    }
                    mRewardVideoAD = null
                }

                override fun onADClose() {
                    Log.e("~~~~~", "onADClose")
                    adRewardCallback?.onAdClose()
                    mRewardVideoAD = null

                }

                override fun onAdTypeNotSupport() {
                    adRewardCallback?.onAdClose()
                    mRewardVideoAD = null
                }

                // The library's error message is shown to the user as a toast before the close is
                // reported.
                override fun onError(error: AdError) {
                    Log.e("~~~~~", "onError ${error.code} : ${error.msg}")
                    ToastUtils.show(error.msg)
                    adRewardCallback?.onAdClose()
                    mRewardVideoAD = null
                }

            })
    }

    var superBannerAD: SuperBannerAD? = null

    /**
     * Unlike rewardAd there is no guard, so each call builds a new banner and replaces
     * superBannerAD.
     */
    fun bannerAd() {
        superBannerAD = SuperBannerAD(activity, mainView, AdType.getAdId(adType!!),
            object : SuperUnifiedBannerADListener {


                override fun onError(error: AdError) {
                    Log.e("~~~~", "onError")
                    adCallback?.onAdClose()
                }

                override fun onAdTypeNotSupport() {
                    adCallback?.onAdClose()
                }

                override fun onADLoad() {
                    Log.e("~~~~", "onADLoad")

                }

                override fun onRenderFail() {
                    Log.e("~~~~", "onRenderFail")
                    adCallback?.onAdClose()
                }

                override fun onRenderSuccess() {
                    Log.e("~~~~", "onRenderSuccess")
                    adCallback?.onRender()
                }

                override fun onADShow() {
                    Log.e("~~~~", "onADShow")
                    adCallback?.onAdShow()
                    // The toast only appears while Constants reports debug status.
                    if (Constants.getDebugStatus()) {
                        Toast.makeText(activity, "Banner 广告加载成功!", Toast.LENGTH_SHORT).show()

                    }

                }

                override fun onADClick() {
                    Log.e("~~~~", "onADClick")
                }

                override fun onADClose() {
                    Log.e("~~~~", "onADClose")

                    // The container is emptied before the callback runs, so onAdClose sees
                    // mainView without the banner's views.
                    mainView?.removeAllViews()
                    adCallback?.onAdClose()
                }


            })

    }

    /**
     * Only the feed and banner references are dropped; mRewardVideoAD, mainView and both callbacks
     * keep their values.
     */
    fun toClose() {
        adSuperNativeItem = null
        superBannerAD = null
    }

    fun onDestroy() {
    }


}
