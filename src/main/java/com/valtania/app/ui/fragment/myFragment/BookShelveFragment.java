/*
 * Fetches the shelf from the backend each time the fragment resumes and shows it in a three-column
 * grid. Selection lives in two fields, the mode flag and the selected list. Both click listeners
 * and the adapter's convert read these fields, so every change to them is followed by a notify
 * call that redraws the checkboxes. Entering and leaving selection mode is announced on the
 * EventBus, and the host activity calls removeShelve, which sends the selected ids and then resets
 * the mode and reloads.
 */
package com.valtania.app.ui.fragment.myFragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.valtania.app.Constants;
import com.valtania.app.R;
import com.valtania.app.bean.ShelveBookBean;
import com.valtania.app.common.MyFragment;
import com.valtania.app.event.CancelSelectBookEvent;
import com.valtania.app.event.SelectBookEvent;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.treader.util.AppUtils;
import com.valtania.app.ui.activity.HomeActivity;
import com.valtania.app.ui.activity.my.BookDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架: the user's books. A tap opens the detail; a long press starts selection, and
 * removeShelve takes the selected books off the shelf.
 */
public final class BookShelveFragment extends MyFragment<HomeActivity> {

    /**
     * Bound to the RecyclerView in initView and refilled with setList on each successful shelf
     * load.
     */
    private final ShelveAdapter mAdapter = new ShelveAdapter();
    /**
     * Holds the books ticked while selecting; cancelSelect empties it, and convert checks
     * membership to set each checkbox.
     */
    private final List<ShelveBookBean.ListBean> mSelected = new ArrayList<>();
    /**
     * While true, a tap toggles a book instead of opening it, and every cell shows its checkbox.
     */
    private boolean mSelecting = false;

    public static BookShelveFragment newInstance() {
        return new BookShelveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sa_fragment_book_shelve;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_shelve);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mSelecting) {
                toggle(position);
            } else {
                BookDetailActivity.start(getContext(), mAdapter.getItem(position).getAnid());
            }
        });
        // The first long press turns on selection, redraws all cells so the checkboxes appear, and
        // also ticks the pressed book; later long presses only toggle, as a tap would.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!mSelecting) {
                mSelecting = true;
                mAdapter.notifyDataSetChanged();
                // HomeActivity swaps its bottom bar for the move-book bar.
                EventBus.getDefault().post(new SelectBookEvent());
            }
            toggle(position);
            // Returning true consumes the long press, so a plain click is not also delivered for
            // the same touch.
            return true;
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in initData picks up shelf changes made on other screens,
        // such as the detail screen, when the user comes back.
        loadShelve();
    }

    private void loadShelve() {
        // a visitor has no shelf
        if (!AppUtils.isLogin()) return;
        HttpClient.getInstance().get(AllApi.bookshelf, AllApi.bookshelf)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A failed code or an empty info array leaves the grid as it was, and the
                        // cached shelf is not overwritten.
                        if (code != 200 || info == null || info.length == 0) {
                            return;
                        }
                        // Kept for the floating play ball, which falls back to the first shelved book.
                        Constants.setBookShelve(info[0]);
                        ShelveBookBean bean = new Gson().fromJson(info[0], ShelveBookBean.class);
                        mAdapter.setList(bean.getList());
                    }
                });
    }

    private void toggle(int position) {
        ShelveBookBean.ListBean bean = mAdapter.getItem(position);
        // remove returns false when no equal item is in the list, so one call adds the book and
        // the next call takes it out again.
        if (!mSelected.remove(bean)) {
            mSelected.add(bean);
        }
        // Only this cell is rebound, and convert reads mSelected to redraw its checkbox.
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Called from HomeActivity's move-book bar: removes the selected books, leaves selection and
     * reloads the shelf.
     */
    public void removeShelve() {
        // With nothing ticked, no request is sent and the fragment just leaves selection mode.
        if (mSelected.isEmpty()) {
            cancelSelect();
            return;
        }
        // Joins the anids with commas and no trailing separator: selected books 5 and 9 give
        // "5,9".
        StringBuilder ids = new StringBuilder();
        for (ShelveBookBean.ListBean bean : mSelected) {
            if (ids.length() > 0) ids.append(',');
            ids.append(bean.getAnid());
        }
        HttpClient.getInstance().post(AllApi.removeshelve, AllApi.removeshelve)
                .params("anime_id", ids.toString())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Selection ends and the shelf reloads whatever code the reply carries, so
                        // the grid shows the server's view of the shelf.
                        cancelSelect();
                        loadShelve();
                    }
                });
    }

    /**
     * Undoes everything the long press set up, including the event, so the host can restore its
     * normal bottom bar.
     */
    private void cancelSelect() {
        mSelecting = false;
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new CancelSelectBookEvent());
    }

    private final class ShelveAdapter extends BaseQuickAdapter<ShelveBookBean.ListBean, BaseViewHolder> {

        ShelveAdapter() {
            super(R.layout.sa_item_shelve_book);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShelveBookBean.ListBean item) {
            holder.setText(R.id.tv_title, item.getTitle());
            CheckBox checkBox = holder.getView(R.id.cb_select);
            // Cells are recycled, so the visibility and checked state must be set on every bind,
            // or a reused cell could keep an old tick.
            checkBox.setVisibility(mSelecting ? View.VISIBLE : View.GONE);
            checkBox.setChecked(mSelected.contains(item));
            ImageView cover = holder.getView(R.id.iv_cover);
            Glide.with(cover.getContext()).load(item.getCoverpic())
                    .placeholder(R.color.sa_cover_bg).into(cover);
        }
    }
}
