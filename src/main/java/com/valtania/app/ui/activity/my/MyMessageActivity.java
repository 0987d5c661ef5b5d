/*
 * Fetches the user's messages once in initData and shows them through an inline BaseQuickAdapter.
 * Each response item is a JSON string that fastjson parses into a JSONObject. convert reads that
 * object's title, content and created_at fields into the row. Each response replaces the whole
 * list, and an empty list is signalled with a toast.
 */
package com.valtania.app.ui.activity.my;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtania.app.R;
import com.valtania.app.common.MyActivity;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages (message/index).
 */
public final class MyMessageActivity extends MyActivity {

    @BindView(R.id.rv_message)
    RecyclerView mRecyclerView;
    /**
     * The adapter is created along with the activity, so it already exists when initView attaches
     * it to the RecyclerView.
     */
    private final BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_message) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {
                    // getString gives null for a missing key, so that text view is set to null and
                    // shows nothing.
                    holder.setText(R.id.tv_message_title, item.getString("title"))
                            .setText(R.id.tv_message_content, item.getString("content"))
                            .setText(R.id.tv_message_time, item.getString("created_at"));
                }
            };

    /** type: the kind of message the caller came for; the list shows every kind. */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        // NEW_TASK allows starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView() {
        setTitle(R.string.sb_message_title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        HttpClient.getInstance().get(AllApi.message, AllApi.message)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] data) {
                        List<JSONObject> messages = new ArrayList<>();
                        for (String item : data) {
                            messages.add(JSON.parseObject(item));
                        }
                        // setList replaces any rows already shown rather than appending to them.
                        mAdapter.setList(messages);
                        if (messages.isEmpty()) {
                            toast(R.string.sb_message_empty);
                        }
                    }
                });
    }
}
