/*
 * Exercises small app pieces one at a time on Robolectric, using the shared test server and
 * activity launcher from AppTestBase. It covers view adapters and drawables bound to a launched
 * AdTestActivity, the permission helper with its explanation dialog, and plain utilities for
 * response parsing, string splitting, number formatting, ad ids and background threads. Each test
 * builds its own objects, so tests share only the base class's server and whatever the app stores
 * globally.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.valtania.app.ad.AdTestActivity;
import com.valtania.app.ad.AdType;
import com.valtania.app.bean.VipHomeBean;
import com.valtania.app.cache.utils.ThreadUtils;
import com.valtania.app.http.BaseResponseBean;
import com.valtania.app.http.ExceptionCode;
import com.valtania.app.http.RxJsonHttpHandler;
import com.valtania.app.jsReader.utils.CustomThumbDrawable;
import com.valtania.app.service.utils.StrUtils;
import com.valtania.app.ui.adapter.VipPackageAdapter;
import com.valtania.app.ui.pager.GuidePagerAdapter;
import com.valtania.app.ui.pager.ImagePagerAdapter;
import com.valtania.app.ui.utils.AlphaBitmapTransformation;
import com.valtania.app.utils.HandlerThreadUtils;
import com.valtania.app.utils.KtUtils;
import com.valtania.app.utils.NumberFormatUtils;
import com.valtania.app.utils.PermissionsUtils;
import com.valtania.app.utils.ProcessUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ComponentsTest extends AppTestBase {

    @Test
    public void adaptersAndDrawables() throws Exception {
        AdTestActivity a = launch(AdTestActivity.class);
        // An unattached FrameLayout serves as the parent for view holders and pager pages, so
        // child counts show exactly what the pager adapters add and remove.
        FrameLayout parent = new FrameLayout(a);
        Gson gson = new Gson();
        // The first package has an original price of 30 and sday 5, and the second has an original
        // price of "0" and sday 0, so the loop expects the old-price and bonus views only at
        // position 0.
        List<VipHomeBean.PackageBean> packs = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"day\":\"30\",\"price\":\"18\",\"original_price\":\"30\",\"sday\":5}", VipHomeBean.PackageBean.class),
                gson.fromJson("{\"day\":\"7\",\"price\":\"6\",\"original_price\":\"0\",\"sday\":0}", VipHomeBean.PackageBean.class)));
        VipPackageAdapter vip = new VipPackageAdapter(packs);
        for (int i = 0; i < 2; i++) {
            // A fresh holder for each position keeps the visibility set while binding position 0
            // from carrying over into position 1.
            BaseViewHolder h = vip.onCreateViewHolder(parent, 0);
            vip.onBindViewHolder(h, i);
            boolean offer = i == 0;
            assertEquals(offer, h.getView(R.id.old_money).getVisibility() == View.VISIBLE);
            assertEquals(offer, h.getView(R.id.song).getVisibility() == View.VISIBLE);
        }

        GuidePagerAdapter guide = new GuidePagerAdapter();
        // Instantiating page 2 must add exactly one view to the container, and destroyItem must
        // take that same view back out, leaving the container empty.
        Object page = guide.instantiateItem(parent, 2);
        assertEquals(1, parent.getChildCount());
        guide.destroyItem(parent, 2, page);
        assertEquals(0, parent.getChildCount());

        // Tapping the single image page is expected to finish the hosting activity.
        ImagePagerAdapter images = new ImagePagerAdapter(a, List.of(server.baseUrl() + "img/cover1.png"));
        ((View) images.instantiateItem(parent, 0)).performClick();
        assertTrue(a.isFinishing());

        CustomThumbDrawable thumb = new CustomThumbDrawable(a);
        thumb.updateText("01:05");
        // The drawable offers no getter for its label, so the private textView field is read by
        // reflection to confirm that updateText reached it.
        Field tv = CustomThumbDrawable.class.getDeclaredField("textView");
        tv.setAccessible(true);
        assertEquals("01:05", ((TextView) tv.get(thumb)).getText().toString());
        assertTrue(thumb.getIntrinsicWidth() > 0);

        // A 4x3 source with a 4x3 target size lets the output height be checked directly as 3.
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        Resource<Bitmap> out = new AlphaBitmapTransformation(0.5f)
                .transform(a, BitmapResource.obtain(source, com.bumptech.glide.Glide.get(a).getBitmapPool()), 4, 3);
        // the source is Glide's to pool
        assertFalse(source.isRecycled());
        assertEquals(3, out.get().getHeight());
        // Equality follows the alpha value, which Glide relies on when it keys cached results by
        // transformation: 0.5 equals 0.5, and 0.6 differs.
        assertEquals(new AlphaBitmapTransformation(0.5f), new AlphaBitmapTransformation(0.5f));
        assertNotEquals(new AlphaBitmapTransformation(0.5f), new AlphaBitmapTransformation(0.6f));
    }

    @Test
    public void permissionRequestGrantedCallsBackAndClosesExplanation() throws Exception {
        AdTestActivity a = launch(AdTestActivity.class);
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        Boolean[] result = {null};
        // The callback stores the grant result, and result stays null until the callback runs, so
        // null tells "not called yet" apart from false.
        PermissionsUtils.INSTANCE.requestPermissions(a, phone, "电话", "用于识别设备", ok -> { result[0] = ok; return null; });
        // After run(0) the explanation dialog is showing but no answer has come back, because the
        // system request is still open.
        run(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(result[0]);
        shadowOf(a.getApplication()).grantPermissions(phone);
        // XXPermissions adds a RequestFragment to the activity; its result handler is called by
        // hand with request code 1 and 0, which is PackageManager.PERMISSION_GRANTED, to deliver
        // the system answer.
        Fragment f = a.getFragmentManager().getFragments().stream().filter(x -> x instanceof XXPermissions.RequestFragment).findFirst().get();
        f.onRequestPermissionsResult(1, phone, new int[] {0});
        assertTrue(result[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        result[0] = null;
        // Once the permission is held, a second request answers true at once, without any run()
        // call.
        PermissionsUtils.INSTANCE.requestPermissions(a, phone, "电话", "用于识别设备", ok -> { result[0] = ok; return null; });
        assertTrue(result[0]);
    }

    @Test
    public void plainRules() throws Exception {
        int[] seen = {0, 0};
        // The anonymous handler records the last error code in seen[0] and counts typed successes
        // in seen[1].
        RxJsonHttpHandler<BaseResponseBean> handler = new RxJsonHttpHandler<BaseResponseBean>(BaseResponseBean.class) {
            @Override public void onError(int code) { seen[0] = code; }
            @Override public void onSuccess(BaseResponseBean data) { seen[1]++; }
        };
        // An empty body cannot be parsed, so the raw-string onSuccess routes it to onError with
        // CODE_DATA_FORMAT. A minimal JSON body with code 200 reaches the typed onSuccess exactly
        // once.
        handler.onSuccess("");
        assertEquals(ExceptionCode.CODE_DATA_FORMAT, seen[0]);
        handler.onSuccess("{\"code\":200}");
        assertEquals(1, seen[1]);

        // Splitting 10 characters into pieces of 4 gives two full pieces and a 2-character
        // remainder; empty input yields null rather than an empty list.
        assertEquals(List.of("abcd", "efgh", "ij"), StrUtils.INSTANCE.getStrList("abcdefghij", 4));
        assertNull(StrUtils.INSTANCE.getStrList("", 4));

        // Counts are converted to tens of thousands with one decimal. For example, 999 is 0.0999
        // and becomes 0.1, and 14960 is 1.496 and becomes 1.5; the delta of 0 demands exact
        // doubles.
        assertEquals(0.0, NumberFormatUtils.INSTANCE.convertToTenThousands(0), 0);
        assertEquals(0.1, NumberFormatUtils.INSTANCE.convertToTenThousands(999), 0);
        assertEquals(1.5, NumberFormatUtils.INSTANCE.convertToTenThousands(14960), 0);

        // List.of is immutable, so reverse must build a new list; the input is checked afterwards
        // to be unchanged.
        List<Integer> in = List.of(1, 2, 3);
        assertEquals(List.of(3, 2, 1), KtUtils.reverse(in));
        assertEquals(List.of(1, 2, 3), in);

        // Reward, banner and single info-flow ads map to ids 2, 3 and 4, while the insert-screen
        // ad maps to 0.
        assertEquals(2L, AdType.Companion.getAdId(AdType.AdReward.INSTANCE));
        assertEquals(3L, AdType.Companion.getAdId(AdType.AdBanner.INSTANCE));
        assertEquals(4L, AdType.Companion.getAdId(AdType.AdSingleInfoFlow.INSTANCE));
        assertEquals(0L, AdType.Companion.getAdId(AdType.AdInsertScreen.INSTANCE));

        List<String> order = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        Runnable dropped = () -> order.add("dropped");
        // The delayed runnable is removed long before its 50 ms pass, and run(100) later gives it
        // time to have fired, so its absence from order shows the removal worked.
        HandlerThreadUtils.postDelayedToBackground(dropped, 50);
        HandlerThreadUtils.removeCallbacks(dropped);
        // The second post counts the latch down. The final assert relies on both posts running in
        // order on the thread named BackgroundThread.
        HandlerThreadUtils.postToBackground(() -> order.add(Thread.currentThread().getName()));
        HandlerThreadUtils.postToBackground(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        run(100);
        assertEquals(List.of("BackgroundThread"), order);

        // A task that throws surfaces through Future.get as ExecutionException, and the same
        // failure is expected in the log under the UncaughtException tag.
        Future<?> failed = ThreadUtils.INSTANCE.submit(() -> { throw new IllegalStateException("lost"); });
        assertThrows(ExecutionException.class, () -> failed.get(5, TimeUnit.SECONDS));
        assertTrue(ShadowLog.getLogsForTag("UncaughtException").stream().anyMatch(l -> l.throwable instanceof IllegalStateException));

        // The Robolectric application must count as the main process.
        assertTrue(ProcessUtils.INSTANCE.isMainProcess(org.robolectric.RuntimeEnvironment.getApplication()));
    }
}
