/*
 * Exposes the build's version code from the generated BuildConfig.
 */
package com.valtania.app.other;

import com.valtania.app.BuildConfig;

public final class AppConfig {

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}
