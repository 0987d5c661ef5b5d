/*
 * Runs a keyword search on demand and shows the matching books as rows whose taps open
 * BookDetailActivity. Both the keyboard's editor action and the search button call search().
 * search() trims the input and refuses an empty keyword with a hint toast; otherwise it sends one
 * request. Each result item is a JSON string that Gson parses into an AnimeBean, and the list
 * replaces the previous results.
 */
package com.valtania.app.ui.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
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
 * Searches books by keyword (search/index); a result opens its detail page.
 */
public final class SearchShelveActivity extends MyActivity {

    @BindView(R.id.et_search)
    EditText mSearch;
    @BindView(R.id.rv_search)
    RecyclerView mRecyclerView;
    private StackRoomSingleBookListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_shelve;
    }

    @Override
    protected void initView() {
        setTitle(R.string.sb_search_title);
        mAdapter = new StackRoomSingleBookListAdapter(this);
        mAdapter.setOnItemClickListener((recyclerView, view, position) ->
                BookDetailActivity.start(getContext(), mAdapter.getItem(position).getId()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Returning true consumes every editor action whatever its actionId, so any action key
        // starts a search.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        setOnClickListener(R.id.tv_search);
    }

    /**
     * Nothing loads up front; the list stays empty until the first search.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search) {
            search();
        }
    }

    private void search() {
        String keyword = mSearch.getText().toString().trim();
        // Whitespace-only input trims to empty, so "   " shows the hint and sends nothing.
        if (TextUtils.isEmpty(keyword)) {
            toast(R.string.search_hint);
            return;
        }
        HttpClient.getInstance().get(AllApi.search, AllApi.search)
                .params("keyword", keyword)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {
                        List<AnimeBean> books = new ArrayList<>();
                        for (String item : data) {
                            books.add(new Gson().fromJson(item, AnimeBean.class));
                        }
                        // Results replace the old list; an empty result also clears it before the
                        // empty toast.
                        mAdapter.setData(books);
                        if (books.isEmpty()) {
                            toast(R.string.sb_search_empty);
                        }
                    }
                });
    }
}
