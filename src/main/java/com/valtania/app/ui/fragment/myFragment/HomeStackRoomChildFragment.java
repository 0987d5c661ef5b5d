/*
 * Loads a book store channel as a refreshable, paged list and splits each reply between two
 * template views. newInstance packs the channel id, type and tab position into arguments and, for
 * tabs after the first, schedules a delayed background prefetch into preBean. The first
 * onViewCreated reads the arguments back, wires refresh and load-more, and calls getData, which
 * can show preBean before its own reply arrives. showData routes column titles and book lists to
 * the template views by whether the tab position is 0. Scroll progress goes out through
 * ScrollProcessListener, and the ad methods render express ads and pass their views to the
 * adapter.
 */
package com.valtania.app.ui.fragment.myFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.ad.TTAdHelper;
import com.valtania.app.bean.AnimeBean;
import com.valtania.app.bean.StackRoomBookBean;
import com.valtania.app.bean.StackRoomItemBean;
import com.valtania.app.common.MyFragment;
import com.valtania.app.custom.CustomRecyclerView;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.jsReader.utils.ScreenUtils;
import com.valtania.app.ui.activity.my.BookDetailActivity;
import com.valtania.app.ui.activity.my.BookMoreActivity;
import com.valtania.app.ui.adapter.StackRoomChildItemAdapter;
import com.valtania.app.ui.view.TemplateMoreBookListView;
import com.valtania.app.ui.view.TemplateSingleBookListView;
import com.valtania.app.utils.HandlerThreadUtils;
import com.lzy.okgo.request.GetRequest;
import com.qiniu.android.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 书城频道子页面的列表加载（已添加下拉刷新、上拉加载功能）
 * </pre>
 */
public class HomeStackRoomChildFragment extends MyFragment {
    public static String TAG = "HomeStackRoomChildFragment";

    CustomRecyclerView stackRv;
    /**
     * Channel id, type and tab position are copied from the arguments in initChildView. Until the
     * view is created they keep their default of 0, which is why preData takes its channel and
     * position as parameters instead of reading these fields.
     */
    private int id;
    private int type;
    private int position;
    private StackRoomChildItemAdapter itemAdapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Zero-based page index sent with every getData request. Refresh puts it back to 0 and
     * load-more adds one before calling getData, so each request asks for the page the gesture
     * wants.
     */
    private int page;
    /**
     * Written from the prefetch callback on a background delay and read on the UI side by getData.
     * For the first tab it can also be filled from Constants.stackFirstPage.
     */
    private StackRoomBookBean preBean;
    TemplateMoreBookListView templateMoreBookListView;
    TemplateSingleBookListView templateSingleBookListView;
    /**
     * Gathers the "other" entries across pages for the first tab only. showData appends to it and
     * hands the whole list to templateSingleBookListView, so the view shows every page loaded
     * since the last page-0 reply.
     */
    private ArrayList<AnimeBean> otherBookList = new ArrayList<>();
    /**
     * One flag for every ad bound in this fragment. After any ad reports an active download, the
     * "downloading" log is not written again for any ad.
     */
    private boolean mHasShowDownloadActive = false;
    // 穿山甲广告 开始
    private TTAdManager adManager = TTAdSdk.getAdManager();
    private TTAdNative adNative;
    /**
     * Created in the first onViewCreated and also lazily in the ad load callback. Ads from each
     * load are appended, so the list keeps earlier ads as well.
     */
    private List<TTNativeExpressAd> adList;
    /**
     * Default MMKV store that keeps the ad click and show counters. MMKV persists to disk, so the
     * counts carry over between launches.
     */
    private MMKV mmkv = MMKV.defaultMMKV();
    // 穿山甲广告 结束
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Read only by setProcess, which maps 0..200 onto a progress of 0..1.
     */
    private int absY = 0;

