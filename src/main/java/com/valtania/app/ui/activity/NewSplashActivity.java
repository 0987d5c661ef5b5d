/*
 * Runs a launch screen that loads the app config, makes a first-time user accept the terms in two
 * dialogs in a row, and then preloads book-store data before handing off to a launch ad. The
 * config request in initData leads to preloading either straight away, for a user whose agreement
 * flag is stored, or after the second dialog is confirmed. Preloading fetches the channel list,
 * then the first channel's recommended books, and either step's failure jumps to the ad. The MMKV
 * store is the shared state: it holds the agreement flag, the config, the channels and the
 * recommendations.
 */
package com.valtania.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jiusen.base.BaseDialog;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.ad.LauncherAd;
import com.valtania.app.aop.SingleClick;
import com.valtania.app.bean.ConfigBean;
import com.valtania.app.bean.StackRoomChannelBean;
import com.valtania.app.common.MyActivity;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.treader.AppContext;
import com.valtania.app.ui.activity.my.WebViewActivity;
import com.valtania.app.ui.dialog.MessageDialog;
import com.valtania.app.ui.dialog.PermissionsDialog;
import com.lzy.okgo.request.GetRequest;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Splash screen that keeps the agreement flag in MMKV, so the consent dialogs only appear until a
 * user confirms both.
 */
