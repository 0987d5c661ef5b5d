/*
 * Binds each channel row's title. For rows of view type -4, it fills the row's ad box with one of
 * the views given to addAd. pause and resume stop and restart Glide requests for the adapter's
 * context.
 */
package com.valtania.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtania.app.R;
import com.valtania.app.bean.StackRoomItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of a stack room channel: a column title with its "more" entry, or (view type -4) an
 * express ad view.
 */
public class StackRoomChildItemAdapter extends BaseQuickAdapter<StackRoomItemBean, BaseViewHolder> {

    private final List<View> mAdViews = new ArrayList<>();

    public StackRoomChildItemAdapter() {
        super(R.layout.sa_item_stack_room_child);
    }

    @Override
    protected void convert(BaseViewHolder holder, StackRoomItemBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        FrameLayout adBox = holder.getView(R.id.fl_ad);
        // Holders are recycled, so the box is cleared first; otherwise a plain row could keep an
        // ad from an earlier row.
        adBox.removeAllViews();
        if (item.getViewType() == -4 && !mAdViews.isEmpty()) {
            // The row's position picks an ad cyclically: with 3 ads, the row at position 7 gets ad
            // 7 % 3 = 1.
            View ad = mAdViews.get(getItemPosition(item) % mAdViews.size());
            // A view can have only one parent, so an ad still attached to another row's box is
            // detached before it is added here.
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
            adBox.addView(ad);
        }
    }

    public void addAd(View view) {
        mAdViews.add(view);
        notifyDataSetChanged();
    }

    public void shuffleAd() {
        Collections.shuffle(mAdViews);
    }

    public void pause() {
        Glide.with(getContext()).pauseRequests();
    }

    public void resume() {
        Glide.with(getContext()).resumeRequests();
    }
}
