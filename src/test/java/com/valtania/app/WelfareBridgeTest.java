package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;
import com.valtania.app.ui.activity.my.WithdrawActivity;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.dialog.WelfareGoldDialog;
import com.valtania.app.ui.js.MyObject;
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
        MyObject js = (MyObject) shadowOf(find(home.getWindow().getDecorView())).getJavascriptInterface("Android");

        assertEquals(MMKV.defaultMMKV().decodeString("uid"), js.getUid());
        js.showToast("你好");
        run(100);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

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

        nav.setSelectedItemId(R.id.menu_mine);
        js.Back();
        assertTrue(home.isFinishing());
        js.goLibrary();
        assertEquals(R.id.menu_stack, nav.getSelectedItemId());
    }

    private Dialog waitForDialog(Dialog old) throws Exception {
        for (int i = 0; i < 50; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof WelfareGoldDialog && d != old && d.isShowing()) return d;
            run(200);
        }
        throw new AssertionError("no coin dialog");
    }

    private static WebView find(View v) {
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