public class NewSplashActivity extends MyActivity {

    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.adContainerLayout)
    public ViewGroup adContainerLayout;

    /**
     * Created only once preloading ends (initFinish), so it stays null if the activity is
     * destroyed before then.
     */
    private LauncherAd launcherAd;
    /**
     * Built once on first use and then reused, so later calls to showPermissionsView do nothing.
     */
    private BaseDialog permissionDialog;

    /**
     * Default MMKV instance shared by every callback here, which reads and writes the agreement
     * flag and the cached config, channel and recommendation data.
     */
    MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must happen before any use of cover or adContainerLayout, or they stay null.
        ButterKnife.bind(this);
    }

    public void initAd() {
        launcherAd = new LauncherAd(this);
        launcherAd.load();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_new;
    }

    @Override
    protected void initView() {
        cover.setImageResource(R.mipmap.bg_launcher);
    }

    /**
     * The config request and the book-store preload are both started here without waiting for each
     * other.
     */
    @Override
    protected void initData() {
        //读取用户配置信息
        getAppInfo();
        //预加载书城数据
        Constants.preStackFirstPageData();
    }

    /**
     * Config request whose result chooses between preloading and the consent flow.
     */
    private void getAppInfo() {
        HttpClient.getInstance()
                .post(AllApi.appinit, AllApi.appinit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String[] data) {
                        // Only the first element of data is parsed as the config.
                        ConfigBean bean = new Gson().fromJson(data[0], ConfigBean.class);
                        Constants.getInstance().setConfig(bean);
                        boolean agreed = mmkv.decodeBool(Constants.isAgree, false);
                        // The config is cached whether or not the user has agreed yet.
                        mmkv.encode("config", bean);
                        if (agreed){
                            preloading();
                        }else {
                            // A user who dismisses the first dialog can tap the cover to see it
                            // again; otherwise the screen would stay stuck with no way forward.
                            cover.setOnClickListener(new View.OnClickListener() {
                                @SingleClick
                                @Override
                                public void onClick(View v) {
                                    showFirstDialog(bean);
                                }
                            });
                            showFirstDialog(bean);
                        }
                    }

                    @Override
                    public void onError() {
                        // Without the config a consent dialog has no links; an agreed user goes on.
                        if (mmkv.decodeBool(Constants.isAgree, false)) preloading();
                    }
                });
    }

    /**
     * Shows the first consent dialog, whose two links open the agreement and privacy URLs from
     * bean in a web page.
     */
    final void showFirstDialog(ConfigBean bean) {
        // Guards taps on the cover that come after the user has already agreed.
        boolean agreed = mmkv.decodeBool(Constants.isAgree, false);
        if (agreed) {
            return;
        }
        SpannableString spannableString = new SpannableString("    请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了更好的向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。\n" +
                "　你可阅读《用户协议》和《隐私政策》了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.forward(getContext(), bean.getUser_agreement(), "用户协议", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        };
        // Character offsets into the text above that mark the clickable agreement link; if the
        // text changes, these and the privacy offsets must be moved to match.
        spannableString.setSpan(agreementSpan, 92, 96, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.forward(getContext(), bean.getUser_terms(), "隐私政策", false);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        };
        spannableString.setSpan(privacySpan, 99, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Touches outside the dialog do not close it, so the user has to press one of its buttons.
        new MessageDialog.Builder(this)
                .setMessage(spannableString)
                .setSpan(true)
                .setCanceledOnTouchOutside(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        // Confirming only moves on to the second dialog; the agreement flag is not
                        // stored until that dialog is confirmed.
                        showUserPermissionDialog(bean);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Second, stricter consent dialog; declining it closes the activity, unlike the first dialog,
     * which only closes itself.
     */
    private void showUserPermissionDialog(ConfigBean bean) {
        SpannableString spannableString = new SpannableString("注意：为了提供更好的服务，我们将收集您的：硬件序列号、IMEI、IMSI、位置、ANDROID-ID、MAC、ICCID、OAID等设备关键信息，请详细阅读《用户协议》和《隐私政策》，若继续使用我们的应用则表示同意相关信息的收集及《用户协议》和《隐私政策》的条款");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Colours the first two characters of the text red, the warning label.
        spannableString.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.forward(getContext(), bean.getUser_agreement(), "用户协议", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        };
        // Offsets of the agreement link in this longer text; they differ from those in the first
        // dialog and must follow any change to the text.
        spannableString.setSpan(agreementSpan, 78, 84, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.forward(getContext(), bean.getUser_terms(), "隐私政策", false);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        };
        spannableString.setSpan(privacySpan, 85, 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        new MessageDialog.Builder(this)
                .setMessage(spannableString)
                .setSpan(true)
                .setCanceledOnTouchOutside(false)
                .setRemindAgree()
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        ((AppContext) getApplication()).getPMInit();
                        // Once saved, later launches skip both dialogs and go straight to
                        // preloading.
                        mmkv.encode(Constants.isAgree, true);
                        preloading();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                        // Declining consent closes the activity without storing the flag, so the
                        // dialogs show again on the next launch.
                        finish();
                    }
                }).show();
    }

    //预加载数据
    final void preloading() {
        // Every path out of this chain, success or failure, ends in initFinish, so the ad always
        // gets loaded.
        HttpClient.getInstance()
                .get(AllApi.bookchannel, AllApi.bookchannel)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String[] data) {
                        try {
                            // Stored as a set, so duplicate channel strings collapse and their
                            // order is lost.
                            HashSet<String> hashSet = new HashSet<>();
                            hashSet.addAll(Arrays.asList(data));
                            mmkv.encode("channel", hashSet);
                            // The first channel in the response is taken from the array, not from
                            // the unordered set.
                            StackRoomChannelBean stackRoomChannelBean = new Gson().fromJson(data[0], StackRoomChannelBean.class);
                            getRecommend(stackRoomChannelBean);
                        } catch (Exception e) {
                            // A parse failure or an empty response skips the recommendation
                            // request and goes straight to the ad.
                            initFinish();
                        }
                    }

                    @Override
                    public void onError() {
                        initFinish();
                    }
                });

    }

    private void getRecommend(StackRoomChannelBean bean) {
        // Fetches the first page (0) with 15 items for the first channel only.
        GetRequest getRequest = HttpClient.getInstance().get(AllApi.stackroombook, AllApi.stackroombook)
                .params("channel_id", bean.getId())
                .params("page", 0)
                .params("page_size", 15);
        getRequest.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String[] data) {
                // Caches the raw first element of the response without parsing it.
                mmkv.encode("recommend", data[0]);
                initFinish();
            }

            @Override
            public void onError() {
                initFinish();
            }
        });
    }

    /**
     * Shared end point of every preload path.
     */
    private void initFinish(){
        initAd();
    }


    /**
     * Opens the home screen and closes the splash so that Back does not come back to it.
     */
    public void toNextActivity() {
        startActivity(HomeActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because the ad is only created after preloading ends.
        if (launcherAd != null) {
            launcherAd.destroy();
        }
    }


    /**
     * Shows a top-aligned, full-width storage permission prompt; tapping outside closes it.
     */
    protected void showPermissionsView() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionsDialog.Builder(this)
                    .setMessage("请允许使用您的存储空间权限，以便为您提供更好的服务。" + "\n")
                    .setSpan(true)
                    .setCanceledOnTouchOutside(true)
                    .setGravity(Gravity.TOP)
                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                    .show();
        }
    }
}
