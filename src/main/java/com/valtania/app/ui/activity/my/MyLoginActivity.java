/*
 * Signs a user in by phone, using either a password or an SMS code, or through QQ or WeChat via
 * UmengClient, then stores the session in MMKV and closes. initView ties the phone field to the
 * code button's enabled state and starts in password mode. It also fetches the shared config
 * twice: once for the agreement links and once for which third-party buttons to show. Password,
 * code and registered third-party logins each end by saving "token", "uid" and "userInfo", posting
 * AppEvents.LoginEvent and finishing. A third-party account flagged unregistered opens
 * BindPhoneActivity instead, and the later BindPhoneEvent finishes this screen.
 */
package com.valtania.app.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jiusen.base.BaseAdapter;
import com.jiusen.base.BaseDialog;
import com.jiusen.umeng.Platform;
import com.jiusen.umeng.UmengClient;
import com.jiusen.umeng.UmengLogin;
import com.jiusen.widget.layout.WrapRecyclerView;
import com.jiusen.widget.view.CountdownView;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.aop.DebugLog;
import com.valtania.app.aop.SingleClick;
import com.valtania.app.bean.ConfigBean;
import com.valtania.app.bean.MobBean;
import com.valtania.app.bean.UserBean;
import com.valtania.app.bean.UserInfoBean;
import com.valtania.app.common.MyActivity;
import com.valtania.app.event.AppEvents;
import com.valtania.app.event.BindPhoneEvent;
import com.valtania.app.helper.InputTextHelper;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.interfaces.CommonCallback;
import com.valtania.app.jpush.PushUtil;
import com.valtania.app.jsReader.utils.ToastUtils;
import com.valtania.app.other.KeyboardWatcher;
import com.valtania.app.treader.db.MyUserBean;
import com.valtania.app.ui.adapter.LoginModeAdapter;
import com.valtania.app.ui.dialog.MessageDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UmengLogin.OnLoginListener so third-party results arrive in onSucceed, onError and
 * onCancel; the keyboard listener callbacks are empty.
 */
public final class MyLoginActivity extends MyActivity implements UmengLogin.OnLoginListener, KeyboardWatcher.SoftKeyboardStateListener{

