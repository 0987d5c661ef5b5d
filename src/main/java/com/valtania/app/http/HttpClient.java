package com.valtania.app.http;

import android.text.TextUtils;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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

    private static String token() {
        return MMKV.defaultMMKV().decodeString("token");
    }

    public GetRequest<String> get(String path, String tag) {
        GetRequest<String> request = new GetRequest<>(url(path));
        request.tag(tag);
        String token = token();
        if (!TextUtils.isEmpty(token)) {
            request.headers("token", token);
        }
        return request;
    }

    public PostRequest<String> post(String path, String tag) {
        PostRequest<String> request = new PostRequest<>(url(path));
        request.tag(tag);
        String token = token();
        if (!TextUtils.isEmpty(token)) {
            request.headers("token", token);
        }
        return request;
    }
}
