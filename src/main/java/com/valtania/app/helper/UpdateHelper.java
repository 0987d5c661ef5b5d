/*
 * Asks the user in a two-button dialog whether to download a new version, using the download URL
 * from the config.
 */
package com.valtania.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.valtania.app.bean.ConfigBean;

/**
 * Offers a newer version's download through a dialog; the download opens in the browser.
 */
public final class UpdateHelper {

    private final Context mContext;

    public UpdateHelper(Context context) {
        mContext = context;
    }

    /**
     * A null or empty URL shows nothing. The "later" button only closes the dialog, and the
     * download button passes the URL to whichever app handles ACTION_VIEW.
     */
    public void updateApp(ConfigBean config) {
        String url = config.getAndroid_download_url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("有新版本可以下载，是否现在更新？")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即下载", (dialog, which) ->
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .show();
    }
}
