/*
 * Shows a study-room screen as a horizontal row of channel titles above a content area that holds
 * one child fragment per channel. On its first view creation the fragment binds its views and
 * fetches the channel list over HTTP. Each returned JSON entry becomes a title and a matching
 * child fragment, and the first channel is then shown. Tapping a title highlights it and swaps in
 * the fragment at the same index. A separate sign entry posts an event on the default EventBus.
 */
package com.valtania.app.ui.fragment.myFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.jiusen.base.BaseAdapter;
import com.valtania.app.R;
import com.valtania.app.bean.StackRoomChannelBean;
import com.valtania.app.common.MyFragment;
import com.valtania.app.event.SkipWealEvent;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.activity.my.SearchShelveActivity;
import com.valtania.app.ui.adapter.HomeStackRoomTitleAdapter;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 书房
 */
public class HomeStackRoomFragment extends MyFragment<HomeActivity> {

    public static String TAG = "HomeStackRoomFragment";

    RecyclerView rvTitle;

    ConstraintLayout clBg;

    ViewGroup search;

    private HomeStackRoomTitleAdapter titleAdapter;

    /**
     * Filled alongside mTitles in the same loop, so fragment i always belongs to title i and the
     * tab position can index it directly.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private ArrayList<String> mTitles = new ArrayList<>();

    /**
     * Stays null until initStackView runs, and getData relies on that order.
     */
    private ArrayList<StackRoomChannelBean> stackRoomBeanList;

    public static HomeStackRoomFragment getInstance() {
        return new HomeStackRoomFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_stack_room;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initData() {
    }

    /**
     * 是不是第一次进入页面
     */
    private boolean isFirst = true;

    /**
     * Setup runs only once per fragment instance, so later view creations on the same instance
     * skip both the view lookup and the request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFirst) {
            initStackView();
            getData();
            isFirst = false;
        }
    }

    /**
     * Must run before getData, which calls clear on the list created here and reaches rvTitle
     * through setRvTitle.
     */
    private void initStackView() {
        Log.e(TAG, "HomeStackRoomFragment: initView()");
        stackRoomBeanList = new ArrayList<>();
        search = findViewById(R.id.search);
        clBg = findViewById(R.id.clBg);
        rvTitle = findViewById(R.id.rv_title);
        findViewById(R.id.ll_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
    }

    private void getData() {
        Log.e(TAG, "HomeStackRoomFragment: initData()");
        // An already filled list means the channels were loaded, so no second request runs and no
        // duplicate tabs are added.
        if (stackRoomBeanList != null && stackRoomBeanList.size() > 0) {
            return;
        }
        stackRoomBeanList.clear();
        HttpClient.getInstance()
                .get(AllApi.bookchannel, AllApi.bookchannel)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {
                        // Each element is one channel's JSON; setRvTitle is handed the whole
                        // growing title list on every pass, so the adapter ends up holding all
                        // titles.
                        for (int i = 0; i < data.length; i++) {
                            StackRoomChannelBean stackRoomChannelBean = new Gson().fromJson(data[i], StackRoomChannelBean.class);
                            stackRoomBeanList.add(stackRoomChannelBean);
                            mTitles.add(stackRoomChannelBean.getTitle());
                            setRvTitle(mTitles);
                            // Only the first channel's id and type are stored in MMKV, matching
                            // the tab shown by default.
                            if (i == 0) {
                                //默认选中第一个，记录第一个的id和type
                                MMKV.defaultMMKV().encode("stackRoomFirstTabId", stackRoomChannelBean.getId());
                                MMKV.defaultMMKV().encode("stackRoomFirstTabType", stackRoomChannelBean.getType());
                            }
                            HomeStackRoomChildFragment childFragment = HomeStackRoomChildFragment.newInstance(stackRoomChannelBean.getId(), stackRoomChannelBean.getType(), i, stackRoomChannelBean.getTitle());
                            mFragments.add(childFragment);
                        }
                        // With an empty response no fragment exists, and changeFragment(0) returns
                        // at its bounds check because 0 + 1 > 0.
                        changeFragment(0);
                    }
                });

    }

    /**
     * 设置分类标项
     */
    private void setRvTitle(ArrayList<String> datas) {
        if (datas == null)
            return;
        // The adapter and its click listener are built once; later calls only replace its data.
        if (titleAdapter == null) {
            rvTitle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            titleAdapter = new HomeStackRoomTitleAdapter(getContext());
            titleAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Highlights the tapped title first, then shows the fragment at the same
                    // position.
                    titleAdapter.setSelectedIndex(position);
                    changeFragment(position);
                }
            });
            rvTitle.setAdapter(titleAdapter);
        }
        titleAdapter.setData(datas);
    }

    public void changeFragment(int i) {
        // Rejects an index past the end, e.g. with 3 fragments i = 3 gives 4 > 3 and returns.
        if (mFragments == null || i + 1 > mFragments.size()) return;
        FragmentManager fragmentManager = getChildFragmentManager();
        // Committing after the state is saved would throw, so the switch is skipped and only
        // logged.
        if (!fragmentManager.isStateSaved()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fl_content, mFragments.get(i));
            transaction.commit();
        } else {
            Log.w("TAG", "Attempted to change fragment after state was saved.");
        }
    }

    @OnClick({R.id.search})
    public void onViewClicked() {
        // Tapping the search view opens SearchShelveActivity.
        startActivity(SearchShelveActivity.class);
    }

    public void sign() {
        // Shows no screen itself; it posts SkipWealEvent and leaves the response to any registered
        // subscriber.
        EventBus.getDefault().post(new SkipWealEvent());
    }
}
