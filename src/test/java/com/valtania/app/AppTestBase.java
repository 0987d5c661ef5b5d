package com.valtania.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;
import com.valtania.app.bean.UserBean;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubhost.AppHost;
import stubserver.StubServer;

/** The stand-in backend in-process on a free port, the app's host pointed at it, and the device host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected AppHost host;

    @BeforeClass
    public static void startServer() {
        if (server == null) server = StubServer.start(0);
        System.setProperty("api.host", server.baseUrl());
    }

    @Before
    public void startHost() {
        host = new AppHost(false);
    }

    /** Runs the main looper in real time, doing the host's part. */
    protected void run(long millis) throws Exception {
        host.run(millis);
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return host.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected void click(int id) throws Exception {
        View v = host.current().findViewById(id);
        v.performClick();
        run(0);
    }

    /** A backend call made directly, as another client would: returns the reply's first info element. */
    protected static JsonObject call(String path, String form) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject reply = new Gson().fromJson(r.body(), JsonObject.class);
        return reply.getAsJsonArray("info").size() > 0 ? reply.getAsJsonArray("info").get(0).getAsJsonObject() : reply;
    }

    /** Logs a new user in by SMS code outside the app and stores the session as the login screen does. */
    protected static String loginAs(String phone) throws Exception {
        call("common/sms_send", "mobile=" + phone + "&type=quick_login");
        JsonObject token = call("quick_login", "phone=" + phone + "&code=" + server.lastSmsCode(phone, "quick_login") + "&pushid=&source=android");
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("token", token.get("token_type").getAsString() + token.get("access_token").getAsString());
        mmkv.encode("uid", token.get("id").getAsString());
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "user_info"))
                .header("token", mmkv.decodeString("token")).build(), HttpResponse.BodyHandlers.ofString());
        JsonObject user = new Gson().fromJson(r.body(), JsonObject.class).getAsJsonArray("info").get(0).getAsJsonObject();
        mmkv.encode("userInfo", new Gson().fromJson(user, UserBean.class));
        return mmkv.decodeString("token");
    }
}
