/*
 * Builds the ad request slots for the different placements, each a fixed mix of code id, ad count
 * and accepted sizes, and logs the requested size first. The read and native slots take their code
 * ids from BuildConfig, while the reward and banner slots use literal ids. Nothing is cached;
 * every call returns a new AdSlot.
 */
package com.valtania.app.ad;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.qiniu.android.utils.LogUtil;
import com.tencent.mmkv.MMKV;
import com.valtania.app.BuildConfig;

public class TTAdHelper {

    private static final String TAG = "TTAdHelper";

    /**
     * Int state codes 0 and 1 exposed for callers; this class does not read them.
     */
    public static int STATE_UNPLAY = 0;
    public static int STATE_REWARD = 1;

    /**
     * Requests up to 3 ads with the preload type; the express size comes from the caller and the
     * image size is fixed at 640 by 320.
     */
    public static AdSlot getReadAdSlot(float width, float height) {
        LogUtil.e(TAG + " TTAdSdk getReadAdSlot:00,size=" + width + "*" + height);
        return new AdSlot.Builder().setCodeId(BuildConfig.AD_READ_CODEID)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640,320)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
    }

    /**
     * Same shape as the read slot but with the express code id and no load type set.
     */
    public static AdSlot getNativeAdSlot(float width, float height) {
        LogUtil.e(TAG + " getNativeAdSlot:00,size="+ width + "*" + height);
        return new AdSlot.Builder().setCodeId(BuildConfig.AD_EXPRESS_CODEID)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640,320)
                .build();
    }

    /**
     * width and height only go into the log; the express size is fixed at 500 by 500 and the image
     * size at 1080 by 1920. reward becomes the reward amount, and the user id comes from the
     * default MMKV store under "uid", which gives null when that key is missing.
     */
    public static AdSlot getRewardAdSlot(float width, float height, int reward) {
        LogUtil.e(TAG + " getRewardAdSlot:1813157869728829442,size="+ width + "*" + height);
        return new AdSlot.Builder().setCodeId("1813157869728829442")
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(reward)  //奖励的数量
                .setUserID(MMKV.defaultMMKV().decodeString("uid"))//用户id
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setMediaExtra("media_extra") //用户透传的信息，可不传
                .build();
    }

    /**
     * Single-ad banner request, preloaded, at the caller's express size.
     */
    public static AdSlot getBannerAdSlot(float width, float height) {
        LogUtil.e(TAG + " getBannerAdSlot:1813157765441654785,size="+ width + "*" + height);
        return new AdSlot.Builder().setCodeId("1813157765441654785")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640,320)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
    }
}
