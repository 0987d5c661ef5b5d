/*
 * Lists one book column a page at a time. start passes the title and column id as extras, and
 * initView wires a row adapter whose taps open BookDetailActivity. loadPage fetches the current
 * page. Each successful response is appended to mBooks, and a copy of the whole list goes to the
 * adapter, so earlier pages stay on screen. Pull-to-refresh is off, so only load-more asks for
 * more pages.
 */
package com.valtania.app.ui.activity.my;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valtania.app.R;
import com.valtania.app.bean.AnimeBean;
import com.valtania.app.common.MyActivity;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.ui.adapter.StackRoomSingleBookListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of one book-city column (bookstores/get_anime_by_channel), a page at a time.
 */
public final class BookMoreActivity extends MyActivity {

    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.rv_book)
    RecyclerView mRecyclerView;
    private StackRoomSingleBookListAdapter mAdapter;
    private final List<AnimeBean> mBooks = new ArrayList<>();
    /**
     * This is the next page to request. It starts at 0 and advances only in onSuccess, so a load
     * that never succeeds asks for the same page again.
     */
    private int page = 0;

    public static void start(Context context, String title, String id) {
        Intent intent = new Intent(context, BookMoreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        // NEW_TASK lets a non-activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_more;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        mAdapter = new StackRoomSingleBookListAdapter(this);
        mAdapter.setOnItemClickListener((recyclerView, view, position) ->
                BookDetailActivity.start(getContext(), mAdapter.getItem(position).getId()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnLoadMoreListener(layout -> loadPage());
    }

    @Override
    protected void initData() {
        loadPage();
    }

    private void loadPage() {
        HttpClient.getInstance().get(AllApi.getbookmore, AllApi.getbookmore)
                .params("id", getIntent().getStringExtra("id"))
                .params("page", page)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {
                        for (String item : data) {
                            mBooks.add(new Gson().fromJson(item, AnimeBean.class));
                        }
                        // A new list is passed each time, so the adapter never holds mBooks itself
                        // while it keeps growing.
                        mAdapter.setData(new ArrayList<>(mBooks));
                        page++;
                        // An empty page tells the refresh layout there is no more data. For
                        // example, if pages 0 and 1 return books and page 2 returns none,
                        // load-more stops.
                        mRefresh.setNoMoreData(data.length == 0);
                    }

                    @Override
                    public void onFinish() {
                        // Ends the load-more animation once the request finishes.
                        mRefresh.finishLoadMore();
                    }
                });
    }
}
