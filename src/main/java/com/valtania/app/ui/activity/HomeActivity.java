/*
 * Hosts the app's main screen, where a bottom navigation bar drives a four-page pager. A floating
 * listen-playback view sits on top, and a bar for moving books can take the navigation's place.
 * initView builds the pages, wires the listeners, registers with EventBus and requests user info,
 * and initData then fetches the app config and may start an update. EventBus handlers run on the
 * main thread: they switch tabs, toggle the move-book bar and pass listen-playback events to the
 * floating view, and onDestroy unregisters what initView registered. onResume also opens the
 * message screen after a notification tap and, at most once per 23 hours, uploads the ad click and
 * show counts kept locally.
 */
package com.valtania.app.ui.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.Gson;
import com.jiusen.widget.layout.NoScrollViewPager;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.bean.CensusBean;
import com.valtania.app.bean.ConfigBean;
import com.valtania.app.bean.MineInfoBean;
import com.valtania.app.common.MyActivity;
import com.valtania.app.event.AppEvents;
import com.valtania.app.event.BookListenClickEvent;
import com.valtania.app.event.BookListenEvent;
import com.valtania.app.event.BookListenProgressChangeEvent;
import com.valtania.app.event.CancelSelectBookEvent;
import com.valtania.app.event.GoLibraryEvent;
import com.valtania.app.event.SelectBookEvent;
import com.valtania.app.event.SkipStackEvent;
import com.valtania.app.event.SkipWealEvent;
import com.valtania.app.helper.ActivityStackManager;
import com.valtania.app.helper.DoubleClickHelper;
import com.valtania.app.helper.UpdateHelper;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.interfaces.CommonCallback;
import com.valtania.app.jpush.PushUtil;
import com.valtania.app.other.AppConfig;
import com.valtania.app.other.KeyboardWatcher;
import com.valtania.app.treader.AppContext;
import com.valtania.app.treader.util.AppUtils;
import com.valtania.app.ui.activity.my.MyMessageActivity;
import com.valtania.app.ui.adapter.MyFragmentPagerAdapter;
import com.valtania.app.ui.fragment.WebViewFragment;
import com.valtania.app.ui.fragment.myFragment.BookShelveFragment;
import com.valtania.app.ui.fragment.myFragment.HomeStackRoomFragment;
import com.valtania.app.ui.fragment.myFragment.MineFragment;
import com.valtania.app.ui.view.TemplateBookPlayView;
import com.valtania.app.utils.RouteUtil;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public final class HomeActivity extends MyActivity
        implements KeyboardWatcher.SoftKeyboardStateListener {

    @BindView(R.id.vp_home_pager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.bv_home_navigation)
    BottomNavigationView mBottomNavigationView;
    @BindView(R.id.view_book_play)
    TemplateBookPlayView bookPlayView;//提示播放悬浮球
    @BindView(R.id.rl_navigation)
    ViewGroup mBottomVg;
    @BindView(R.id.ll_move_book)
    ViewGroup mMoveBookView;

    /**
     * Pages in pager order: index 0 shelf, 1 stack room, 2 welfare web page, 3 mine. The
     * setCurrentItem indices in the navigation listener depend on this order.
     */
    private List<Fragment> fragments;
    private MyFragmentPagerAdapter mPagerAdapter;
    /**
     * Kept so that a click on the move-book bar can call removeShelve on the shelf page.
     */
    private BookShelveFragment mShelveFragment;
    /**
     * Kept so that a login event can reload the welfare page with its URL.
     */
    private WebViewFragment webViewFragment;
    /**
     * Key-value store holding the census timestamp and the per-slot ad counters that onResume
     * uploads.
     */
    private MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // The listener is attached before setSelectedItemId below. That call therefore runs the
        // listener and moves the pager to the stack page.
        mBottomNavigationView.setOnItemSelectedListener(itemSelectedListener);
        adjustNavigationIcoSize(mBottomNavigationView);
        setOnClickListener(R.id.ll_move_book);
        //监听软键盘的弹出关闭
        KeyboardWatcher.with(this).setListener(this);
        // 注册 EventBus
        EventBus.getDefault().register(this);
        PushUtil.getInstance().resumePush();
        // Marks the app as launched in the shared Constants, and onDestroy sets it back to false.
        Constants.getInstance().setLaunched(true);
        // If initView runs again, the list is reused and cleared, so it holds one set of four
        // pages instead of gaining duplicates.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        mShelveFragment = BookShelveFragment.newInstance();
        fragments.add(mShelveFragment);
        fragments.add(HomeStackRoomFragment.getInstance());
        webViewFragment = WebViewFragment.newInstance(getWelfareUrl(), "福利", true);
        fragments.add(webViewFragment);
        fragments.add(MineFragment.newInstance());
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 3 keeps all four pages alive around whichever one is current, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // The screen opens on the stack page (pager index 1) rather than the shelf.
        mBottomNavigationView.setSelectedItemId(R.id.menu_stack);

        //获取用户信息
        HttpClient.getInstance().post(AllApi.myinfo, AllApi.myinfo)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] dataDecrypt) {
                        MineInfoBean mineInfoBean = null;
                        try {
                            // Takes the first entry of the response's list. A missing list, an
                            // empty list or bad JSON throws, and the exception is only logged,
                            // leaving listBeans unchanged.
                            mineInfoBean = new Gson().fromJson(dataDecrypt[0], MineInfoBean.class);
                            listBeans = mineInfoBean.getList().get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    List<MineInfoBean.ListBean> listBeans;

    @Override
    protected void onResume() {
        super.onResume();
        // A notification tap is handled once: the flag is cleared first, and type 2 opens the
        // message screen on its first tab. The type is then reset to 0, so the next resume does
        // nothing.
        if (PushUtil.getInstance().isClickNotification()) {
            PushUtil.getInstance().setClickNotification(false);
            if (PushUtil.getInstance().getNotificationType() == 2) {
                if (mBottomNavigationView != null) MyMessageActivity.start(getContext(), 0);
            }
            PushUtil.getInstance().setNotificationType(0);
        }
        // Throttles the census upload. With no stored time the default 0 makes the gap huge, so
        // the first resume uploads. 1000*60*60*23 is 82,800,000 ms, or 23 hours: a resume 22 hours
        // after the last upload skips it, and one 24 hours after uploads.
        long lastDate = mmkv.decodeLong("last_census", 0L);
        long date = System.currentTimeMillis();
        if ((date - lastDate) > 1000 * 60 * 60 * 23) {
            // The new timestamp is saved before any request is sent. A failed upload is therefore
            // not retried until the next 23-hour window.
            mmkv.encode("last_census", date);
            try {
                // The work runs on a new thread. The Observable has no scheduler, so it emits
                // synchronously on that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG", "上传广告统计");
                        Observable.create(new ObservableOnSubscribe<CensusBean>() {
                            @Override
                            public void subscribe(ObservableEmitter<CensusBean> emitter) throws Exception {
                                // Emits four counters: click and show for each of two slot ids.
                                // Each is read from the key formed by slot id plus type, and
                                // MMKV's default of 0 is used when the key is absent.
                                emitter.onNext(new CensusBean("1813157765441654785", "click", mmkv.decodeInt("1813157765441654785" + "click") + ""));
                                emitter.onNext(new CensusBean("1813157765441654785", "show", mmkv.decodeInt("1813157765441654785" + "show") + ""));
                                emitter.onNext(new CensusBean("00", "click", mmkv.decodeInt("00" + "click") + ""));
                                emitter.onNext(new CensusBean("00", "show", mmkv.decodeInt("00" + "show") + ""));
                                emitter.onComplete();
                            }
                        }).subscribe(new Observer<CensusBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(CensusBean bean) {
                                // Each counter is posted as its own request, so the four uploads
                                // succeed or fail independently of each other.
                                HttpClient.getInstance().post(AllApi.census, AllApi.census)
                                        .params("slot_id", bean.getSlot_id())
                                        .params("type", bean.getType())
                                        .params("times", bean.getTimes())
                                        .execute(new HttpCallback() {
                                            @Override
                                            public void onSuccess(int code, String msg, String[] dataDecrypt) {
                                                // Only a code of 200 resets that counter to 0. Any
                                                // other code keeps the count, and it is sent again
                                                // in a later window.
                                                if (code == 200) {
                                                    mmkv.encode(bean.getSlot_id() + bean.getType(), 0);
                                                }
                                                if (msg != null) {
                                                    Log.e("TAG", "msg: " + msg);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        // Calls getPMInit only while isPMInit is false, so running initData again does not repeat
        // it.
        if (!AppContext.sInstance.isPMInit)
            AppContext.sInstance.getPMInit();

        getAppInfo(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean configBean) {
                // 判断本地版本号和服务器版本号
                int versionCode = Integer.valueOf(configBean.getAndroid_version_code());
                // Example: a server code of 120 against a local 118 starts UpdateHelper, while an
                // equal or lower code does nothing.
                if (versionCode > AppConfig.getVersionCode()) {
                    new UpdateHelper(getContext()).updateApp(configBean);
                }
            }
        });


    }

    /**
     * 获取配置
     */
    private void getAppInfo(CommonCallback<ConfigBean> back) {
        HttpClient.getInstance().post(AllApi.appinit, AllApi.appinit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] dataDecrypt) {
                        // Parses the config from the first decrypted element. It is stored in
                        // Constants for in-memory use and in MMKV under "config" before the
                        // optional callback runs.
                        ConfigBean configBean = new Gson().fromJson(dataDecrypt[0], ConfigBean.class);
                        Constants.getInstance().setConfig(configBean);
                        MMKV.defaultMMKV().encode("config", configBean);
                        if (back != null) {
                            back.callback(configBean);
                        }
                    }
                });
    }

    /**
     * 底部栏切换
     */
    private NavigationBarView.OnItemSelectedListener itemSelectedListener =
            new NavigationBarView.OnItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Returning true lets the bar show the tapped item as selected, and false
                    // leaves the previous item highlighted.
                    switch (item.getItemId()) {
                        case R.id.menu_shelve: // 书架
                            mViewPager.setCurrentItem(0);
                            break;
                        case R.id.menu_stack: // 书城
                            mViewPager.setCurrentItem(1);
                            return true;
                        // The listen item changes no page, but it still reaches the final return
                        // true through the break.
                        case R.id.menu_play: // 听书
                            break;
                        case R.id.menu_weal: // 福利
                            // A user who is not logged in is sent to login. Returning false keeps
                            // the welfare item unselected, and the pager stays where it is.
                            if (!AppUtils.isLogin()) {
                                RouteUtil.forwardLoginInvalid("");
                                return false;
                            }
                            mViewPager.setCurrentItem(2);
                            return true;
                        case R.id.menu_mine: // 我的
                            mViewPager.setCurrentItem(3);
                            return true;
                        default:
                            return false;
                    }
                    return true;
                }
            };

    /**
     * Resizes each navigation icon to 18 dp, converted to pixels for the screen density. For
     * example, 18 dp at density 3.0 is 54 px.
     */
    private void adjustNavigationIcoSize(final BottomNavigationView bar) {
        if (bar == null)
            return;
        // Casts the bar's first child to the menu view, which holds one item view per menu entry.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bar.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            View v = findIconView(item);
            if (v != null) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, metrics);
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, metrics);
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the first direct child that is an ImageView, or null if there is none. A null result
     * leaves that item's icon at its original size.
     */
    private ImageView findIconView(ViewGroup p) {
        for (int i = 0, len = p.getChildCount(); i < len; i++) {
            View child = p.getChildAt(i);
            if (child instanceof ImageView) {
                return (ImageView) child;
            }
        }
        return null;
    }

    /**
     * Entering book selection hides the bottom navigation and shows the move-book bar, and
     * CancelSelectBookEvent swaps them back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectBookEvent selectBookEvent) {
        mBottomVg.setVisibility(View.GONE);
        mMoveBookView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelSelectBookEvent cancelSelectBookEvent) {
        mBottomVg.setVisibility(View.VISIBLE);
        mMoveBookView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibrary(GoLibraryEvent mGoLibraryEvent) {
        // Selecting by item id goes through the selection listener, so the pager change follows
        // the same path as a tap on the second menu item.
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setSelectedItemId(
                    mBottomNavigationView.getMenu().getItem(1).getItemId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipEvent(SkipStackEvent mSkipStackEvent) {
        mBottomNavigationView.setSelectedItemId(
                mBottomNavigationView.getMenu().getItem(1).getItemId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipEvent(SkipWealEvent mSkipWealEvent) {
        mBottomNavigationView.setSelectedItemId(
                mBottomNavigationView.getMenu().getItem(3).getItemId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookListen(BookListenEvent mBookListenEvent) {
        bookPlayView.onPlayChange(mBookListenEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookListenProgressChange(BookListenProgressChangeEvent mProgressChangeEvent) {
        bookPlayView.onPlayProgressChange(mProgressChangeEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookListenClick(BookListenClickEvent mBookListenClickEvent) {
        bookPlayView.performClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(AppEvents.LoginEvent event) {
        webViewFragment.refreshNewUrl(getWelfareUrl());
    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    /**
     * {@link KeyboardWatcher.SoftKeyboardStateListener}
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // The navigation is hidden while the soft keyboard is open and shown again when it closes.
        mBottomVg.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mBottomVg.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A press that DoubleClickHelper.isOnDoubleClick() accepts exits the app. Otherwise a hint
        // toast asks for a second press.
        if (DoubleClickHelper.isOnDoubleClick()) {
            // 将任务移到后台
            moveTaskToBack(false);
            postDelayed(() -> {
                // 销毁掉所有的界面
                ActivityStackManager.getInstance().finishAllActivities();
            }, 300);
        } else {
            toast(R.string.home_exit_hint);
        }
    }

    private void finishApp() {
        // Starts the launcher's home screen as a new task, which leaves this task running in the
        // background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the move-book bar is registered for clicks, and its click removes the selected
        // books through the shelf page.
        switch (v.getId()) {
            case R.id.ll_move_book:
                mShelveFragment.removeShelve();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what initView set up: it detaches the pages and the listener and unregisters from
        // EventBus, so no event reaches a destroyed activity. The launched flag is cleared before
        // the superclass runs its destroy logic.
        mViewPager.setAdapter(null);
        mBottomNavigationView.setOnItemSelectedListener(null);
        EventBus.getDefault().unregister(this);
        Constants.getInstance().setLaunched(false);
        super.onDestroy();
    }

    private String getWelfareUrl() {
        // The only source of the welfare page URL, used both when the page is created and when it
        // reloads after login.
        return "https://wh.example/#/welfare";
    }
}
