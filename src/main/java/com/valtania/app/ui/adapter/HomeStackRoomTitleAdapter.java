/*
 * Shows a list of string titles as buttons and marks one selected position. setSelectedIndex
 * rebinds the old and new positions, and onBindView picks the style from that match: white text on
 * an orange background when selected, black on white otherwise.
 */
package com.valtania.app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valtania.app.R;
import com.valtania.app.common.MyAdapter;

public final class HomeStackRoomTitleAdapter extends MyAdapter<String, RecyclerView.ViewHolder> {
    private OnClickListener mClickListener;
    private int selectedIndex = 0;
    /**
     * Starts equal to selectedIndex, so the first call clears row 0 before highlighting the new
     * one.
     */
    private int lastIndex = 0;

    public HomeStackRoomTitleAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }


    public void setSelectedIndex(int index){
        selectedIndex = index;
        notifyItemChanged(lastIndex);
        notifyItemChanged(selectedIndex);
        lastIndex = index;
    }

    @Override
    public HomeStackRoomTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeStackRoomTitleAdapter.ViewHolder();
    }

    final class ViewHolder extends MyAdapter.ViewHolder{

        @BindView(R.id.tv_title)
        TextView tvTitle;

        ViewHolder() {
            super(R.layout.item_home_stack_title);
        }

        @Override
        public void onBindView(int position) {
            tvTitle.setText(getItem(position));

            if (position == selectedIndex){
                tvTitle.setTextColor(getColor(R.color.white));
                tvTitle.setBackground(getDrawable(R.drawable.btn_go_orange));
            }else {
                tvTitle.setTextColor(getColor(R.color.black));
                tvTitle.setBackground(getDrawable(R.drawable.btn_go_white));
            }
        }
    }

    public interface OnClickListener{

    }
}