    /**
     * Arguments survive fragment recreation through the Bundle, and initChildView reads id, type
     * and position back from it under the same keys.
     */
    public static HomeStackRoomChildFragment newInstance(int id, int type, int position, String positionName) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("type", type);
        args.putInt("position", position);
        args.putString("positionName", positionName);
        HomeStackRoomChildFragment fragment = new HomeStackRoomChildFragment();
        fragment.setArguments(args);
        // The prefetch asks for the first page (0), as getData does. The call runs before the
        // fragment has a view, and its result lands in preBean.
        fragment.preData(id, 0, position);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The first tab returns at once and relies on shared first-page data in getData instead. Other
     * tabs post a task to a background thread that runs after 1000 ms and sends the channel
     * request with page_size 15 but without recommend_size, unlike getData.
     */
    public void preData(int channel_id, int page, int position) {
        if (position == 0) return;
        HandlerThreadUtils.postDelayedToBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("preData 1");
                // The channel and page are the captured parameters, not the fields, because the
                // fields are filled only when the view is created.
                GetRequest request = HttpClient.getInstance().get(AllApi.stackroombook, AllApi.stackroombook).params("channel_id", channel_id).params("page", page).params("page_size", 15);
                request.execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        LogUtil.i("preData 2:" + position);
                        // preBean is read only in the first getData call; a response that arrives
                        // after it is not shown.
                        preBean = new Gson().fromJson(info[0], StackRoomBookBean.class);
                    }

