/*
 * Collects a phone number and an SMS code, then either binds the phone or changes it. The openid
 * extra set by start picks the mode. When openid is present, bind_phone is called and the returned
 * user's token, uid and profile are saved in MMKV. When openid is empty, changephone is called and
 * nothing is stored. Both paths post a BindPhoneEvent and finish. The countdown button sends the
 * SMS. It is enabled only when the phone field holds exactly 11 characters and no countdown is
 * running. start is routed through AspectJ: it wraps its arguments in
 * BindPhoneActivityStartClosure, hands them to DebugLogAspect's around advice, and reaches
 * startImpl only when that advice proceeds.
 */
package com.valtania.app.ui.activity.my;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.jiusen.widget.view.CountdownView;
import com.jiusen.widget.view.RegexEditText;
import com.valtania.app.R;
import com.valtania.app.aop.DebugLog;
import com.valtania.app.aop.DebugLogAspect;
import com.valtania.app.bean.UserBean;
import com.valtania.app.common.MyActivity;
import com.valtania.app.event.BindPhoneEvent;
import com.valtania.app.helper.InputTextHelper;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.jpush.PushUtil;
import com.valtania.app.jsReader.utils.ToastUtils;
import com.valtania.app.other.KeyboardWatcher;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mmkv.MMKV;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public final class BindPhoneActivity extends MyActivity
        implements KeyboardWatcher.SoftKeyboardStateListener{
    private static final String TAG = "BindPhoneActivity";
    /**
     * Holds the DebugLog annotation of start. It is looked up by reflection on the first call and
     * reused after that.
     */
    private static Annotation ajc$anno$0;


    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.et_phone)
    RegexEditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.cv_countdown)
    CountdownView cvCountdown;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.btn_commit)
    AppCompatButton btnCommit;
    /**
     * A null or empty value selects change-phone mode. Any other value selects bind mode. It is
     * overwritten from the intent in initView.
     */
    String openid = "";
    ContentValues values = new ContentValues();
    /**
     * Default MMKV store that receives token, uid and userInfo after a successful bind.
     */
    private MMKV mmkv = MMKV.defaultMMKV();
    /**
     * Describes the execution join point of start. The static initializer fills it before any call
     * can read it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    // Woven by AspectJ: the call runs through DebugLogAspect before startImpl
    @DebugLog
    public static void start(Context context, String openid) {
        try {
            // The this and target slots are null because start is static. The arguments are
            // context and openid.
            JoinPoint joinPoint = Factory.makeJP(BindPhoneActivity.ajc$tjp_0, null, null, context, openid);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // The order matters: the closure's run reads index 0 as the Context, 1 as the openid
            // and 2 as the join point.
            Object[] state = new Object[]{context, openid, joinPoint};
            // Links the closure to the join point, so that calling proceed on the result invokes
            // the closure's run, and through it startImpl.
            ProceedingJoinPoint proceedingJoinPoint = new BindPhoneActivityStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = BindPhoneActivity.ajc$anno$0;
            // On the first call the annotation is fetched with getDeclaredMethod and cached. Later
            // calls skip the reflection.
            if (annotation == null) {
                annotation = BindPhoneActivity.class.getDeclaredMethod("start", new Class[]{Context.class, String.class}).getAnnotation(DebugLog.class);
                BindPhoneActivity.ajc$anno$0 = annotation;
            }

            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable thrown) {
            // Rethrows whatever the advice or startImpl threw, checked exceptions included,
            // without wrapping.
            throw rethrow(thrown);
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BindPhoneActivity.java", BindPhoneActivity.class);
        // Builds the signature of start. The modifier string 9 is public (1) plus static (8), and
        // the parameter names and types are given colon-separated.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.valtania.app.ui.activity.my.BindPhoneActivity",
                        "android.content.Context:java.lang.String", "context:openid", "", "void"), 68);
    }

    static {
        BindPhoneActivity.ajc$preClinit();
    }

    @Override
    protected void initView() {
        openid = getIntent().getStringExtra("openid");
        // With no openid the screen is in change mode, so the title is switched to the
        // change-binding text.
        if (TextUtils.isEmpty(openid)) {
            title.setTitle("更换绑定");
        }

        // The countdown starts disabled, because the phone field begins empty and 11 characters
        // are needed.
        cvCountdown.setEnabled(false);
        cvCountdown.setTimelistener(new CountdownView.OnTimeListener() {
            @Override
            public void stop() {
                String phone = etPhone.getText().toString();
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    cvCountdown.setEnabled(true);
                } else {
                    cvCountdown.setEnabled(false);
                }
            }

            @Override
            public void time(int time) {

            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While a countdown is running, edits never re-enable the button, which prevents a
                // resend mid-count. stop then re-evaluates the field.
                if (cvCountdown.isTiming) {
                    return;
                }
                // For example, a 10-character entry disables the button, while 11 characters
                // enable it. The number's format is not checked.
                if (TextUtils.isEmpty(s) || s.toString().length() != 11) {
                    cvCountdown.setEnabled(false);
                } else {
                    cvCountdown.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        InputTextHelper.with(this)
                .addView(etPhone)
                .setMain(cvCountdown)
                .setListener(helper -> etPhone.getText().toString().length()==11)
                .build();

        InputTextHelper.with(this)
                .addView(etPhone)
                .addView(etCode)
                .setMain(btnCommit)
                .setListener(helper -> etPhone.getText().toString().length()==11)
                .build();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {


    }

    @Override
    public boolean isSwipeEnable() {
        // Swipe-to-close is turned off for this screen.
        return false;
    }

    static final void startImpl(Context context, String openid, JoinPoint joinPoint) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("openid", openid);
        // NEW_TASK lets start be called with a non-Activity context, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    @OnClick({R.id.btn_commit, R.id.cv_countdown})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                bindphone();
                break;
            case R.id.cv_countdown:
                // Trimmed before sending. Surrounding spaces were already counted in the
                // 11-character check.
                String phone = etPhone.getText().toString().trim();
                HttpClient.getInstance()
                        .post(AllApi.smssend,
                                AllApi.smssend)
                        .params("mobile", phone)
                        .params("type",
                                TextUtils.isEmpty(openid)
                                        ? "change_phone"
                                        : "bind_phone")
                        .execute(new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] data) {
                                ToastUtils.show(msg);
                            }
                        });
                // The countdown starts right away, without waiting for the response, so the button
                // stays locked even if the request fails.
                cvCountdown.start();
                break;

        }
    }

    private void bindphone() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        // Bind mode sends the code together with the openid, push id and platform, and expects
        // user data back.
        if (!TextUtils.isEmpty(openid)) {
            HttpClient.getInstance()
                    .post(AllApi.bind_phone, AllApi.bind_phone)
                    .isMultipart(true)
                    .params("phone", phone)
                    .params("code", code)
                    .params("openid", openid)
                    .params("pushid", PushUtil.getInstance().getPushID())
                    .params("source", "Android")
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] data) {
                            // data[0] holds the user JSON. A successful bind is completed by
                            // getUserInfo.
                            getUserInfo(data[0]);
                        }

                    });
            // Returning here keeps the change-phone request from also being sent.
            return;
        }

        HttpClient.getInstance()
                .post(AllApi.changephone, AllApi.changephone)
                .isMultipart(true)
                .params("phone", phone)
                .params("code", code)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {

                        // Change mode saves nothing locally. It only notifies listeners and
                        // closes.
                        EventBus.getDefault().post(new BindPhoneEvent());

                        finish();
                    }

                });
    }

    private void getUserInfo(String data) {
        UserBean userInfo = new Gson().fromJson(data, UserBean.class);

        // The stored token is token_type and access_token joined directly, with nothing inserted
        // between them.
        mmkv.encode("token", userInfo.getToken_type() +
                userInfo.getAccess_token());
        // The uid is stored as a string, even though the bean's id is converted from another type.
        mmkv.encode("uid", String.valueOf(userInfo.getId()));
        mmkv.encode("userInfo", userInfo);

        // The event is posted before finish, so listeners hear of the bind while this screen is
        // still open.
        EventBus.getDefault().post(new BindPhoneEvent());

        finish();
    }

    // Rethrows checked exceptions from the woven call without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape without being declared or
        // wrapped. The RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
