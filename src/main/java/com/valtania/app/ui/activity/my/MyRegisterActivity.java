/*
 * Drives one screen that either registers a new account or resets a password, chosen by an int
 * extra read once in initView and kept in mType. initView sets the titles, wires the phone field
 * to the SMS countdown button and starts an async config fetch whose result, when it comes, builds
 * the clickable agreement text. onClick sends the SMS code request or the register/reset POST, and
 * the submit path is gated by isProtocol, which the checkbox toggles and the consent dialog forces
 * on. Both server calls finish the activity on success.
 */
package com.valtania.app.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiusen.base.BaseDialog;
import com.jiusen.widget.view.CountdownView;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.aop.DebugLog;
import com.valtania.app.aop.SingleClick;
import com.valtania.app.bean.ConfigBean;
import com.valtania.app.common.MyActivity;
import com.valtania.app.helper.InputTextHelper;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.interfaces.CommonCallback;
import com.valtania.app.jpush.PushUtil;
import com.valtania.app.jsReader.utils.ToastUtils;
import com.valtania.app.other.KeyboardWatcher;
import com.valtania.app.ui.dialog.InviteCodeDialog;
import com.valtania.app.ui.dialog.MessageDialog;
import com.valtania.app.utils.PermissionsUtils;
import com.tencent.mmkv.MMKV;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MyRegisterActivity extends MyActivity implements KeyboardWatcher.SoftKeyboardStateListener {

    /**
     * Views injected by ButterKnife from activity_register_my; they are only usable after the base
     * class has bound the layout, so every access here happens in initView or later.
     */
    @BindView(R.id.btn_register)
    AppCompatButton mRegisterBtn;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_yqcode)
    TextView mYaoQinCode;
    @BindView(R.id.et_psw)
    EditText mEtPsw;
    @BindView(R.id.et_psw2)
    EditText mEtPsw2;
    @BindView(R.id.cv_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.tv_protocol)
    TextView mProtocol;
    @BindView(R.id.tv_login)
    TextView mLogin;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.login_code)
    TextView mloginCode;//纯展示
    /**
     * 1 means registration; any other value switches the screen and the endpoints to password
     * reset.
     */
    int mType;
    /**
     * Agreement flag checked before submitting; toggled by each checkbox click and set to true by
     * the consent dialog's confirm button.
     */
    private boolean isProtocol = false;
    private MMKV mmkv = MMKV.defaultMMKV();
    /**
     * Stays null until getConfig's callback delivers a non-null bean, so handlers that can run
     * earlier must check it.
     */
    ConfigBean mConfigBean;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context such as
     * the application.
     */
    @DebugLog
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyRegisterActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_my;
    }

    @Override
    protected void initView() {
        // A missing extra defaults to 1, so the screen opens in registration mode unless told
        // otherwise.
        mType = getIntent().getIntExtra("type", 1);
        if (mType == 1) {
            mTitle.setText("注册");
            mRegisterBtn.setText("注册");
        } else {
            mTitle.setText("找回密码");
            mRegisterBtn.setText("确认");
            // Reset mode hides the invite code field and its divider, matching the reset request,
            // which sends no invite_code.
            mYaoQinCode.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }

        //状态监听器
        mCountdownView.setEnabled(false);
        mCountdownView.setTimelistener(new CountdownView.OnTimeListener() {
            @Override
            public void time(int time) {

            }

            @Override
            public void stop() {
                String phone = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    mCountdownView.setEnabled(false);
                } else {
                    mCountdownView.setEnabled(true);
                }
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the countdown runs the button must stay disabled, so length changes are
                // not allowed to re-enable it.
                if (mCountdownView.isTiming) return;
                if (TextUtils.isEmpty(s) || s.toString().length() != 11) {
                    mCountdownView.setEnabled(false);
                } else {
                    mCountdownView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setOnClickListener(R.id.cv_countdown, R.id.et_yqcode, R.id.btn_register);
        setProtocolView();
        getConfig();

        // The predicate needs an 11-character phone, a password of at least 6 characters, a
        // non-empty code and equal password fields; for example "abc123" in both password boxes
        // passes, "abc12" does not.
        InputTextHelper.with(this).addView(mEtPhone).addView(mEtCode).addView(mEtPsw).addView(mEtPsw2).addView(mType == 1 ? mEtPsw2 : mEtPhone)
                .setMain(mRegisterBtn).setListener(helper -> mEtPhone.getText().toString().length() == 11 && mEtPsw.getText().toString().length() >= 6 && !mEtCode.getText().toString().isEmpty() && mEtPsw.getText().toString().equals(mEtPsw2.getText().toString())).build();
    }

    private void getConfig() {
        Constants.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                // A null bean leaves mConfigBean unset and the agreement text unbuilt, which is
                // why the dialog's links check for null.
                if (bean != null) {
                    mConfigBean = bean;
                    setUserAgreement();
                }
            }
        });
    }

    @OnClick(R.id.checkBox)
    public void onCheckBox() {
        // Relies on each click flipping the box's state once; a programmatic setChecked does not
        // fire this handler, so the dialog sets the flag itself.
        isProtocol = !isProtocol;
    }

    @Override
    protected void initData() {

    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register://注册
                // Without agreement the consent dialog is shown instead, and nothing is sent until
                // the user presses submit again.
                if (!isProtocol) {
                    showUserPermissionDialog();
                    return;
                }
                // Only the length is checked here; the digits themselves are not validated before
                // the request.
                if (mEtPhone.getText().toString().length() != 11) {
                    toast(R.string.common_phone_input_error);
                } else {
                    if (mType == 1) {
                        // Registration sends the invite code, a fixed "Android" source and the
                        // push id in addition to the fields that reset also sends.
                        HttpClient.getInstance().post(AllApi.register, AllApi.register)
                                .isMultipart(true)
                                .params("phone", mEtPhone.getText().toString())
                                .params("code", mEtCode.getText().toString())
                                .params("password", mEtPsw.getText().toString())
                                .params("password_confirm", mEtPsw2.getText().toString())
                                .params("invite_code", mYaoQinCode.getText().toString())
                                .params("source", "Android")
                                .params("pushid", PushUtil.getInstance().getPushID())
                                .execute(new HttpCallback() {
                                    @Override
                                    public void onSuccess(int code, String message, String[] data) {
                                        // The server's message is shown, and the screen closes
                                        // only on success, so failed attempts keep the typed
                                        // values.
                                        toast(message);
                                        finish();
                                    }
                                });
                    } else {
                        HttpClient.getInstance().post(AllApi.resetpwd, AllApi.resetpwd)
                                .isMultipart(true)
                                .params("phone", mEtPhone.getText().toString())
                                .params("code", mEtCode.getText().toString())
                                .params("password", mEtPsw.getText().toString())
                                .params("password_confirm", mEtPsw2.getText().toString())
                                .execute(new HttpCallback() {
                                    @Override
                                    public void onSuccess(int code, String message, String[] data) {
                                        toast(message);
                                        finish();
                                    }
                                });
                    }

                }
                break;
            case R.id.cv_countdown://获取验证码
                if (mEtPhone.getText().toString().length() != 11) {
                    toast(R.string.common_phone_input_error);
                    break;
                }
                final String phone = mEtPhone.getText().toString().trim();
                // The server is told which flow the code is for, "register" or "reset_pwd",
                // following mType.
                String type = mType == 1 ? "register" : "reset_pwd";
                HttpClient.getInstance().post(AllApi.smssend, AllApi.smssend).params("mobile", phone).params("type", type).execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String[] data) {
                        // The first element of data is parsed as JSON and its errmsg is shown; a
                        // missing array is skipped, and parse errors are caught and only printed.
                        try {
                            if (data!= null && data.length >0){
                                JSONObject json = JSON.parseObject(data[0]);
                                String msg = json.getString("errmsg");
                                ToastUtils.show(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The countdown starts as soon as the request is queued, without waiting for the
                // response, so a failed send still locks the button until the timer stops.
                mCountdownView.start();
                break;
            case R.id.et_yqcode:
                showInviteDialog();
                break;

            default:
                break;
        }
    }

    private void showInviteDialog() {
        // The callback dismisses the dialog before validating, so an empty entry closes it with a
        // toast and keeps any invite code already shown.
        InviteCodeDialog myDialog = InviteCodeDialog.getMyDialog(this);
        myDialog.setDialogCallBack(new InviteCodeDialog.DialogCallBack() {
            @Override
            public void onActionClick(String text) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                if (TextUtils.isEmpty(text)) {
                    toast("请输入邀请码");
                    return;
                }
                mYaoQinCode.setText(text);
            }
        });
        myDialog.show();
    }

    private void setProtocolView() {
        // Offsets 5 to 7 cover the last two characters, "登录", making only that word clickable.
        SpannableString ss = new SpannableString("已有账号?登录");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(MyLoginActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link color comes from the button color and the underline is removed, so the link
                // does not look like default link text.
                ds.setColor(getColor(R.color.colorButtonDefault));
                ds.setUnderlineText(false);
            }
        }, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mLogin.setText(ss);
        mLogin.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only called once the config bean has arrived, so the click handlers here can read
     * mConfigBean without a null check.
     */
    private void setUserAgreement() {
        // Characters 11 to 15 are "用户协议" and 16 to 20 are "隐私政策"; the character "和" at index 15
        // between them stays plain.
        SpannableString spannableString = new SpannableString("登录视为您已阅读并同意用户协议和隐私政策");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.forward(getContext(), mConfigBean.getUser_agreement(), "用户协议", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.forward(getContext(), mConfigBean.getUser_terms(), "隐私政策", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProtocol.setText(spannableString);
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showUserPermissionDialog() {
        // Red span 0 to 2 marks "注意"; spans 78 to 84 and 85 to 91 cover the first "《用户协议》" and
        // "《隐私政策》" including their brackets, and the later repeats of those names stay plain text.
        SpannableString ss = new SpannableString("注意：为了提供更好的服务，我们将收集您的：硬件序列号、IMEI、IMSI、位置、ANDROID-ID、MAC、ICCID、OAID等设备关键信息，请详细阅读《用户协议》和《隐私政策》，若继续使用我们的应用则表示同意相关信息的收集及《用户协议》和《隐私政策》的条款");
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The config may have failed or not yet come.
                if (mConfigBean != null) WebViewActivity.forward(getContext(), mConfigBean.getUser_agreement(), "用户协议", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 78, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mConfigBean != null) WebViewActivity.forward(getContext(), mConfigBean.getUser_terms(), "隐私政策", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 85, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Touching outside does not close the dialog, so the user must confirm or cancel; cancel
        // leaves isProtocol unchanged.
        new MessageDialog.Builder(this).setMessage(ss).setSpan(true).setCanceledOnTouchOutside(false).setRemindAgree().setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                // The agreement is saved in MMKV under Constants.isAgree, and both the checkbox
                // and the flag are updated because setChecked alone would not run onCheckBox.
                mmkv.encode(Constants.isAgree, true);
                checkBox.setChecked(true);
                isProtocol = true;
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * When isHasPermission reports true, permissions are requested and an empty string is returned
     * at once; the grant callback calls this method again and drops its result, and otherwise the
     * MEID comes from TelephonyManager.
     */
    private String getPhoneMEID() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String[] permissionArray = PermissionsUtils.INSTANCE.getPhoneStatePermissions().toArray(new String[0]);
        if (PermissionsUtils.INSTANCE.isHasPermission(this, permissionArray)) {
            PermissionsUtils.INSTANCE.requestPermissions(this, permissionArray, "设备信息权限说明:", "用于异常信息收集、广告展示等场景。", new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean granted) {
                    if (granted) {
                        getPhoneMEID();
                    }
                    // Returning null from a Function1 typed with Unit is accepted from Java; the
                    // Kotlin caller receives no value it can use.
                    return null;
                }
            });
            return "";
        }
        return tm.getMeid();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * Both keyboard callbacks from KeyboardWatcher are accepted but change nothing on this screen.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }
}
