/*
 * Exposes Android actions to JavaScript in a WebView, letting page scripts close the screen, open
 * withdrawal, claim sign-in, reading and video rewards, and show an invite share dialog. The host
 * must pass the WebView through initBaseInfo first, because reward success handlers reload it or
 * run script in it. Each successful claim shows a coin dialog and plays a sound. That dialog's
 * button feeds back into showVideo with one fewer remaining view. invite, share and hiddenInvite
 * share the dialog and config fields.
 */
package com.valtania.app.ui.js;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jiusen.base.BaseDialog;
import com.jiusen.umeng.Platform;
import com.jiusen.umeng.UmengShare;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.ad.AdCallback;
import com.valtania.app.ad.AdType;
import com.valtania.app.ad.AdUseHelper;
import com.valtania.app.bean.ConfigBean;
import com.valtania.app.bean.WealAdBean;
import com.valtania.app.cache.UserRepository;
import com.valtania.app.event.BookListenClickEvent;
import com.valtania.app.event.GoLibraryEvent;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.interfaces.CommonCallback;
import com.valtania.app.jsReader.utils.LogUtils;
import com.valtania.app.jsReader.utils.ToastUtils;
import com.valtania.app.treader.util.AppUtils;
import com.valtania.app.ui.activity.my.WithdrawActivity;
import com.valtania.app.ui.dialog.InviteShareDialog;
import com.valtania.app.ui.dialog.WelfareGoldDialog;
import com.valtania.app.utils.HandlerThreadUtils;
import com.valtania.app.utils.RouteUtil;
import com.valtania.app.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MyObject {
    /**
     * Host screen for the dialogs, ad helper and sound player; Back and goLibrary finish it.
     */
    Activity activity;
    /**
     * Null until initBaseInfo runs; the success handlers of toSign, readReward and the video
     * reward dereference it.
     */
    WebView webView;
    private AdUseHelper adUseHelper;

    public MyObject(Activity activity) {
        this.activity = activity;
        adUseHelper = new AdUseHelper(activity);
    }


    /**
     * Stores the page's WebView so later reward results can reload it or push values into its
     * scripts; call it before the page can trigger a reward.
     */
    public void initBaseInfo(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void Back() {
        activity.finish();
    }

    @JavascriptInterface
    public void goLibrary() {
        // The event is posted before finishing so subscribers receive it while this screen is
        // still closing.
        EventBus.getDefault().post(new GoLibraryEvent());
        activity.finish();

    }

    @JavascriptInterface
    public void hiddenInvite() {
        // Dismisses only a dialog that invite built and that is still on screen; with no dialog
        // this does nothing.
        if (mInviteDialog != null && mInviteDialog.isShowing()) {
            mInviteDialog.dismiss();
        }
    }

    BaseDialog mInviteDialog;
    ConfigBean mConfigBean;

    @JavascriptInterface // 注意这个注解，这是在js和android里操作的地方，必须要写
    public void invite() {
        // Bridge methods run off the main thread, so once the config is delivered the dialog work
        // is posted to the main handler.
        Constants.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean data) {
                HandlerThreadUtils.INSTANCE.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mConfigBean = data;
                        // A null config leaves any previous dialog in place and shows nothing new.
                        if (mConfigBean != null) {
                            try {
                                // An older dialog is dismissed and dropped first so only the newly
                                // built one stays referenced.
                                if (mInviteDialog != null) {
                                    mInviteDialog.dismiss();
                                    mInviteDialog = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            share();
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void withdraw() {
        WithdrawActivity.start(activity);
    }

    @JavascriptInterface
    public void toSign(String coin, String watchTimes, String videoCoin) {
        LogUtils.i(" toSing(): " + coin + ", " + watchTimes + ", " + videoCoin);
        // Sends only the coin amount as a multipart field; watchTimes and videoCoin are kept for
        // the dialog shown on success.
        HttpClient.getInstance().post(AllApi.sign, AllApi.sign)
                .isMultipart(true)
                .params("coin", coin)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Reloading lets the page redraw from the server after the claim, before
                        // the coin dialog appears over it.
                        webView.reload();
                        showGoldCoinSuccessDialog(coin, watchTimes, videoCoin);
                    }
                });
    }

    @JavascriptInterface
    public void showVideo(String coin, String remainTimes) {
        // A logged-out user is sent to the login route instead; a remaining count of zero or less
        // shows the daily-limit toast without loading an ad.
        if (AppUtils.isLogin()) {
            if (StringUtil.parseInt(remainTimes) > 0) {
                // The server claim below is made only when the ad reports that its reward arrived.
                adUseHelper.loadAd(null, AdType.AdReward.INSTANCE);
                adUseHelper.setAdRewardCallback(new AdCallback() {
                    @Override
                    public void onRewardArrived() {
                        HttpClient.getInstance().post(AllApi.receivecoin, AllApi.receivecoin)
                                .execute(new HttpCallback() {
                                    @Override
                                    public void onSuccess(int code, String msg, String[] info) {
                                        // The first info entry is parsed as JSON for WealAdBean,
                                        // whose times field drives the rest.
                                        if (info != null && info.length > 0) {
                                            String content = info[0];
                                            Log.e("TAG", "Reward: " + content);
                                            Gson gson = new Gson();
                                            WealAdBean wealAdBean = gson.fromJson(content,
                                                    WealAdBean.class);
                                            int times = wealAdBean.getTimes();
                                            // Example: times 2 shows the coin dialog with coin as
                                            // both the shown and next-video amount, and its button
                                            // calls showVideo(coin, "1"); times 0 only shows the
                                            // all-rewards-collected toast.
                                            if (times > 0) {
                                                showGoldCoinSuccessDialog(coin, times + "", coin);
                                            } else {
                                                ToastUtils.show("获得奖励成功,今日已获得全部奖励");
                                            }
                                            try {
                                                // Pushes the new count into the page's setVideoTimes
                                                // function in both branches; the returned value is
                                                // ignored.
                                                String script = "setVideoTimes(" + times + ")";
                                                webView.evaluateJavascript(script,
                                                        new ValueCallback<String>() {
                                                            @Override
                                                            public void onReceiveValue(String info) {
                                                            }
                                                        });

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onRender() {

                    }

                    @Override
                    public void onAdClose() {
                    }
                });

            } else {
                ToastUtils.show("今日观看次数达到上限");
            }
        } else {
            RouteUtil.forwardLoginInvalid("");
        }
    }

    @JavascriptInterface
    public void toListenBook() {
        EventBus.getDefault().post(new BookListenClickEvent());
    }

    @JavascriptInterface
    public String getUid() {
        return UserRepository.getUserId() + "";
    }

    @JavascriptInterface
    public void readReward(String bookId, String coin, String watchTimes, String videoCoin) {
        LogUtils.i(" readReward(): " + coin);
        // Same flow as toSign, but posts the book id with the coin to the reading-reward endpoint.
        HttpClient.getInstance().post(AllApi.READ_REWARD, AllApi.READ_REWARD)
                .isMultipart(true)
                .params("coin", coin)
                .params("id", bookId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        webView.reload();
                        showGoldCoinSuccessDialog(coin, watchTimes, videoCoin);
                    }
                });
    }

    @JavascriptInterface
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    private void share() {
        // Requires mConfigBean to be non-null; invite calls this only after checking it.
        mInviteDialog = new InviteShareDialog.Builder(activity)
                .setShareTitle(mConfigBean.getSharetitle())
                .setShareDescription(mConfigBean.getSharedescribe())
                .setShareLogo(mConfigBean.getSharepic())
                .setShareUrl(mConfigBean.getShare() + UserRepository.getUserId())
                .setListener(new UmengShare.OnShareListener() {
                    @Override
                    public void onSucceed(Platform platform) {
                    }

                    @Override
                    public void onError(Platform platform, Throwable t) {
                    }

                    @Override
                    public void onCancel(Platform platform) {
                    }
                })
                .show();
    }

    private void showGoldCoinSuccessDialog(String coin, String watchTimes, String videoCoin) {
        WelfareGoldDialog myDialog = WelfareGoldDialog.getMyDialog(activity);
        // The button re-enters showVideo with one less remaining view, e.g. watchTimes "3" becomes
        // "2", and "1" becomes "0", which reaches the daily-limit toast.
        myDialog.setDialogCallBack(v -> showVideo(videoCoin, "" + (Integer.parseInt(watchTimes) - 1)));
        myDialog.setShuDou(coin);
        myDialog.setReward(videoCoin);
        myDialog.show();
        playAudioResource(R.raw.coin);
    }

    private void playAudioResource(int resourceId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(activity, resourceId);

        // Releasing on completion frees each player's native resources once its sound ends; a new
        // player is created per call.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.release();
            }
        });

        mediaPlayer.start();
    }

}
