// Stand-in for the Pangle (bytedance) ad SDK: constants the app uses.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int VERTICAL = 1;

    int INTERACTION_TYPE_DOWNLOAD = 4;
}
