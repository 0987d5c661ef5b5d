/*
 * Checks the ad helpers against the ad test screen: a rendered ad appears in its container, banner
 * and info flow ads sit inside AdCloseView, a failed load reports a close, reward ads pay once per
 * pending load, and each new AdSlot starts without fields from the one built before it. AdSlot
 * fields are private, so the slot test reads them by reflection.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.valtania.app.ad.AdCallback;
import com.valtania.app.ad.AdTestActivity;
import com.valtania.app.ad.AdType;
import com.valtania.app.ad.AdUseHelper;
import com.valtania.app.ad.TTAdHelper;
import com.valtania.app.view.AdCloseView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTestBase {

    @Test
    public void adTestScreenShowsRenderedAd() throws Exception {
        AdTestActivity a = launch(AdTestActivity.class);
        run(300);
        assertEquals(1, ((FrameLayout) a.findViewById(R.id.flContainer)).getChildCount());
        assertEquals("广告展示", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerAndInfoFlowWithCloseView() throws Exception {
        AdTestActivity a = launch(AdTestActivity.class);
        AdCloseView banner = new AdCloseView(a);
        FrameLayout bannerBox = new FrameLayout(a);
        banner.addView(bannerBox);
        AdUseHelper bannerAd = new AdUseHelper(a);
        bannerAd.loadAd(bannerBox, AdType.AdBanner.INSTANCE);
        banner.setAdUseHelper(bannerAd);
        run(200);
        assertEquals(1, bannerBox.getChildCount());
        View closeIcon = banner.getChildAt(banner.getChildCount() - 1);
        // For a banner, the first child of the close view is expected to stay hidden.
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        closeIcon.performClick();
        // After a close, a later setVisibility(VISIBLE) must not bring the banner back.
        banner.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, banner.getVisibility());

        AdCloseView flow = new AdCloseView(a);
        FrameLayout flowBox = new FrameLayout(a);
        flow.addView(flowBox);
        AdUseHelper flowAd = new AdUseHelper(a);
        flowAd.loadAd(flowBox, AdType.AdSingleInfoFlow.INSTANCE);
        flow.setAdUseHelper(flowAd);
        run(200);
        // The info flow close view holds the container and the icon, and its first child stays
        // visible, unlike the banner's.
        assertEquals(2, flow.getChildCount());
        assertEquals(View.VISIBLE, flow.getChildAt(0).getVisibility());

        // A one-element array works as a counter the lambda can change, since local ints captured
        // by a lambda must be effectively final.
        int[] closed = {0};
        AdUseHelper failing = new AdUseHelper(a);
        failing.setAdCallback(callback(() -> closed[0]++));
        // A null container makes this load fail, which must end in exactly one onAdClose.
        failing.loadAd(null, AdType.AdSingleInfoFlow.INSTANCE);
        run(200);
        assertEquals(1, closed[0]);
    }

    @Test
    public void rewardOnlyOnceWhilePending() throws Exception {
        AdTestActivity a = launch(AdTestActivity.class);
        int[] rewards = {0};
        AdUseHelper helper = new AdUseHelper(a);
        helper.setAdRewardCallback(new AdCallback() {
            public void onRewardArrived() { rewards[0]++; }
            public void onAdShow() { }
            public void onAdClose() { }
            public void onRender() { }
        });
        // A second load while the first reward ad is still pending must not add a second reward.
        helper.loadAd(null, AdType.AdReward.INSTANCE);
        helper.loadAd(null, AdType.AdReward.INSTANCE);
        run(4000);
        assertEquals(1, rewards[0]);
        // Once the earlier ad has finished, a new load pays out again, bringing the count to two.
        helper.loadAd(null, AdType.AdReward.INSTANCE);
        run(4000);
        assertEquals(2, rewards[0]);
    }

    @Test
    public void slotKeepsNoFieldsOfAnEarlierSlot() throws Exception {
        AdSlot reward = TTAdHelper.getRewardAdSlot(100, 100, 5);
        assertEquals(500f, slot(reward, "expressWidth"));
        // Built right after a reward slot: the reward name and load type must be null here, not
        // carried over from the reward slot.
        AdSlot nativeSlot = TTAdHelper.getNativeAdSlot(300, 200);
        assertEquals("00", slot(nativeSlot, "codeId"));
        assertEquals(300f, slot(nativeSlot, "expressWidth"));
        assertNull(slot(nativeSlot, "rewardName"));
        assertNull(slot(nativeSlot, "adLoadType"));
    }

    private static AdCallback callback(Runnable onClose) {
        return new AdCallback() {
            public void onRewardArrived() { }
            public void onAdShow() { }
            public void onAdClose() { if (onClose != null) onClose.run(); }
            public void onRender() { }
        };
    }

    /**
     * Reads a private field of AdSlot by name, since the test needs values the class has no getter
     * for.
     */
    private static Object slot(AdSlot slot, String name) throws Exception {
        Field f = AdSlot.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(slot);
    }
}
