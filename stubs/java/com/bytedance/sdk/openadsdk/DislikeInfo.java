// Stand-in for the Pangle (bytedance) ad SDK: dislike reasons of an ad (the stand-in offers none).
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

public class DislikeInfo {

    public List<FilterWord> getFilterWords() {
        return Collections.emptyList();
    }
}
