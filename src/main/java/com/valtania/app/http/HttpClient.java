package com.valtania.app.http;

import android.text.TextUtils;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.mmkv.MMKV;

/**
 * Builds requests to the backend: paths joined to the host (system property api.host, else
 * AllApi.HOST), the stored token sent as the "token" header.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    private static String url(String path) {
        return System.getProperty("api.host", AllApi.HOST) + path;
    }

    private static <R extends Request<String, R>> R prepare(R request, String tag) {
        request.tag(tag);
        String token = MMKV.defaultMMKV().decodeString("token");
        if (!TextUtils.isEmpty(token)) {
            request.headers("token", token);
        }
        return request;
    }

    public GetRequest<String> get(String path, String tag) {
        return prepare(new GetRequest<>(url(path)), tag);
    }

    public PostRequest<String> post(String path, String tag) {
        return prepare(new PostRequest<>(url(path)), tag);
    }
}
