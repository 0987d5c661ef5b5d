/*
 * Binds book items to holders that show the cover, title and author, loading the cover through
 * Glide behind a placeholder colour. The layout is chosen at construction and defaults to grid
 * cells. Through the protected constructor, subclasses reuse the same binding with another layout.
 */
package com.valtania.app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.valtania.app.R;
import com.valtania.app.bean.AnimeBean;
import com.valtania.app.common.MyAdapter;

/**
 * Books of a column as grid cells: cover, title and author.
 */
public class StackRoomMoreBookListAdapter extends MyAdapter<AnimeBean, RecyclerView.ViewHolder> {

    /**
     * Each ViewHolder reads this when it is created, so the view ids bound there must exist in
     * whichever layout is passed.
     */
    private final int mLayoutId;

    public StackRoomMoreBookListAdapter(Context context) {
        this(context, R.layout.sa_item_book_grid);
    }

    protected StackRoomMoreBookListAdapter(Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
    }

    @Override
    public StackRoomMoreBookListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StackRoomMoreBookListAdapter.ViewHolder();
    }

    final class ViewHolder extends MyAdapter.ViewHolder {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_author)
        TextView tvAuthor;

        ViewHolder() {
            super(mLayoutId);
        }

        @Override
        public void onBindView(int position) {
            AnimeBean bean = getItem(position);
            tvTitle.setText(bean.getTitle());
            tvAuthor.setText(bean.getAuthor());
            // Loading with the image view's own context ties the request to the lifecycle of that
            // context.
            Glide.with(ivCover.getContext()).load(bean.getCoverpic())
                    .placeholder(R.color.sa_cover_bg).into(ivCover);
        }
    }
}
