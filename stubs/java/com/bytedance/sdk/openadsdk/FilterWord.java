// Stand-in for the Pangle (bytedance) ad SDK: a dislike reason (the stand-in offers none).
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
