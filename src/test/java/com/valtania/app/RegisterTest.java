/*
 * Tests the register and reset-password screen end to end against the stub server. It covers
 * filling the form with an SMS code the server records, the invite-code dialog, the dialog before
 * submitting, the button rules and server errors. Success is checked twice: by the toast and the
 * finishing screen, and by logging in with the new password through pwd_login.
 */
package com.valtania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.valtania.app.ui.activity.my.MyRegisterActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

    private void type(int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    /**
     * Opens the screen with the type extra (1 registers and 2 resets a password in these tests)
     * and asks for an SMS code. It then reads that code back from the server by phone and smsType
     * and fills both password fields. The run(1000) after the countdown tap gives the code request
     * time to reach the server before lastSmsCode is read. smsType must match the type the screen
     * sends, because the server keys codes by phone|type and gives null for any other key.
     */
    private MyRegisterActivity open(int type, String phone, String smsType, String password) throws Exception {
        MyRegisterActivity a = host.launch(MyRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyRegisterActivity.class).putExtra("type", type));
        run(500);
        type(R.id.et_phone, phone);
        click(R.id.cv_countdown);
        run(1000);
        type(R.id.et_code, server.lastSmsCode(phone, smsType));
        type(R.id.et_psw, password);
        type(R.id.et_psw2, password);
        return a;
    }

    /**
     * True only when pwd_login answers with an access_token, so it proves which password the
     * server actually stored.
     */
    private static boolean canLogin(String phone, String password) throws Exception {
        return call("pwd_login", "phone=" + phone + "&password=" + password).has("access_token");
    }

    @Test
    public void registerWithInviteCode() throws Exception {
        MyRegisterActivity a = open(1, "13777020001", "register", "secret1");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The invite field opens a dialog; confirming it must close the dialog and copy the typed
        // code into the field.
        click(R.id.et_yqcode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_invite_code)).setText("AB12");
        dialog.findViewById(R.id.tv_invite_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("AB12", ((TextView) a.findViewById(R.id.et_yqcode)).getText().toString());
        click(R.id.checkBox);
        click(R.id.btn_register);
        run(1500);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(canLogin("13777020001", "secret1"));
    }

    @Test
    public void resetPassword() throws Exception {
        // reset_pwd refuses a phone with no account, so the account is registered first with the
        // old password.
        LoginTest.register("13777020002", "secret1");
        MyRegisterActivity a = open(2, "13777020002", "reset_pwd", "secret2");
        assertEquals("找回密码", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // In reset mode the screen is retitled and the invite field is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.et_yqcode).getVisibility());
        click(R.id.checkBox);
        click(R.id.btn_register);
        run(1500);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(canLogin("13777020002", "secret2"));
    }

    @Test
    public void consentLinksWaitForConfig() throws Exception {
        // offline the config never comes, and the consent dialog's links stay put
        Constants.getInstance().setConfig(null);
        // Pointing api.host at an unreachable port makes the screen's startup request fail. The
        // real host is restored after run(500), once the screen has made that request.
        System.setProperty("api.host", "http://127.0.0.1:1/");
        MyRegisterActivity a = launch(MyRegisterActivity.class);
        run(500);
        System.setProperty("api.host", server.baseUrl());
        click(R.id.btn_register);
        // Taps the first clickable link in the dialog's message. With no config loaded, the
        // register screen must stay current.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        run(300);
        assertEquals(a, host.current());
    }

    @Test
    public void registerRulesAndErrors() throws Exception {
        MyRegisterActivity a = open(1, "13777020003", "register", "secret3");
        View button = a.findViewById(R.id.btn_register);
        // The button follows the form: matching passwords and an 11-digit phone enable it, while a
        // mismatched second password or a 10-digit phone disables it.
        assertTrue(button.isEnabled());
        type(R.id.et_psw2, "secret4");
        assertFalse(button.isEnabled());
        type(R.id.et_psw2, "secret3");
        type(R.id.et_phone, "1377702000");
        assertFalse(button.isEnabled());
        // The first tap on register opens a dialog. After its confirm button, the next tap reaches
        // the phone check and shows the phone toast.
        click(R.id.btn_register);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        click(R.id.btn_register);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click(R.id.et_yqcode);
        // Confirming the invite dialog with nothing typed must give the invite-code toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite_confirm).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13777020003");
        // A wrong code fails the server's code check with the toast shown below. The screen stays
        // open and no account is created, so login with the password fails.
        type(R.id.et_code, "x");
        click(R.id.btn_register);
        run(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(canLogin("13777020003", "secret3"));
    }
}
