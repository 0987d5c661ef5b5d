/*
 * Tests the welfare tab's web page bridge. The object registered as the Android JavaScript
 * interface on the tab's WebView is called directly, as the page would call it. The test checks
 * the toasts, coin dialogs, screens and tab changes those calls cause, and the WebView's file
 * chooser. waitForDialog and find locate the newest coin dialog and the WebView.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;
import com.valtania.app.ui.activity.my.WithdrawActivity;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.dialog.WelfareGoldDialog;
import com.valtania.app.ui.js.MyObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WelfareBridgeTest extends AppTestBase {

    @Test
    public void welfarePageBridge() throws Exception {
        loginAs("13800000061");
        HomeActivity home = launch(HomeActivity.class);
        run(500);
        BottomNavigationView nav = home.findViewById(R.id.bv_home_navigation);
        nav.setSelectedItemId(R.id.menu_weal);
        run(500);
        // The bridge is the MyObject registered under the name Android on the first WebView in
        // home's window.
        MyObject js = (MyObject) shadowOf(find(home.getWindow().getDecorView())).getJavascriptInterface("Android");

        assertEquals(MMKV.defaultMMKV().decodeString("uid"), js.getUid());
        js.showToast("你好");
        run(100);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // The sign dialog must show the first argument, 20, as its coin text.
        js.toSign("20", "5", "50");
        Dialog sign = waitForDialog(null);
        assertEquals("20金币", ((TextView) sign.findViewById(R.id.coin)).getText().toString());
        // its video offer pays the video coin, and the next dialog shows what the server credited
        sign.findViewById(R.id.lingcoin).performClick();
        Dialog reward = waitForDialog(sign);
        assertEquals("50金币", ((TextView) reward.findViewById(R.id.coin)).getText().toString());
        reward.dismiss();

        js.withdraw();
        run(300);
        assertTrue(host.current() instanceof WithdrawActivity);
        host.current().finish();
        run(300);

        // the page's file input gets the chosen file, and after a cancel it can ask again
        WebView web = find(home.getWindow().getDecorView());
        List<Uri[]> chosen = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        // Minimal chooser params. createIntent hands out pick, and receiveResult below is given
        // that same intent so Robolectric can match each result to its request.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return pick; }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        Uri file = Uri.parse("content://media/external/images/media/1");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, params);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, params);
        // An OK result must reach the callback as a one-element array holding the file, and a
        // cancel must reach it as null.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(2, chosen.size());
        assertEquals(file, chosen.get(0)[0]);
        assertNull(chosen.get(1));

        nav.setSelectedItemId(R.id.menu_mine);
        // With mine selected, Back must finish home, and goLibrary must switch the navigation to
        // menu_stack.
        js.Back();
        assertTrue(home.isFinishing());
        js.goLibrary();
        assertEquals(R.id.menu_stack, nav.getSelectedItemId());
    }

    /**
     * Polls up to 50 times, run(200) apart, for a showing WelfareGoldDialog that is not old.
     * Passing null accepts any such dialog.
     */
    private Dialog waitForDialog(Dialog old) throws Exception {
        for (int i = 0; i < 50; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof WelfareGoldDialog && d != old && d.isShowing()) return d;
            run(200);
        }
        throw new AssertionError("no coin dialog");
    }

    /**
     * Searches the view tree depth first and returns the first WebView it meets, or null if there
     * is none.
     */
    static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
