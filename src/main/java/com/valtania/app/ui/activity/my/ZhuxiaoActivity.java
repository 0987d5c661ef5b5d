/*
 * Runs a two-step account cancellation screen: the user must first agree to a linked "important
 * reminder" notice before the cancel button takes effect. The notice link opens a web page and
 * appears both in the screen's protocol text and in a confirmation dialog. The isProtocol flag is
 * shared between the checkbox handler and the dialog's confirm callback, and it decides whether a
 * tap on the cancel button shows the dialog or completes the cancellation.
 */
package com.valtania.app.ui.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.bar.TitleBar;
import com.jiusen.base.BaseDialog;
import com.valtania.app.R;
import com.valtania.app.common.MyActivity;
import com.valtania.app.ui.dialog.MessageDialog;
import com.tencent.mmkv.MMKV;

public class ZhuxiaoActivity extends MyActivity {

    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.zhuxiao)
    TextView zhuxiao;

    /**
     * Starts false on each launch; only a checkbox click or the dialog's confirm callback changes
     * it.
     */
    private boolean isProtocol = false;

    @OnClick(R.id.zhuxiao)
    public void onZhuxiao(View v) {
        // Until the user has agreed, a tap only shows the dialog and returns early, so the token
        // is left untouched.
        if (!isProtocol) {
            SpannableString spannableString = new SpannableString("注意：请详细阅读《重要提醒》，决定是否继续注销！");
            // Characters 0–1 are the two-character lead label, coloured red; the end index is
            // exclusive.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色

            // 《重要提醒》加超链接
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.forward(getContext(), "https://www.app-site.example/important", "《重要提醒》", false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor(R.color.colorButtonDefault));
                }
            }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            new MessageDialog.Builder(this)
                    .setMessage(spannableString)
                    .setSpan(true)
                    .setCanceledOnTouchOutside(false)
                    .setRemindAgree()
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // Confirming ticks the checkbox and sets the flag, so the next tap on
                            // the cancel button proceeds to the cancellation.
                            dialog.dismiss();
                            checkBox.setChecked(true);
                            isProtocol = true;
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        // Blanks the stored token, then reports RESULT_OK so the calling screen can react to the
        // cancellation.
        MMKV.defaultMMKV().encode("token", "");
        setResult(RESULT_OK, new Intent());
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the result set just before is delivered to the caller
        // as the screen closes.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuxiao;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        SpannableString spannableString = new SpannableString("提示改为：请仔细阅读《重要提醒》注销操作不可恢复，且注销找回期内手机号与第三方账号不能绑定其他账号，是否继续？");
        // 《重要提醒》加超链接
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.forward(getContext(), "https://www.app-site.example/important", "《重要提醒》", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.colorButtonDefault));
            }
        }, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(spannableString);
        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpan.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onRightClick(View view) {

    }


    @OnClick(R.id.checkBox)
    public void onCheckBox(View v) {
        // Reads the state after the toggle, so unticking the box withdraws the user's agreement.
        isProtocol = checkBox.isChecked();
    }
}
