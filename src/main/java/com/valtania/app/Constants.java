package com.valtania.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtania.app.bean.ConfigBean;
import com.valtania.app.bean.StackRoomBookBean;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.interfaces.CommonCallback;
import com.tencent.mmkv.MMKV;

/**
 * App-wide state: the config from common/appinit, the consent key, the book city's first page and
 * the shelf JSON last stored by the shelf tab.
 */
public class Constants {

    /** MMKV key of the user's consent to the agreement and privacy policy. */
    public static final String isAgree = "isAgree";

    private static final String BOOK_SHELVE = "book_shelve";

    /** First page of the first channel, from what the splash cached under "recommend". */
    public static StackRoomBookBean stackFirstPage;

    private static final Constants INSTANCE = new Constants();

    private ConfigBean mConfig;
    private boolean mLaunched;

    public static Constants getInstance() {
        return INSTANCE;
    }

    public static boolean getDebugStatus() {
        return BuildConfig.DEBUG;
    }

    public static void preStackFirstPageData() {
        String json = MMKV.defaultMMKV().decodeString("recommend");
        if (!TextUtils.isEmpty(json)) {
            stackFirstPage = new Gson().fromJson(json, StackRoomBookBean.class);
        }
    }

    public static String getBookShelve() {
        return MMKV.defaultMMKV().decodeString(BOOK_SHELVE);
    }

    public static void setBookShelve(String json) {
        MMKV.defaultMMKV().encode(BOOK_SHELVE, json);
    }

    public void setConfig(ConfigBean config) {
        mConfig = config;
    }

    /** Answers the held config, else fetches it; null when the fetch fails. */
    public void getConfig(CommonCallback<ConfigBean> callback) {
        if (mConfig != null) {
            callback.callback(mConfig);
            return;
        }
        HttpClient.getInstance().post(AllApi.appinit, AllApi.appinit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        mConfig = new Gson().fromJson(info[0], ConfigBean.class);
                        callback.callback(mConfig);
                    }

                    @Override
                    public void onError() {
                        callback.callback(null);
                    }
                });
    }

    public void setLaunched(boolean launched) {
        mLaunched = launched;
    }

    public String getCoinName() {
        if (mConfig != null && !TextUtils.isEmpty(mConfig.getCoin_name())) {
            return mConfig.getCoin_name();
        }
        return "金币";
    }
}
