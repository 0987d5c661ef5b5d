/*
 * Shows a list of string titles and highlights one selected position. setSelectedIndex stores the
 * new position and rebinds both the previously and newly selected rows. Each holder's onBindView
 * compares its position with selectedIndex. A match gets larger dark text and a visible background
 * view; any other row gets smaller grey text with that view gone.
 */
package com.valtania.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valtania.app.R;
import com.valtania.app.common.MyAdapter;

public final class HomeStackRoomChildTitleAdapter extends MyAdapter<String, RecyclerView.ViewHolder> {
    private OnClickListener mClickListener;
    private int selectedIndex = 0;
    /**
     * Remembers the position highlighted last, so the next selection can rebind it and clear its
     * style.
     */
    private int lastIndex = 0;

    public HomeStackRoomChildTitleAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }


    public void setSelectedIndex(int index){
        selectedIndex = index;
        // For example, moving from 2 to 5 rebinds row 2, which now fails the match and loses its
        // highlight, and rebinds row 5, which gains it. lastIndex then becomes 5.
        notifyItemChanged(lastIndex);
        notifyItemChanged(selectedIndex);
        lastIndex = index;
    }

    @Override
    public HomeStackRoomChildTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeStackRoomChildTitleAdapter.ViewHolder();
    }

    final class ViewHolder extends MyAdapter.ViewHolder{

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.view_background)
        View viewBg;

        ViewHolder() {
            super(R.layout.item_home_stack_child_title);
        }

        @Override
        public void onBindView(int position) {
            tvTitle.setText(getItem(position));

            if (position == selectedIndex){
               tvTitle.setTextSize(17);
               tvTitle.setTextColor(Color.parseColor("#FF222222"));
               viewBg.setVisibility(View.VISIBLE);
            }else {
                tvTitle.setTextSize(15);
                tvTitle.setTextColor(Color.parseColor("#FF999999"));
                viewBg.setVisibility(View.GONE);
            }
        }
    }

    public interface OnClickListener{

    }
}
