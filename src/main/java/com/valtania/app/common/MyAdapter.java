/*
 * Base RecyclerView adapter that owns its item list and leaves drawing each row to a subclass of
 * the inner ViewHolder. setData replaces the list and refreshes the view, and getItemCount and
 * getItem read from that list. Each holder inflates its own layout, binds its views, and passes
 * row clicks with the row's position to the adapter's item click listener, if one is set.
 */
package com.valtania.app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jiusen.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter holding its data; holders inflate a layout, bind ButterKnife and draw a row in onBindView.
 */
public abstract class MyAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<VH> {

    /**
     * Never null, because setData swaps in an empty list for null; an empty list makes
     * getItemCount return 0 instead of failing.
     */
    private List<T> mData = new ArrayList<>();

    public MyAdapter(Context context) {
        super(context);
    }

    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Every holder is cast to the inner ViewHolder, so onCreateViewHolder must return subclasses
     * of it.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        ((ViewHolder) holder).onBindView(position);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(int layoutId) {
            super(LayoutInflater.from(getContext()).inflate(layoutId, getRecyclerView(), false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public abstract void onBindView(int position);

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = getOnItemClickListener();
            if (listener != null) {
                listener.onItemClick(getRecyclerView(), itemView, getLayoutPosition());
            }
        }
    }
}
