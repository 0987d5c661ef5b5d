/*
 * Keeps an express ad slot on the listen-book screen filled in a repeating cycle. load posts the
 * first loadAd. Each successful load destroys the previous ad, attaches listeners and renders, and
 * a successful render adds the view. Every close path goes through onAdClose, which clears and
 * re-arms a single delayed reload and then tells the AdCallback. The shared state is the
 * activity's container, the current ad and the handler, and destroy stops the cycle.
 */
package com.valtania.app.ad;

import android.os.Handler;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valtania.app.jsReader.Activity.ListenBookActivity;

import java.util.List;

/**
 * Loads one express ad into ListenBookActivity's container. After each close (load or render
 * failure, video error or completion, dislike) it schedules another load 5 minutes later.
 */
public class ListenBookAd {

    private ListenBookActivity activity;

    private AdSlot adSlot;
    private TTNativeExpressAd ad;
    /**
     * 300 000 ms, which is 5 minutes between a close and the next load.
     */
    private final int loadIntervalDuration = 1000 * 60 * 5;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds this object, and reloads run on that thread.
     */
    private Handler loadIntervalHandler;

    private AdCallback adCallback;

    public ListenBookAd(ListenBookActivity activity, AdCallback adCallback) {
        this.activity = activity;
        this.loadIntervalHandler = new Handler();
        this.adCallback = adCallback;
    }

    public void load() {
        // Deferred through the container's queue so that getWidth in loadAd is read after the
        // layout work already pending.
        activity.adContainerLayout.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private void loadAd() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();//Init SDK first!
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);
        // A new slot is built on every load from the container's current pixel width; the height
        // of 0 is passed as given.
        adSlot = new AdSlot.Builder()
                .setCodeId("1821097863655198722")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(activity.adContainerLayout.getWidth(), 0)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //防重复
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    // A destroyed activity returns here without calling onAdClose, so no reload is
                    // scheduled and the cycle ends.
                    return;
                }
                onAdClose();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                //防重复
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                if (ads != null && ads.size() > 0) {
                    // The previous ad is destroyed before the field is overwritten, so only one
                    // loaded ad is held at a time.
                    toClose();
                    ad = ads.get(0);
                    setListener();
                    ad.render();
                }
            }
        });
    }

    private void setListener() {
        //设置广告交互监听
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                activity.adContainerLayout.removeAllViews();
                onAdClose();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                if (adCallback != null) {
                    // onRender fires before the view is in the container.
                    adCallback.onRender();
                }
                // The view is appended without clearing; the failure, video-end and dislike paths
                // clear the container before they close.
                activity.adContainerLayout.addView(view);
            }
        });
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                activity.adContainerLayout.removeAllViews();
                onAdClose();
            }

            @Override
            public void onVideoAdStartPlay() {

            }

            @Override
            public void onVideoAdPaused() {

            }

            @Override
            public void onVideoAdContinuePlay() {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete() {
                activity.adContainerLayout.removeAllViews();
                onAdClose();
            }

            @Override
            public void onClickRetry() {

            }
        });
        //设置反馈监听
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                activity.adContainerLayout.removeAllViews();
                onAdClose();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Destroys the current ad but leaves the field pointing at it.
     */
    public void toClose() {
        if (ad != null) {
            ad.destroy();
        }
    }

    /**
     * Passing null removes every pending reload, so repeated closes leave exactly one reload
     * queued, 5 minutes after the latest close.
     */
    private void onAdClose() {
        //移除定时加载广告任务
        loadIntervalHandler.removeCallbacksAndMessages(null);
        //固定间隔时间加载广告
        loadIntervalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, loadIntervalDuration);
        if (adCallback != null) {
            adCallback.onAdClose();
        }
    }

    /**
     * Releases the current ad and drops any queued reload, so no scheduled loadAd fires after this
     * call.
     */
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
        //移除定时加载广告任务
        loadIntervalHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Notifications to the screen: onRender comes before a rendered view is added, and onAdClose
     * comes after each close has scheduled the next load.
     */
    public interface AdCallback {
        void onAdClose();
        void onRender();
    }
}