    private static final String TAG = "MyLoginActivity";
    @BindView(R.id.login_account)
    TextView mloginAccount;
    @BindView(R.id.login_code)
    TextView mloginCode;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_psw)
    EditText mEtPsw;
    @BindView(R.id.ll_code)
    LinearLayout mLLCode;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.cv_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.btn_login)
    TextView mLoginBtn;
    @BindView(R.id.rv_login_mode)
    WrapRecyclerView mModeRecycleView;
    @BindView(R.id.tv_protocol)
    TextView mProtocol;

    /**
     * Default MMKV instance; this screen writes the keys "token", "uid", "userInfo" and
     * Constants.isAgree to it.
     */
    private MMKV mmkv = MMKV.defaultMMKV();
    LoginModeAdapter mLoginAdapter;
    //是否账号及密码登录 true:密码 false:验证码
    boolean isAccountLogin = true;
    //第三方登录方式
    List<MobBean> mModeList = new ArrayList<>();
    //是否勾选用户协议和隐私政策
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    /**
     * Gate for the login button: flipped on every checkbox click and forced true when the
     * agreement dialog is confirmed; it starts false on each launch because nothing here reads
     * Constants.isAgree back.
     */
    private boolean isProtocol = false;
    /**
     * Stays null until getConfig's callback delivers a non-null bean; the dialog links check for
     * that, the inline protocol links need not because they are only built after it is set.
     */
    ConfigBean mConfigBean;

    @DebugLog
    public static void start(Context context) {
        Intent intent = new Intent(context, MyLoginActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_my;
    }

    @Override
    protected void initView() {

        // The send-code button starts disabled and only turns on once the phone field holds
        // exactly 11 characters.
        mCountdownView.setEnabled(false);
        mCountdownView.setTimelistener(new CountdownView.OnTimeListener() {
            @Override
            public void time(int times) {
            }

            @Override
            public void stop() {
                // onTextChanged ignores edits made while counting, so when the countdown ends the
                // button state is recomputed from the current phone text, e.g. a field cut to 10
                // digits during the countdown leaves it disabled.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Returning here keeps typing from re-enabling the button in the middle of a
                // running countdown.
                if(mCountdownView.isTiming){
                    return;
                }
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
        // These ids are routed to onClick; the checkbox is handled separately by ButterKnife's
        // @OnClick.
        setOnClickListener(R.id.login_account, R.id.login_code,  R.id.cv_countdown, R.id.btn_login, R.id.btn_forget_psw,R.id.btn_register);
        changeMode(true);
        getConfig();
        // initLoginMode must run before getLoginMode, since the config callback calls
        // mLoginAdapter.setData and would hit a null adapter if it fired first.
        initLoginMode();
        getLoginMode();
        // Registered here and unregistered in onDestroy; needed so onEvent receives
        // BindPhoneEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
    }

    private void initLoginMode() {
        mLoginAdapter = new LoginModeAdapter(MyLoginActivity.this);
        // Third-party buttons are laid out two per row.
        mModeRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        mLoginAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // position indexes mModeList, the same list handed to the adapter, so the type is
                // always "qq" or "wx".
                thirdLogin(mModeList.get(position).getType());
            }
        });

        mModeRecycleView.setAdapter(mLoginAdapter);
    }


    /**
     * Turns the config's login_type strings into buttons in server order; e.g. ["wx","qq","sms"]
     * yields a WeChat button then a QQ button, and "sms" is skipped.
     */
    private void getLoginMode() {
        Constants.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean aBean) {
                if(aBean!=null) {
                    List<String> loginMode = aBean.getLogin_type();
                    for (int i = 0; i < loginMode.size(); i++) {
                        if (loginMode.get(i).equals("qq")) {
                            MobBean qq = new MobBean();
                            qq.setIcon1(R.mipmap.icon_login_qq);
                            qq.setName("QQ一键登录");
                            qq.setType("qq");
                            mModeList.add(qq);
                        } else if (loginMode.get(i).equals("wx")) {
                            MobBean wx = new MobBean();
                            wx.setIcon1(R.mipmap.icon_wx_login);
                            wx.setName("微信一键登录");
                            wx.setType("wx");
                            mModeList.add(wx);
                        }
                    }
                }
                // Runs even when the bean is null, so a failed config shows an empty grid.
                mLoginAdapter.setData(mModeList);
            }
        });
    }

    private void getConfig() {
        Constants.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean aBean) {
                if (aBean != null) {
                    mConfigBean=aBean;
                    setProtocolView();
                }
            }
        });
    }

    /**
     * Marks two clickable ranges by character index: in the 20-character text, 11 to 15 covers
     * 用户协议 and 16 to 20 covers 隐私政策, both as end-exclusive ranges.
     */
    private void setProtocolView() {

        SpannableString ss = new SpannableString("登录视为您已阅读并同意用户协议和隐私政策");
//用户协议
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.forward(getContext(), mConfigBean.getUser_agreement(), "用户协议", false);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
//隐私政策
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.forward(getContext(), mConfigBean.getUser_terms(), "隐私政策", false);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mProtocol.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Switches between password and code entry by enlarging and recolouring the active tab and
     * swapping the password field with the code row.
     */
    private void changeMode(boolean accountLogin) {
        this.isAccountLogin = accountLogin;
        if (accountLogin) {
            mloginAccount.setTextSize(24);
            mloginAccount.setTextColor(getColor(R.color.colorText2));
            mloginCode.setTextSize(18);
            mloginCode.setTextColor(getColor(R.color.colorText));
            mEtPsw.setVisibility(View.VISIBLE);
            mLLCode.setVisibility(View.GONE);
        } else {
            mloginCode.setTextSize(24);
            mloginCode.setTextColor(getColor(R.color.colorText2));
            mloginAccount.setTextSize(18);
            mloginAccount.setTextColor(getColor(R.color.colorText));
            mEtPsw.setVisibility(View.GONE);
            mLLCode.setVisibility(View.VISIBLE);
        }
        // Each call builds a new helper that watches the phone field plus the password or code
        // field and lets the listener's result drive mLoginBtn. For example, an 11-digit phone
        // with password "12345" returns false and "123456" returns true; in code mode any
        // non-empty code passes.
        InputTextHelper.with(this).addView(mEtPhone).addView(accountLogin ? mEtPsw : mEtCode)
                .setMain(mLoginBtn).setListener(helper -> {
            if (accountLogin) {
                if (mEtPhone.getText().toString().length() == 11 && mEtPsw.getText().toString().length() >= 6) {
                    return true;
                }
            } else {
                if (mEtPhone.getText().toString().length() == 11 && !mEtCode.getText().toString().isEmpty()) {
                    return true;
                }
            }
            return false;
        }).build();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //账号及密码登录
            case R.id.login_account:
                changeMode(true);
                break;
            //验证码登录
            case R.id.login_code:
                changeMode(false);
                break;
            //获取验证码
            case R.id.cv_countdown:
                // Length is checked on the raw text but the trimmed value is sent.
                if (mEtPhone.getText().toString().length() != 11) {
                    toast(R.string.common_phone_input_error);
                    return;
                }
                String phone = mEtPhone.getText().toString().trim();
                HttpClient.getInstance().post(AllApi.smssend, AllApi.smssend).params("mobile", phone)
                        .params("type","quick_login")
                        .execute(new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String message, String[] data) {
                                ToastUtils.show(message);
                            }
                        });
                // The countdown starts as soon as the request is queued, without waiting for
                // onSuccess; the success message is only shown as a toast.
                mCountdownView.start();
                break;
            //登录
            case R.id.btn_login:
                // Without the agreement ticked, the dialog is shown and no request is sent; after
                // confirming, the user must tap login again.
                if(!isProtocol) {
                    showUserPermissionDialog();
                    return;
                }
                if (mEtPhone.getText().toString().length() != 11) {
                    toast(R.string.common_phone_input_error);
                    return;
                }
                // Password mode posts to pwdlogin; code mode posts to quicklogin with the SMS code
                // and an extra "source" of "Android". Both continue into getUserInfo with data[0].
                if (isAccountLogin) {
                    HttpClient.getInstance().post(AllApi.pwdlogin, AllApi.pwdlogin).isMultipart(true)
                            .params("phone", mEtPhone.getText().toString())
                            .params("password", mEtPsw.getText().toString())
                            .params("pushid", PushUtil.getInstance().getPushID())
                            .execute(new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String message, String[] data) {
                                    getUserInfo(data[0]);
                                }
                            });
                } else {
                    HttpClient.getInstance().post(AllApi.quicklogin, AllApi.quicklogin)
                            .isMultipart(true)
                            .params("phone", mEtPhone.getText().toString())
                            .params("code", mEtCode.getText().toString())
                            .params("pushid", PushUtil.getInstance().getPushID())
                            .params("source","Android")
                            .execute(new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String message, String[] data) {
                                    getUserInfo(data[0]);
                                }
                            });
                }
                break;
            //注册
            case R.id.btn_register:
                // Both buttons open MyRegisterActivity, with mode 1 for registering and 2 for a
                // forgotten password.
                MyRegisterActivity.start(this, 1);
                break;
            //忘记密码
            case R.id.btn_forget_psw:
                MyRegisterActivity.start(this, 2);
                break;
        }
    }

    @OnClick(R.id.checkBox)
    public void onCheckBox() {
        // Calling setChecked from code does not fire this click handler, so the dialog's confirm
        // does not toggle the flag back.
        isProtocol=!isProtocol;
    }

    private void thirdLogin(String type) {
        Platform platform;
        switch (type) {
            case "qq":
                platform = Platform.QQ;
                break;
            case "wx":
                platform = Platform.WECHAT;
                break;
            default:
                // Not reachable from the grid, since getLoginMode only creates "qq" and "wx"
                // entries.
                throw new IllegalStateException("are you ok?");
        }
        UmengClient.login(this, platform, this);
    }


    /**
     * Parses the login response, saves the token as token_type joined directly to access_token
     * (e.g. "Bearer " + "abc" gives "Bearer abc") along with the uid, then fetches the full
     * profile.
     */
    final void getUserInfo(String data) {
        UserInfoBean userInfoBean = new Gson().fromJson(data, UserInfoBean.class);
        mmkv.encode("token", userInfoBean.getToken_type() + userInfoBean.getAccess_token());
        mmkv.encode("uid", String.valueOf(userInfoBean.getId()));
        HttpClient.getInstance().get(AllApi.userinfo, AllApi.userinfo).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String[] data) {
                // Here data is the callback's array, which shadows the method parameter; the
                // profile is saved before LoginEvent is posted and the screen closes.
                UserBean userBean = new Gson().fromJson(data[0], UserBean.class);
                mmkv.encode("userInfo", userBean);
                EventBus.getDefault().post(new AppEvents.LoginEvent());
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UmengClient after the normal handling.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Maps the platform to the server's type name; note WeChat is sent as "weixin", not the "wx"
     * used in the config list.
     */
    @Override
    public void onSucceed(Platform platform, UmengLogin.LoginData data) {
        switch (platform) {
            case QQ:
                data.setType("qq");
                break;
            case WECHAT:
                data.setType("weixin");
                break;
        }
        thirdLogin(data);
    }

    private void thirdLogin(UmengLogin.LoginData data) {
        // The platform id is sent as both openid and uuid; gender is 1 when isMan() is true,
        // otherwise 2.
        HttpClient.getInstance().post(AllApi.loginthird, AllApi.loginthird).isMultipart(true)
                .params("type", data.getType())
                .params("openid", data.getId())
                .params("uuid", data.getId())
                .params("nickname", data.getName())
                .params("avatar", data.getAvatar())
                .params("gender", data.isMan() ? 1 : 2)
                .params("pushid",PushUtil.getInstance().getPushID())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String[] result) {
                        getThirdUserInfo(result[0], data.getId());
                    }
                });
    }

    private void getThirdUserInfo(String data, String openid) {
        UserBean userBean = new Gson().fromJson(data, UserBean.class);
        // An unregistered value of "1" sends the user to bind a phone with the openid and keeps
        // this screen open until BindPhoneEvent finishes it; otherwise the same session keys are
        // saved directly from this response.
        if (userBean.getUnregistered().equals("1")) {
            BindPhoneActivity.start(getContext(), openid);
        } else {
            mmkv.encode("token", userBean.getToken_type() + userBean.getAccess_token());
            mmkv.encode("uid", String.valueOf(userBean.getId()));
            mmkv.encode("userInfo", userBean);
            EventBus.getDefault().post(new AppEvents.LoginEvent());
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindPhoneEvent event) {
        // Closes login once phone binding reports back.
        finish();
    }

    @Override
    public void onError(Platform platform, Throwable error) {
        // Shows the SDK's error message, prefixed with a third-party login failure notice.
        toast("第三方登录出错：" + error.getMessage());
    }

    @Override
    public void onCancel(Platform platform) {
        toast("取消第三方登录");
    }

    private void saveUser(MyUserBean myBean) {

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so EventBus releases this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isSwipeEnable() {
        // Swipe-to-go-back is disabled on this screen.
        return false;
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    private void showUserPermissionDialog() {
        SpannableString ss = new SpannableString("注意：为了提供更好的服务，我们将收集您的：硬件序列号、IMEI、IMSI、位置、ANDROID-ID、MAC、ICCID、OAID等设备关键信息，请详细阅读《用户协议》和《隐私政策》，若继续使用我们的应用则表示同意相关信息的收集及《用户协议》和《隐私政策》的条款");
        // Colours the first two characters (注意) red. Of the two 《用户协议》 and 《隐私政策》 pairs, only the
        // first is clickable: index 78 to 84 covers 《用户协议》 and 85 to 91 covers 《隐私政策》, both
        // end-exclusive.
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
//用户协议
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The config may have failed or not yet come.
                if (mConfigBean != null) WebViewActivity.forward(getContext(), mConfigBean.getUser_agreement(), "用户协议", false);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 78, 84, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
//隐私政策
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mConfigBean != null) WebViewActivity.forward(getContext(), mConfigBean.getUser_terms(), "隐私政策", false);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 85, 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Touching outside does not close the dialog. Confirm persists Constants.isAgree, ticks
        // the box and sets isProtocol; cancel only dismisses, leaving login blocked.
        new MessageDialog.Builder(this)
                .setMessage(ss)
                .setSpan(true)
                .setCanceledOnTouchOutside(false)
                .setRemindAgree()
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        mmkv.encode(Constants.isAgree, true);
                        checkBox.setChecked(true);
                        isProtocol = true;
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                })
                .show();
    }
}
