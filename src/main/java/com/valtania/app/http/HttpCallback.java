package com.valtania.app.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.valtania.app.treader.util.AppUtils;

/**
 * Reads the backend's reply {"code", "msg", "info": [...]}: code 200 hands each info element as
 * JSON text to onSuccess; any other code toasts msg (a 401 only while a token is stored, since a
 * visitor has no session to lose) and goes to onError(), as does a failed request.
 */
public abstract class HttpCallback implements Callback<String> {

    public abstract void onSuccess(int code, String msg, String[] info);

    public void onError() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(Response<String> response) {
        int code;
        String msg;
        String[] info;
        try {
            JSONObject reply = JSON.parseObject(response.body());
            code = reply.getIntValue("code");
            msg = reply.getString("msg");
            JSONArray array = reply.getJSONArray("info");
            info = new String[array == null ? 0 : array.size()];
            for (int i = 0; i < info.length; i++) {
                info[i] = array.getString(i);
            }
        } catch (RuntimeException e) {
            onError();
            return;
        }
        if (code == 200) {
            onSuccess(code, msg, info);
        } else {
            if (!TextUtils.isEmpty(msg) && (code != 401 || AppUtils.isLogin())) {
                ToastUtils.show(msg);
            }
            onError();
        }
    }

    @Override
    public void onError(Response<String> response) {
        onError();
    }
}
