/*
 * Shows the About screen, whose two rows open the user agreement and privacy policy pages in
 * WebViewActivity. The links come from the app init response. That request is sent when the view
 * is built. When it succeeds, its result is parsed into config and also stored in Constants. Both
 * row clicks and the destroy step share one Handler, which runs delayed retry tasks on the main
 * thread.
 */
package com.valtania.app.ui.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.bean.ConfigBean;
import com.valtania.app.common.MyActivity;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;

public class AboutActivity extends MyActivity {

    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.user_agreement)
    RelativeLayout userAgreement;
    @BindView(R.id.privacy_policy)
    RelativeLayout privacyPolicy;

    /**
     * Stays null until the init request succeeds. Both click tasks test it on every retry.
     */
    ConfigBean config;
    /**
     * A single handler serves both rows, so clearing it in one click listener also cancels the
     * other row's pending retries.
     */
    private final Handler handler = new Handler();
    @Override
    protected void initView() {
        HttpClient.getInstance().post(AllApi.appinit,
                AllApi.appinit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {
                        // Only the first element of data is parsed. An empty data array would
                        // throw here before config is set.
                        config = new Gson().fromJson(data[0],ConfigBean.class);
                        Constants.getInstance().setConfig(config);
                    }

                });
        userAgreement.setOnClickListener(view ->{
                // The link is read when the row is clicked, not when the screen opens. If config
                // has not arrived, the handler shows a toast, rechecks every 200 ms, and opens the
                // page once config is set. A click drops the chain of an earlier one.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(config!=null){
                            WebViewActivity.forward(getContext(),config.getUser_agreement(),"用户协议",false);
                        }else {
                            ToastUtils.show("正在加载！请稍后！");
                            handler.postDelayed(this, 200);
                        }
                    }
                }, 200);
            });
        // Works like the user agreement row: wait 200 ms, then open the page or retry. The
        // difference is that it opens config's user_terms link.
        privacyPolicy.setOnClickListener(view ->{
            // Clearing the shared handler stops any retry chain still running from either row.
            // Without this, fast clicks could open several pages once config arrives.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(config!=null){
                        WebViewActivity.forward(getContext(),config.getUser_terms(),"隐私政策",false);
                    }else {
                        ToastUtils.show("正在加载！请稍后！");
                        handler.postDelayed(this, 200);
                    }
                }
            }, 200);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Stops any retry chain left running. Otherwise it would keep posting every 200 ms, and it
        // could start a page from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(View v) {

    }




}
