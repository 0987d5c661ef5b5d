/*
 * Drives the account flows through the real screens against the test server: third-party login
 * followed by phone binding, changing the phone from the Mine tab, the about page links, and
 * account cancellation. Each test either logs in through AppTestBase.loginAs or uses the login
 * screen, then clicks views and runs the looper so that network replies and screen changes can
 * land. Persistence is checked through the uid and token values in MMKV.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.activity.my.BindPhoneActivity;
import com.valtania.app.ui.activity.my.MyLoginActivity;
import com.valtania.app.ui.activity.my.WebViewActivity;
import com.valtania.app.ui.activity.my.ZhuxiaoActivity;
import com.valtania.app.ui.fragment.myFragment.MineFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Set by openMine to the MineFragment's root view; tap and several assertions read it.
     */
    private View mine;

    /**
     * Logs in before HomeActivity starts, so the Mine tab renders its logged-in state on the first
     * resume.
     */
    private void openMine(String phone) throws Exception {
        loginAs(phone);
        HomeActivity home = launch(HomeActivity.class);
        run(1000);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_mine);
        run(500);
        // The fragment is found by type among the attached ones, because the tab switch creates or
        // shows it through the fragment manager.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
    }

    private void tap(int id) throws Exception {
        mine.findViewById(id).performClick();
        run(1000);
    }

    /**
     * Requests a code through the countdown button, reads that code back from the server for the
     * given type, and submits it. The test server keeps codes per phone and type, so the type must
     * match the screen's mode.
     */
    private void bindWithCode(String phone, String smsType) throws Exception {
        ((TextView) host.current().findViewById(R.id.et_phone)).setText(phone);
        click(R.id.cv_countdown);
        run(1000);
        ((TextView) host.current().findViewById(R.id.et_code)).setText(server.lastSmsCode(phone, smsType));
        click(R.id.btn_commit);
        run(1500);
    }

    @Test
    public void thirdLoginThenBindPhone() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        launch(MyLoginActivity.class);
        run(1000);
        RecyclerView modes = host.current().findViewById(R.id.rv_login_mode);
        // The first entry of the login mode list starts the third-party login; for a new account
        // it leads to the bind phone screen.
        modes.getChildAt(0).performClick();
        run(1500);
        assertTrue(host.current() instanceof BindPhoneActivity);
        bindWithCode("13777030001", "bind_phone");
        assertEquals(home, host.current());
        String uid = MMKV.defaultMMKV().decodeString("uid");
        assertTrue(MMKV.defaultMMKV().decodeString("token").startsWith("Bearer "));
        // Logging in by SMS with the bound phone must land on the same uid, which shows the
        // binding tied that phone to the third-party account.
        loginAs("13777030001");
        assertEquals(uid, MMKV.defaultMMKV().decodeString("uid"));
        // the bound account's next third-party login is told to the home screen, which reloads welfare
        launch(MyLoginActivity.class);
        run(1000);
        ((RecyclerView) host.current().findViewById(R.id.rv_login_mode)).getChildAt(0).performClick();
        run(1500);
        assertEquals(home, host.current());
        // The welfare web view on the home screen must have reloaded with the new uid as its query
        // parameter.
        assertTrue(shadowOf(WelfareBridgeTest.find(home.getWindow().getDecorView())).getLastLoadedUrl().endsWith("?uid=" + uid));
    }

    @Test
    public void changePhoneFromMineTab() throws Exception {
        openMine("13777030002");
        String uid = MMKV.defaultMMKV().decodeString("uid");
        // The name view combines the sa_uid format with the uid stored at login.
        assertEquals("用户ID：" + uid, ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        tap(R.id.tv_change_phone);
        assertTrue(host.current() instanceof BindPhoneActivity);
        // Opening with an empty openid must put the screen in change mode; its title text shows
        // this.
        assertTrue(stubhost.AppHost.texts(host.current().findViewById(R.id.title)).contains("更换绑定"));
        // The code is requested with type change_phone, matching that mode.
        bindWithCode("13777030003", "change_phone");
        assertTrue(host.current() instanceof HomeActivity);
        loginAs("13777030003");
        // After the change, the new number logs into the same uid.
        assertEquals(uid, MMKV.defaultMMKV().decodeString("uid"));
    }

    @Test
    public void aboutOpensAgreementAndPrivacy() throws Exception {
        openMine("13777030004");
        tap(R.id.tv_about);
        click(R.id.user_agreement);
        run(1000);
        Activity web = host.current();
        assertTrue(web instanceof WebViewActivity);
        assertEquals(server.baseUrl() + "page/agreement", web.getIntent().getStringExtra("url"));
        web.finish();
        run(500);
        click(R.id.privacy_policy);
        run(1000);
        assertEquals(server.baseUrl() + "page/terms", host.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void aboutWaitsForConfigOnlyWhileOpen() throws Exception {
        openMine("13777030006");
        // From here on, requests go to a local port other than the server's, so the config that
        // the about links need cannot load.
        System.setProperty("api.host", "http://127.0.0.1:1/");
        tap(R.id.tv_about);
        click(R.id.user_agreement);
        click(R.id.privacy_policy);
        run(500);
        // Both taps got the loading toast instead of opening a page.
        assertEquals("正在加载！请稍后！", ShadowToast.getTextOfLatestToast());
        host.current().finish();
        run(300);
        System.setProperty("api.host", server.baseUrl());
        ShadowToast.reset();
        // The host is restored and the about screen is closed; if it were still waiting for
        // config, a toast would appear during this run.
        run(600);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void cancellationClearsSession() throws Exception {
        openMine("13777030005");
        tap(R.id.tv_zhuxiao);
        assertTrue(host.current() instanceof ZhuxiaoActivity);
        click(R.id.zhuxiao);
        // The first click only opened the confirm dialog, so the token is still there.
        assertNotEquals("", MMKV.defaultMMKV().decodeString("token"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        // After confirming, a second click performs the cancellation.
        click(R.id.zhuxiao);
        run(500);
        assertEquals("", MMKV.defaultMMKV().decodeString("token"));
        assertTrue(host.current() instanceof HomeActivity);
        // The Mine tab shows the login hint text again because onResume ran refresh.
        assertEquals("点击登录", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_account).getVisibility());
    }
}
