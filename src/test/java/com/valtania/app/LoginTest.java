/*
 * Tests MyLoginActivity against the test server: password and SMS-code login, the agreement gate
 * before login, the consent dialog while the config is missing, button enabling from input, and
 * error toasts. register creates accounts through the server API directly, using the SMS code the
 * server recorded. open launches the activity with a phone number already typed. A login counts as
 * successful when the activity finishes and a token is saved in MMKV.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;
import com.tencent.mmkv.MMKV;
import com.valtania.app.ui.activity.my.MyLoginActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Setting the text fires the same text listeners that typing would, which the button-state
     * checks rely on.
     */
    private void type(int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    private boolean enabled(int id) {
        return host.current().findViewById(id).isEnabled();
    }

    /**
     * Requests a register code, reads it back from the server's record and submits it with the
     * same password in both password fields.
     */
    static void register(String phone, String password) throws Exception {
        call("common/sms_send", "mobile=" + phone + "&type=register");
        call("register", "phone=" + phone + "&code=" + server.lastSmsCode(phone, "register")
                + "&password=" + password + "&password_confirm=" + password);
    }

    /**
     * run(500) lets the launch settle before the phone number is typed.
     */
    private MyLoginActivity open(String phone) throws Exception {
        MyLoginActivity a = launch(MyLoginActivity.class);
        run(500);
        type(R.id.et_phone, phone);
        return a;
    }

    @Test
    public void passwordLoginStoresTokenAndCloses() throws Exception {
        register("13777010001", "secret1");
        MyLoginActivity a = open("13777010001");
        type(R.id.et_psw, "secret1");
        // Ticking the agreement box first lets the login go straight through without a dialog.
        click(R.id.checkBox);
        click(R.id.btn_login);
        run(1500);
        assertTrue(a.isFinishing());
        // After a successful login the activity has left EventBus and the token is saved with a
        // Bearer prefix. The saved uid must equal the id the server returns for the same
        // credentials.
        assertFalse(EventBus.getDefault().isRegistered(a));
        MMKV mmkv = MMKV.defaultMMKV();
        assertTrue(mmkv.decodeString("token").startsWith("Bearer "));
        assertEquals(call("pwd_login", "phone=13777010001&password=secret1").get("id").getAsString(), mmkv.decodeString("uid"));
    }

    @Test
    public void smsCodeLoginStoresTokenAndCloses() throws Exception {
        MyLoginActivity a = open("13777010002");
        // login_code switches to SMS mode, and cv_countdown requests a quick_login code, confirmed
        // by the toast.
        click(R.id.login_code);
        click(R.id.cv_countdown);
        run(1000);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(R.id.et_code, server.lastSmsCode("13777010002", "quick_login"));
        click(R.id.checkBox);
        click(R.id.btn_login);
        run(1500);
        assertTrue(a.isFinishing());
        assertTrue(MMKV.defaultMMKV().decodeString("token").startsWith("Bearer "));
    }

    @Test
    public void loginWaitsForAgreement() throws Exception {
        register("13777010003", "secret3");
        MyLoginActivity a = open("13777010003");
        type(R.id.et_psw, "secret3");
        // Without the box ticked, login shows a dialog and stores no token. Confirming ticks the
        // box and saves the agreement flag, and the second login then finishes without a new
        // dialog.
        click(R.id.btn_login);
        run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(MMKV.defaultMMKV().decodeString("token"));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.checkBox)).isChecked());
        assertTrue(MMKV.defaultMMKV().decodeBool(Constants.isAgree, false));
        click(R.id.btn_login);
        run(1500);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    @Test
    public void consentLinksWaitForConfig() throws Exception {
        // offline the config never comes, and the consent dialog's links stay put
        Constants.getInstance().setConfig(null);
        // Pointing api.host at port 1 on localhost during the launch makes the config request
        // fail. The real host is restored before the tap, and clicking the dialog's first link
        // leaves the login screen on top.
        System.setProperty("api.host", "http://127.0.0.1:1/");
        MyLoginActivity a = open("13777010006");
        System.setProperty("api.host", server.baseUrl());
        click(R.id.btn_login);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        run(300);
        assertEquals(a, host.current());
    }

    @Test
    public void buttonsFollowInputRules() throws Exception {
        // A 10-digit phone keeps both buttons off, and 11 digits turn them on. A 5-character
        // password turns login off again. In code mode login needs a code, and one character is
        // enough.
        open("1377701000");
        type(R.id.et_psw, "secret");
        assertFalse(enabled(R.id.btn_login));
        assertFalse(enabled(R.id.cv_countdown));
        type(R.id.et_phone, "13777010004");
        assertTrue(enabled(R.id.btn_login));
        assertTrue(enabled(R.id.cv_countdown));
        type(R.id.et_psw, "secre");
        assertFalse(enabled(R.id.btn_login));
        click(R.id.login_code);
        assertFalse(enabled(R.id.btn_login));
        type(R.id.et_code, "1");
        assertTrue(enabled(R.id.btn_login));
    }

    @Test
    public void wrongInputIsToastedAndNothingStored() throws Exception {
        register("13777010005", "secret5");
        MyLoginActivity a = open("");
        // With no phone, both the code request and the login show the phone error;
        // ShadowToast.reset in between shows that the second toast is new.
        click(R.id.cv_countdown);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.checkBox);
        click(R.id.btn_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13777010005");
        // A wrong password, and then a code with an extra x in front, are each rejected with their
        // own toast. At the end the activity stays open and no token is stored.
        type(R.id.et_psw, "secret6");
        click(R.id.btn_login);
        run(1000);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        click(R.id.login_code);
        click(R.id.cv_countdown);
        run(1000);
        type(R.id.et_code, "x" + server.lastSmsCode("13777010005", "quick_login"));
        click(R.id.btn_login);
        run(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(MMKV.defaultMMKV().decodeString("token"));
    }
}
