/*
 * Shows one template feed ad as a manual test screen. initView measures the screen, builds a slot
 * sized to its width, asks the SDK for permissions and starts an asynchronous load. The load
 * callback keeps the first ad in curExpressAd, attaches listeners through bindAdListener and calls
 * render. Only the render-success callback puts the ad view into flContainer. Listener events are
 * reported as toasts, and onDestroy releases the loaded ad.
 */
package com.valtania.app.ad;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valtania.app.BuildConfig;
import com.valtania.app.R;
import com.valtania.app.common.MyActivity;
import com.valtania.app.jsReader.utils.ScreenUtils;
import com.valtania.app.jsReader.utils.ToastUtils;
import com.qiniu.android.utils.LogUtil;

import java.util.List;

public class AdTestActivity extends MyActivity {

    public static String TAG = AdTestActivity.class.getSimpleName();

    @BindView(R.id.flContainer)
    FrameLayout flContainer;

    /**
     * Ad delivered by the load callback, kept in a field so that onDestroy can destroy it; it
     * stays null if nothing loads.
     */
    private TTNativeExpressAd curExpressAd;

    /**
     * onDownloadActive fires repeatedly while a download runs, so this flag lets the "downloading"
     * toast appear only on the first call; it is never reset, so that toast shows once per
     * activity instance.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_test;
    }

    @Override
    protected void initView() {

        int dpW,dpH;
        // Raw pixel size of the default display; the express size below is built from the dp
        // values, while the image size stays in pixels.
        int pxW = getWindowManager().getDefaultDisplay().getWidth();
        int pxH = getWindowManager().getDefaultDisplay().getHeight();
        dpW = ScreenUtils.pxToDp(pxW);
        dpH = ScreenUtils.pxToDp(pxH);

        Log.e(TAG, "dpW: " +  dpW + " ,dpH: " + dpH + "");

        // The image area is the screen width less 40 dp, at a 3:2 ratio; the division runs first,
        // so an imageWidth of 1000 px gives 333 * 2 = 666, not 667.
        int imageWidth = pxW - ScreenUtils.dpToPx(40);
        int imageHeight = (imageWidth / 3) * 2;

        final TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //创建TTAdNative对象
        TTAdNative ttAdNative = ttAdManager.createAdNative(this);


        // The express view width is the dp width minus 20 and its height is two thirds of that in
        // float math: a 360 dp screen gives 340 by about 226.7.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BuildConfig.AD_EXPRESS_CODEID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                // 宽度设置为全屏
                .setExpressViewAcceptedSize(dpW - 20.0F, (dpW - 20.0F) / 3 * 2)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        // 非常重要！
        ttAdManager.requestPermissionIfNecessary(getContext());

        // Loading is asynchronous; nothing appears until both this load and the later render
        // callback succeed.
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {//信息流广告加载失败
                LogUtil.e(TAG, "TTAdNative onError" + code  + " ,message:" + message);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {//显示模板信息流广告（仅设置setExpressViewAcceptedSize）
                // A null or empty result ends here without a message, leaving the container empty.
                if (list == null || list.size() == 0) {
                    return;
                }
                curExpressAd = list.get(0);
                // 给广告设置监听
                bindAdListener(curExpressAd);
                // 这里最重要的就是这一行代码调用show的前面必须调用一次render
                curExpressAd.render();
            }

        });
    }

    /**
     * Every ad gets the interaction listener, but only ads whose interaction type is download also
     * get the download listener; each callback just shows a toast.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ToastUtils.show("广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                ToastUtils.show("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ToastUtils.show(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

                Log.e(TAG, "width: " +  width + " ,height: " + height + "");

                ToastUtils.show("渲染成功");
                // 渲染成功后添加到容器中才能显示出来
                flContainer.removeAllViews();
                // The container is cleared first, so a repeated render leaves a single ad view.
                flContainer.addView(view);
            }
        });

        // 仅下载类广告需要设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                ToastUtils.show("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    ToastUtils.show("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                ToastUtils.show("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                ToastUtils.show("点击安装");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the ad from the load callback is destroyed; the check covers the case where no ad
        // ever loaded.
        if (curExpressAd != null) {
            curExpressAd.destroy();
        }
    }
}