                    // On failure preBean stays null, so the first getData shows nothing until its
                    // own request replies.
                    @Override
                    public void onError() {

                    }
                });
            }
        }, 1000L);

    }

    /**
     * Starts true and is cleared at the end of the first onViewCreated. Later calls, such as a
     * view created again after returning from the back stack, skip setup and loading.
     */
    private boolean isFirst = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("TAG", "onViewCreated");
        if (isFirst) {
            // adList is created before any loading so the ad load callback and the adapter can
            // rely on it.
            adList = new ArrayList<>();
            initChildView();
            getData();
            // Cleared only after getData returns, because getData reads isFirst during this call
            // to decide whether to show the stored preview.
            isFirst = false;
        }
    }

    private void getData() {
        // The first getData call shows the stored response while its request runs; refresh and
        // load-more only request. The first tab falls back to shared first-page data when nothing
        // is stored yet.
        if (preBean == null && position == 0) preBean = Constants.stackFirstPage;
        if (preBean != null && isFirst) {
            showData(preBean);
        }
        // The page value comes from the field at call time, so load-more's increment and refresh's
        // reset must happen before this line. recommend_size is sent only on this request.
        GetRequest request = HttpClient.getInstance().get(AllApi.stackroombook, AllApi.stackroombook).params("channel_id", id).params("recommend_size", 16).params("page", page).params("page_size", 15);
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The payload is the first element of info, parsed as JSON into the same bean type
                // preData uses.
                StackRoomBookBean stackRoomBookBean = new Gson().fromJson(info[0], StackRoomBookBean.class);
                // A missing or empty column list marks the end of data. It returns without
                // touching the shown views.
                if (stackRoomBookBean.getColumn() == null || stackRoomBookBean.getColumn().isEmpty()) {
                    // Marks the list as ended so the refresh layout stops offering load-more.
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                // Page 0's reply (the first load or a pull-to-refresh) stands in place of the
                // stored preview and starts the "other" list over. Load-more keeps it, so showData
                // appends the next page's entries to it.
                if (page == 0) otherBookList.clear();
                // Ends whichever gesture started this request. On the first load the layout is in
                // neither state, so nothing is finished.
                switch (refreshLayout.getState()) {
                    case Refreshing:
                        refreshLayout.finishRefresh();
                        break;
                    case Loading:
                        refreshLayout.finishLoadMore();
                        break;
                }
                showData(stackRoomBookBean);
            }

            @Override
            public void onError() {
                super.onError();
                hideDialog();
                // The same state check as the success path, so a failed refresh or load-more stops
                // its indicator. The page counter is left as it was.
                switch (refreshLayout.getState()) {
                    case Refreshing:
                        refreshLayout.finishRefresh();
                        break;
                    case Loading:
                        refreshLayout.finishLoadMore();
                        break;
                }
            }
        });

    }

    /**
     * Sets the adapter before the layout manager. FlexboxLayoutManager wraps items onto new lines,
     * so the per-item margins chosen in setMargin decide how many fit on one row.
     */
    private void initRv() {
        stackRv.setAdapter(getAdapter());

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        stackRv.setLayoutManager(flexboxLayoutManager);

        stackRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalScrolledY = 0; // 累计Y轴滚动距离
            private int maxScrollRange = 0; // RecyclerView的最大可滚动范围

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is enabled only when the list is at its top and idle. A downward
                // drag inside scrolled content then scrolls the list instead of starting a
                // refresh.
                refreshLayout.setEnabled(!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) { // 列表惯性滚动时暂停
                    // The adapter is paused while a fling settles and resumed in every other
                    // state, that is, idle or dragging.
                    itemAdapter.pause();
                } else {
                    itemAdapter.resume();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Adds every vertical delta, including negative ones when scrolling up, so the
                // total follows the current offset from where tracking began.
                totalScrolledY += dy;
                // The range is recomputed on every scroll event because the set of laid-out
                // children changes as the list moves.
                updateMaxScrollRange(recyclerView);

                // 计算滚动比例，基于累计Y轴滚动距离和最大可滚动范围之间的关系
                // A range of 0 divides by 1, so an unscrolled short list gives 0, not NaN.
                float scrollRatio = Math.max(0, Math.min((float) totalScrolledY / Math.max(maxScrollRange, 1), 1f));

                if (mProcessListener != null) {
                    // Passes this fragment's tab position so one listener can tell which tab
                    // reported the progress.
                    mProcessListener.process(scrollRatio, position);
                }
            }

            // 更新 maxScrollRange：已布局的子项高度之和减去 RecyclerView 高度
            private void updateMaxScrollRange(RecyclerView recyclerView) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager != null) {
                    int totalHeight = 0;
                    // findViewByPosition returns null for items that are not laid out, so the sum
                    // covers only attached children, not the full content height.
                    for (int i = 0; i < manager.getItemCount(); i++) {
                        View child = manager.findViewByPosition(i);
                        if (child != null) {
                            totalHeight += child.getHeight();
                        }
                    }
                    // Clamped at 0, so content shorter than the list gives a range of 0.
                    maxScrollRange = Math.max(0, totalHeight - recyclerView.getHeight());
                }
            }
        });
        stackRv.setHasFixedSize(true);
    }

    /**
     * Maps absY onto 0..1 over the first 200 units. For example, 50 gives 0.25 and 300 gives 1
     * after clamping. It reports through the same listener as the scroll callback.
     */
    public void setProcess() {
        float process = absY / 200f;
        if (mProcessListener != null)
            mProcessListener.process(Math.min(Math.max(process, 0), 1), position);
    }

    /**
     * One listener per fragment; setting a new one replaces the old. Both setProcess and the
     * scroll callback check it for null first.
     */
    public void setScrollProcessListener(ScrollProcessListener l) {
        mProcessListener = l;
    }

    private ScrollProcessListener mProcessListener;

    /**
     * Receives a progress clamped to 0..1 together with the reporting tab's position.
     */
    public interface ScrollProcessListener {
        void process(float process, int position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_stack_room_child;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    /**
     * Requests express ads sized from the screen width in dp, with height two thirds of it. A 360
     * dp wide screen gives a 360 by 240 slot.
     */
    private void initAd() {
        adNative = adManager.createAdNative(getContext());
        float adWidth = getAdWidth();
        AdSlot adSlot = TTAdHelper.getNativeAdSlot(adWidth, adWidth * 2 / 3);
        LogUtil.e(TAG, "TTAdNative loadNativeExpressAd 模板渲染信息流广告");
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "TTAdNative onError" + code + " ,message:" + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns before anything is added or rendered.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                LogUtil.e(TAG, "TTAdNative onNativeExpressAdLoad" + ads.size());
                if (adList == null) adList = new ArrayList<>();
                adList.addAll(ads);
                if (adList == null) return;
                // Walks the whole adList, so ads kept from earlier loads are bound and rendered
                // again along with the new ones.
                for (int i = 0; i < adList.size(); i++) {
                    TTNativeExpressAd ad = adList.get(i);
                    bindAdListener(ad);
                    ad.render();
                }
            }
        });
    }

    /**
     * Wires the callbacks that move a rendered ad into the list. A render success hands the ad's
     * view to the adapter, and show and click events bump counters in MMKV. The dislike handler
     * and, for download-type ads, a download listener are attached last.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Reads the stored count with a default of 0 and writes back one more, so the
                // first click ever stores 1.
                int clickCount = mmkv.decodeInt("00click", 0) + 1;
                mmkv.encode("00click", clickCount);
                Log.e(TAG, "广告被点击: " + clickCount);
            }

            @Override
            public void onAdShow(View view, int type) {
                int showCount = mmkv.decodeInt("00show", 0) + 1;
                mmkv.encode("00show", showCount);
                Log.e(TAG, "广告展示: " + showCount);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "width: " + width + " ,height: " + height);
                Log.e(TAG, "渲染成功");
                // Only views that rendered successfully reach the adapter; a render failure is
                // just logged.
                itemAdapter.addAd(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.e(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag is checked before logging, so repeated progress callbacks during one
                // download do not flood the log.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.e(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.e(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.e(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.e(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.e(TAG, "点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            Log.e("TAG", "Ad Dislike");
            itemAdapter.shuffleAd();
            List<StackRoomItemBean> data = itemAdapter.getData();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    // -4 is the view type showData gives to ad placeholder rows, so only those
                    // rows are rebound after the shuffle.
                    if (data.get(i).getViewType() == -4) {
                        itemAdapter.notifyItemChanged(i);
                    }
                }
            }
            return;
        }
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.e(TAG, "bindDislike onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.e(TAG, "bindDislike onSelected position=" + position + ",value=" + value);
                itemAdapter.shuffleAd();
                List<StackRoomItemBean> data = itemAdapter.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getViewType() == -4) {
                            itemAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "bindDislike onCancel");
            }
        });
    }

    /**
     * Converts the screen width from pixels to dp, the unit the ad slot is built with.
     */
    private int getAdWidth() {
        return ScreenUtils.pxToDp(ScreenUtils.getDisplayMetrics().widthPixels);
    }

    /**
     * 初始化
     */
    private void initChildView() {
        Bundle arguments = getArguments();
        id = arguments.getInt("id", 0);
        type = arguments.getInt("type", 0);
        position = arguments.getInt("position", 0);
        page = 0;
        stackRv = (CustomRecyclerView) findViewById(R.id.stack_rv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        templateSingleBookListView = (TemplateSingleBookListView) findViewById(R.id.view_guess);
        templateMoreBookListView = (TemplateMoreBookListView) findViewById(R.id.view_list);

        initRefreshLayout();
        if (position == 0) {
            templateSingleBookListView.initData("");
        } else {
            templateSingleBookListView.setVisibility(View.GONE);
            templateSingleBookListView.initData(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume");
    }

    /**
     * Creates the adapter and its click listeners only once; later calls return the same instance.
     */
    private StackRoomChildItemAdapter getAdapter() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        if (itemAdapter == null) {
            itemAdapter = new StackRoomChildItemAdapter();
            // 列表还有点击事件
            itemAdapter.addChildClickViewIds(R.id.more, R.id.likeIv0, R.id.likeName0, R.id.ivDelLike0, R.id.likeIv1, R.id.likeName1, R.id.ivDelLike1, R.id.likeIv2, R.id.likeName2, R.id.ivDelLike2);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                }
            });
            itemAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The more button opens the full list for the clicked row, using the row's
                    // title and its id as a string.
                    if (view.getId() == R.id.more) {
                        BookMoreActivity.start(getContext(), itemAdapter.getData().get(position).getTitle(), itemAdapter.getData().get(position).getId() + "");
                        return;
                    }

                    if (view.getId() == R.id.likeIv0 || view.getId() == R.id.likeName0) {
                        // The three like slots all read from the item at index 1 of the adapter
                        // data, taking its ad entries 0, 1 and 2 in that order.
                        StackRoomItemBean.AdBean adBean = itemAdapter.getData().get(1).getAd().get(0);
                        BookDetailActivity.start(getContext(), adBean.getId());
                        return;
                    }

                    if (view.getId() == R.id.likeIv1 || view.getId() == R.id.likeName1) {
                        StackRoomItemBean.AdBean adBean = itemAdapter.getData().get(1).getAd().get(1);
                        BookDetailActivity.start(getContext(), adBean.getId());
                        return;
                    }

                    if (view.getId() == R.id.likeIv2 || view.getId() == R.id.likeName2) {
                        StackRoomItemBean.AdBean adBean = itemAdapter.getData().get(1).getAd().get(2);
                        BookDetailActivity.start(getContext(), adBean.getId());
                        return;
                    }

                    // The delete buttons pass the slot index 0, 1 or 2 to delLike, matching the
                    // like slots above.
                    if (view.getId() == R.id.ivDelLike0) {
                        delLike(0);
                    }
                    if (view.getId() == R.id.ivDelLike1) {
                        delLike(1);
                    }
                    if (view.getId() == R.id.ivDelLike2) {
                        delLike(2);
                    }
                }
            });
        }
        return itemAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRefreshLayout() {
        refreshLayout.setNoMoreData(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before getData so the request carries the next page. A page-0
                // request happens only through refresh.
                page++;
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets to the first page, which makes getData clear otherBookList when the reply
                // arrives.
                page = 0;
                getData();
            }
        });
    }


    /**
     * 填充数据
     *
     * @param stackRoomBookBean
     */
    private void showData(StackRoomBookBean stackRoomBookBean) {
        // A null bean, such as a missing prefetch result, changes nothing.
        if (stackRoomBookBean == null) {
            return;
        }
        // Any exception while building is printed and the rest is skipped, so the template views
        // may keep earlier data or be only partly updated.
        try {
            List<StackRoomBookBean.ColumnBean> columnBean = stackRoomBookBean.getColumn();
            mTitles.clear();
            ArrayList<List<AnimeBean>> morelist = new ArrayList<>();
            // Column type 0 is a titled book list and type 1 an ad placeholder. Columns of any
            // other type add nothing.
            for (int i = 0; i < columnBean.size(); i++) {
                StackRoomBookBean.ColumnBean item = columnBean.get(i);
                StackRoomItemBean stackRoomItemBean = new StackRoomItemBean();
                stackRoomItemBean.setViewType(10);
                stackRoomItemBean.setLeftMargin(20);
                stackRoomItemBean.setRightMargin(20);
                if (item.getType() == 0) {
                    StackRoomItemBean titleBean = new StackRoomItemBean();
                    titleBean.setTitle(item.getTitle());
                    mTitles.add(item.getTitle());
                    titleBean.setMore(item.getMore() == 1);
                    titleBean.setId(item.getId());
                    titleBean.setViewType(0);
                    int style = item.getStyle();
                    titleBean.setLeftMargin(20);
                    titleBean.setRightMargin(20);
                    stackRoomItemBean.addStackRoomItemBean(titleBean);
                    List<AnimeBean> list = item.getList();
                    // The list is added even when null, so morelist has exactly one entry per
                    // type-0 column, matching mTitles.
                    morelist.add(list);
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            AnimeBean animeBean = list.get(j);
                            StackRoomItemBean bookBean = new StackRoomItemBean();
                            bookBean.setId(animeBean.getId());
                            bookBean.setTitle(animeBean.getTitle());
                            bookBean.setCoverpic(animeBean.getCoverpic());
                            bookBean.setAllchapter(animeBean.getAllchapter());
                            bookBean.setAuthor(animeBean.getAuthor());
                            bookBean.setRemark(animeBean.getRemark());
                            bookBean.setDesc(animeBean.getDesc());
                            bookBean.setIswz(animeBean.getIswz());
                            bookBean.setHots(animeBean.getHots());
                            bookBean.setBtype(animeBean.getBtype());
                            bookBean.setClassify(animeBean.getClassify());
                            bookBean.setAverage_score(animeBean.getAverage_score());
                            // The view type and the margins both come from the column's style and
                            // the book's index j, so both methods must keep the same layout
                            // pattern per style.
                            bookBean.setViewType(getType(style, j));
                            // VIP is set only when the field is exactly the string "1"; null or
                            // any other value gives false.
                            bookBean.setIsvip(TextUtils.equals(animeBean.getIsvip(), "1"));
                            setMargin(bookBean, style, j);
                            stackRoomItemBean.addStackRoomItemBean(bookBean);
                        }
                    }
                } else if (item.getType() == 1) {
                    StackRoomItemBean adStackRoomItemBean = new StackRoomItemBean();
                    // Each ad placeholder takes the next value of count, which carries on across
                    // showData calls.
                    adStackRoomItemBean.setIndex(count);
                    adStackRoomItemBean.setViewType(-4);
                    adStackRoomItemBean.setLeftMargin(0);
                    adStackRoomItemBean.setRightMargin(0);
                    stackRoomItemBean.addStackRoomItemBean(adStackRoomItemBean);
                    count++;
                }
            }
            // The first tab sends titled columns to templateMoreBookListView and the "other" list
            // to templateSingleBookListView. Other tabs send the columns to
            // templateSingleBookListView as a two-level list and leave templateMoreBookListView
            // alone.
            if (position == 0) {
                if (morelist.size() > 0) {
                    templateMoreBookListView.setVisibility(View.VISIBLE);
                    templateMoreBookListView.setNewData(mTitles, morelist);
                } else {
                    templateMoreBookListView.setVisibility(View.GONE);
                }
                if (stackRoomBookBean.getOther() != null && stackRoomBookBean.getOther().size() > 0) {
                    // Appended rather than replaced. The list is cleared when page 0's reply comes.
                    otherBookList.addAll(stackRoomBookBean.getOther());
                    templateSingleBookListView.setNewData(otherBookList);
                    templateSingleBookListView.setVisibility(View.VISIBLE);
                } else {
                    templateSingleBookListView.setVisibility(View.GONE);
                }
            } else {
                if (morelist.size() > 0) {
                    templateSingleBookListView.setVisibility(View.VISIBLE);
                    templateSingleBookListView.setNewDataWithBilayerList(morelist);
                } else {
                    templateSingleBookListView.setVisibility(View.GONE);
                }
            }
            Log.e(TAG, "count: " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets left and right margins so items of a style line up in rows, with 20 on the outer edges
     * and 10 between neighbours. Style 1 puts item 0 on its own line and then repeats 20/10,
     * 10/10, 10/10, 10/20 for j = 1 to 4. Style 0 alternates in pairs, style 2 in threes, style 3
     * and unknown styles use 20/20.
     */
    private void setMargin(StackRoomItemBean bookBean, int style, int j) {
        switch (style) {
            case 0:
                switch (j % 2) {
                    case 0:
                        bookBean.setLeftMargin(20);
                        bookBean.setRightMargin(10);
                        break;
                    default:
                        bookBean.setLeftMargin(10);
                        bookBean.setRightMargin(20);
                        break;
                }
                break;
            case 1:
                if (j == 0) {
                    bookBean.setLeftMargin(20);
                    bookBean.setRightMargin(20);
                } else {
                    switch ((j - 1) % 4) {
                        case 0:
                            bookBean.setLeftMargin(20);
                            bookBean.setRightMargin(10);
                            break;
                        case 3:
                            bookBean.setLeftMargin(10);
                            bookBean.setRightMargin(20);
                            break;
                        default:
                            bookBean.setLeftMargin(10);
                            bookBean.setRightMargin(10);
                            break;
                    }
                }
                break;
            case 2:
                switch (j % 3) {
                    case 0:
                        bookBean.setLeftMargin(20);
                        bookBean.setRightMargin(10);
                        break;
                    case 1:
                        bookBean.setLeftMargin(10);
                        bookBean.setRightMargin(10);
                        break;
                    case 2:
                        bookBean.setLeftMargin(10);
                        bookBean.setRightMargin(20);
                        break;
                }
                break;
            case 3:
                bookBean.setLeftMargin(20);
                bookBean.setRightMargin(20);
                break;
            case 4:
                if (j % 4 == 0) {
                    bookBean.setLeftMargin(20);
                    bookBean.setRightMargin(10);
                } else {
                    bookBean.setLeftMargin(10);
                    bookBean.setRightMargin(10);
                }
                break;
            // Style 5 gives only the first three items the 20/10, 10/10, 10/20 row, and every item
            // from j = 3 on gets full-width margins.
            case 5:
                switch (j) {
                    case 0:
                        bookBean.setLeftMargin(20);
                        bookBean.setRightMargin(10);
                        break;
                    case 1:
                        bookBean.setLeftMargin(10);
                        bookBean.setRightMargin(10);
                        break;
                    case 2:
                        bookBean.setLeftMargin(10);
                        bookBean.setRightMargin(20);
                        break;
                    default:
                        bookBean.setLeftMargin(20);
                        bookBean.setRightMargin(20);
                        break;
                }
                break;
            // Style 6 puts items 0 and 1 side by side, then rows of four from j = 2, using (j - 2)
            // % 4 in the same way style 1 uses (j - 1) % 4.
            case 6:
                if (j == 0) {
                    bookBean.setLeftMargin(20);
                    bookBean.setRightMargin(10);
                } else if (j == 1) {
                    bookBean.setLeftMargin(10);
                    bookBean.setRightMargin(20);
                } else {
                    switch ((j - 2) % 4) {
                        case 0:
                            bookBean.setLeftMargin(20);
                            bookBean.setRightMargin(10);
                            break;
                        case 3:
                            bookBean.setLeftMargin(10);
                            bookBean.setRightMargin(20);
                            break;
                        default:
                            bookBean.setLeftMargin(10);
                            bookBean.setRightMargin(10);
                            break;
                    }
                }
                break;
            // Style 7 repeats in blocks of five: j % 5 == 0 is full width, then a row of four. So
            // j = 5 is full width and j = 6 to 9 are one row.
            case 7:
                switch (j % 5) {
                    case 0:
                        bookBean.setLeftMargin(20);
                        bookBean.setRightMargin(20);
                        break;
                    case 1:
                        bookBean.setLeftMargin(20);
                        bookBean.setRightMargin(10);
                        break;
                    case 4:
                        bookBean.setLeftMargin(10);
                        bookBean.setRightMargin(20);
                        break;
                    default:
                        bookBean.setLeftMargin(10);
                        bookBean.setRightMargin(10);
                        break;
                }
                break;
            default:
                bookBean.setLeftMargin(20);
                bookBean.setRightMargin(20);
                break;
        }
    }

    /**
     * Never reset, so a refresh or load-more keeps counting up from the last ad index.
     */
    int count = 0;

    /**
     * Picks each book's view type from its column style and index j. Style 3 and unknown styles
     * keep the default 1. For example, style 6 gives 2 for j = 0 and 1 and 4 from j = 2 on, and
     * style 7 gives 1 when j % 5 == 0 and 4 otherwise, matching the rows in setMargin.
     */
    private int getType(int style, int j) {
        int type = 1;
        switch (style) {
            case 0:
                type = 2;
                break;
            case 1:
                type = j == 0 ? 1 : 4;
                break;
            case 2:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = j <= 2 ? 3 : 1;
                break;
            case 6:
                type = j > 1 ? 4 : 2;
                break;
            case 7:
                type = j % 5 == 0 ? 1 : 4;
                break;
        }
        return type;
    }

    private void delLike(int id) {

    }
}
