// Stand-in for the Umeng sign-in/share module: login answers with an id for this device; share opens an ACTION_SEND chooser.
package com.jiusen.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UmengClient {

    private UmengClient() {
    }

    /** Answers with the id this device has on the platform: a per-install UUID mixed with the platform. */
    public static void login(Activity activity, Platform platform, UmengLogin.OnLoginListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("umeng.standin", Context.MODE_PRIVATE);
        String device = prefs.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            prefs.edit().putString("device", device).apply();
        }
        String id = UUID.nameUUIDFromBytes((device + platform).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        UmengLogin.LoginData data = new UmengLogin.LoginData(id, platform + "_" + id.substring(0, 6));
        new Handler(Looper.getMainLooper()).post(() -> listener.onSucceed(platform, data));
    }

    /** The stand-in starts no platform screen, so there is no result to finish. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void share(Activity activity, Platform platform, UmengShare.ShareData data, UmengShare.OnShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, data.title)
                .putExtra(Intent.EXTRA_TEXT, data.description + "\n" + data.url);
        activity.startActivity(Intent.createChooser(send, data.title));
        if (listener != null) {
            listener.onSucceed(platform);
        }
    }
}
