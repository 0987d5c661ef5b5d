/*
 * Shows the account area when the user is logged in, and otherwise shows only a login hint.
 * refresh runs on every resume and after logout. It draws the cached UserBean first, then replaces
 * it with fresh user_info data when the request succeeds. One click handler routes the five
 * entries; logout clears the stored token whether the server call succeeds or fails.
 */
package com.valtania.app.ui.fragment.myFragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.valtania.app.R;
import com.valtania.app.bean.UserBean;
import com.valtania.app.cache.UserRepository;
import com.valtania.app.common.MyFragment;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.treader.util.AppUtils;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.activity.my.AboutActivity;
import com.valtania.app.ui.activity.my.BindPhoneActivity;
import com.valtania.app.ui.activity.my.MyLoginActivity;
import com.valtania.app.ui.activity.my.ZhuxiaoActivity;

/**
 * 我的: the user (or a login entry), about, change phone, cancel account and log out.
 */
public final class MineFragment extends MyFragment<HomeActivity> {

    /**
     * Bound by ButterKnife; it shows the user id when logged in, shows the login hint otherwise,
     * and also works as the login entry.
     */
    @BindView(R.id.tv_name)
    TextView mName;
    /**
     * Holds the entries that only make sense with an account; it is hidden while logged out.
     */
    @BindView(R.id.ll_account)
    View mAccount;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sa_fragment_mine;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running refresh on every resume updates the screen after login or after ZhuxiaoActivity,
        // with no callback from those screens.
        refresh();
    }

    private void refresh() {
        boolean login = AppUtils.isLogin();
        mAccount.setVisibility(login ? View.VISIBLE : View.GONE);
        if (!login) {
            mName.setText(R.string.sa_login_hint);
            return;
        }
        // The cached user appears at once, so the id is visible before the network reply arrives.
        showUser(UserRepository.INSTANCE.getUserInfo());
        HttpClient.getInstance().get(AllApi.userinfo, AllApi.userinfo)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A failed or empty reply keeps the cached user on screen.
                        if (code == 200 && info != null && info.length > 0) {
                            showUser(new Gson().fromJson(info[0], UserBean.class));
                        }
                    }
                });
    }

    private void showUser(UserBean user) {
        // No cached user means the name view keeps its current text.
        if (user == null) return;
        mName.setText(getString(R.string.sa_uid, String.valueOf(user.getId())));
    }

    @OnClick({R.id.tv_name, R.id.tv_about, R.id.tv_change_phone, R.id.tv_zhuxiao, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                // Once logged in, tapping the id line does nothing.
                if (!AppUtils.isLogin()) MyLoginActivity.start(getContext());
                break;
            case R.id.tv_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_change_phone:
                // An empty openid starts BindPhoneActivity in change mode.
                BindPhoneActivity.start(getContext(), "");
                break;
            case R.id.tv_zhuxiao:
                // ZhuxiaoActivity clears the token itself; onResume then shows the login entry.
                startActivity(ZhuxiaoActivity.class);
                break;
            case R.id.tv_logout:
                // Both onSuccess and onError call logout, so the local session ends even when the
                // server cannot be reached.
                HttpClient.getInstance().post(AllApi.logout, AllApi.logout)
                        .execute(new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                logout();
                            }

                            @Override
                            public void onError() {
                                logout();
                            }
                        });
                break;
        }
    }

    private void logout() {
        // Writing an empty token is enough to log out locally, because refresh then runs and calls
        // AppUtils.isLogin again.
        MMKV.defaultMMKV().encode("token", "");
        refresh();
    }
}
