/*
 * Shows a list of image addresses as swipeable, zoomable pages, loading each with Glide into a
 * PhotoView, and closes the host activity when any page is tapped. Each page's view is also its
 * key, so removal and lookup compare the view directly.
 */
package com.valtania.app.ui.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.valtania.app.aop.SingleClick;

import java.util.List;

/**
 *    desc   : 图片查看适配器
 */
public final class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final Activity mActivity;

    /**
     * Held by reference, so the page count follows this list's current size.
     */
    private final List<String> mData;

    public ImagePagerAdapter(Activity activity, List<String> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mActivity);
        photoView.setOnClickListener(this);
        // 加载图片
        Glide.with(container.getContext())
                .load(mData.get(position))
                .into(photoView);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Skipping finish while already finishing avoids a second finish from repeated taps.
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
