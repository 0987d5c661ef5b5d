/*
 * Shows the coin balance and lets the user ask for a withdrawal. initData fetches the coin count
 * and its money value and fills both text views, adding the coin name from Constants. The button's
 * onClick trims the amount, shows a hint toast when it is empty, and otherwise posts it as the
 * money parameter. After a successful request the field is cleared and initData runs again, so the
 * balance reflects the withdrawal.
 */
package com.valtania.app.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.common.MyActivity;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;

/**
 * Shows the coin balance and its money value (withdraw/index) and asks for a withdrawal
 * (withdraw/at_once).
 */
public final class WithdrawActivity extends MyActivity {

    @BindView(R.id.tv_coins)
    TextView mCoins;
    @BindView(R.id.tv_money)
    TextView mMoney;
    @BindView(R.id.et_amount)
    EditText mAmount;

    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        setTitle(R.string.sb_withdraw_title);
        setOnClickListener(R.id.btn_withdraw);
    }

    @Override
    protected void initData() {
        HttpClient.getInstance().get(AllApi.withdrawinfo, AllApi.withdrawinfo)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {
                        // The balance is read from the first response item, a JSON object with
                        // coins and money fields.
                        JSONObject json = JSON.parseObject(data[0]);
                        mCoins.setText(json.getString("coins") + Constants.getInstance().getCoinName());
                        // money fills the placeholder in the sb_withdraw_money string resource.
                        mMoney.setText(getString(R.string.sb_withdraw_money, json.getString("money")));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btn_withdraw) {
            return;
        }
        // The amount goes out as the trimmed text; the only check made here is that it is not
        // empty.
        String amount = mAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            toast(R.string.sb_withdraw_hint);
            return;
        }
        HttpClient.getInstance().post(AllApi.withdraw, AllApi.withdraw)
                .params("money", amount)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {
                        toast(msg);
                        mAmount.setText("");
                        // Reloading reuses initData's request, so the coins and money shown come
                        // from the server rather than from a local subtraction.
                        initData();
                    }
                });
    }
}
