/*
 * Tests app start-up and the home screen. It covers the two consent dialogs on the splash screen,
 * the splash ad and the move to home, and start-up with the backend unreachable. It also covers
 * the daily ad report, tab switching with its login gate, an expired-session toast and leaving
 * home with two back presses. A network failure is staged by pointing the api.host system property
 * at an unreachable local port for a short window, then back at the stub server.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import com.tencent.mmkv.MMKV;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.activity.NewSplashActivity;
import com.valtania.app.ui.activity.my.MyLoginActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

public class StartAndHomeTest extends AppTestBase {

    /**
     * Taps confirm or cancel on the newest dialog and lets run(100) handle the tap. It returns
     * that dialog so a caller can tell it apart from the next one.
     */
    private Dialog answerConsent(boolean agree) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(agree ? R.id.tv_dialog_confirm : R.id.tv_dialog_cancel).performClick();
        run(100);
        return dialog;
    }

    @Test
    public void consentThenSplashAdLeadsHome() throws Exception {
        NewSplashActivity splash = launch(NewSplashActivity.class);
        run(1500);
        Dialog first = answerConsent(true);
        // Agreeing once brings up a second, different consent dialog rather than ending the flow.
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        answerConsent(true);
        run(1500);
        // Agreeing to both stores true under Constants.isAgree, and the splash ad fills
        // adContainerLayout with one view. After run(3500), home is current and the splash is
        // destroyed.
        assertTrue(MMKV.defaultMMKV().decodeBool(Constants.isAgree, false));
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.adContainerLayout)).getChildCount());
        run(3500);
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void failedRecommendationStillLeadsHome() throws Exception {
        launch(NewSplashActivity.class);
        run(1500);
        answerConsent(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        // the channel reply waits on the main looper; the recommendation request then finds no server
        Thread.sleep(1000);
        // The dead host is set only for a short window, then the stub server is restored for
        // everything that follows.
        System.setProperty("api.host", "http://127.0.0.1:1/");
        run(500);
        System.setProperty("api.host", server.baseUrl());
        run(5000);
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void agreedUserStartingOfflineReachesHome() throws Exception {
        // With consent already stored, no dialog appears, and any request made in the first second
        // goes to the dead port.
        MMKV.defaultMMKV().encode(Constants.isAgree, true);
        System.setProperty("api.host", "http://127.0.0.1:1/");
        launch(NewSplashActivity.class);
        run(1000);
        System.setProperty("api.host", server.baseUrl());
        run(5000);
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void dailyAdCensusSendsEachCounterOnce() throws Exception {
        // StubServer's ad/census adds the times for each slot|type key. A total of exactly 2 under
        // 00|click therefore means the stored count of 2 was reported once, not twice. Reflection
        // is used here because census is private.
        MMKV.defaultMMKV().encode("00click", 2);
        launch(HomeActivity.class);
        run(1500);
        Field census = StubServer.class.getDeclaredField("census");
        census.setAccessible(true);
        assertEquals(2, ((Map<?, ?>) census.get(server)).get("00|click"));
    }

    @Test
    public void decliningSecondConsentClosesApp() throws Exception {
        NewSplashActivity splash = launch(NewSplashActivity.class);
        run(1500);
        answerConsent(true);
        answerConsent(false);
        // Declining the second dialog must close the splash and leave no current activity.
        assertTrue(splash.isFinishing() || splash.isDestroyed());
        assertNull(host.current());
    }

    @Test
    public void tabsWelfareNeedsLoginAndDoubleBackLeaves() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        run(500);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // Home opens on page 1; the shelf tab is page 0, mine is page 3 and welfare is page 2.
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.menu_shelve).performClick();
        assertEquals(0, pager.getCurrentItem());
        run(500);
        // a visitor has no session that could expire
        assertEquals(0, ShadowToast.shownToastCount());
        home.findViewById(R.id.menu_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        // A visitor tapping welfare gets the login screen, and the pager stays on mine until a
        // login has happened.
        home.findViewById(R.id.menu_weal).performClick();
        run(300);
        assertTrue(host.current() instanceof MyLoginActivity);
        assertEquals(3, pager.getCurrentItem());
        host.current().finish();
        loginAs("13800000001");
        run(300);
        home.findViewById(R.id.menu_weal).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The stub server strips the Bearer prefix and finds no user for the rest, so
        // user/base_info fails with code 401. The message it sends back must appear as the toast.
        MMKV.defaultMMKV().encode("token", "Bearer refused");
        HttpClient.getInstance().post("user/base_info", "user/base_info").execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
        run(500);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // Idles the main looper for two seconds before the back presses. The first press only
        // shows home_exit_hint, and the second one finishes home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        run(500);
        assertTrue(home.isFinishing() || home.isDestroyed());
    }
}
