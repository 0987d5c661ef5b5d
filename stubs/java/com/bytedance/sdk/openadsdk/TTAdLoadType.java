// Stand-in for the Pangle (bytedance) ad SDK: whether an ad is loaded for now or ahead of time.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
