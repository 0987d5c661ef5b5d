/*
 * Gives adapters the Context passed to the constructor, color and drawable lookups through
 * ContextCompat with that Context, one item click listener, and the RecyclerView the adapter is
 * attached to. That view is stored on attach and cleared on detach, so getRecyclerView returns
 * null before attach and after detach.
 */
package com.jiusen.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base: context, resources for holders and the item click listener.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener. Nothing in this class calls it, so subclasses read it
        // back through getOnItemClickListener when a row is tapped.
        mItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only one RecyclerView is remembered. Attaching to a second view overwrites the first,
        // and any detach sets the field to null.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
