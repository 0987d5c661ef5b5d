/*
 * Supplies the three fixed guide images to a ViewPager, creating one padded image view per page
 * and using that view itself as the page key that destroyItem and isViewFromObject compare
 * against.
 */
package com.valtania.app.ui.pager;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.valtania.app.R;

/**
 * Description:引导页Pager适配器
 */
public final class GuidePagerAdapter extends PagerAdapter {

    /**
     * 引导页图片 id
     */
    private static final int[] DRAWABLES = new int[]{
            R.drawable.bg_guide_1,
            R.drawable.bg_guide_2,
            R.drawable.bg_guide_3};

    @Override
    public int getCount() {
        return DRAWABLES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        AppCompatImageView view = new AppCompatImageView(container.getContext());
        // Converts 50dp of bottom padding to pixels, e.g. 150 px at a density of 3.0, leaving a
        // strip below each image.
        view.setPaddingRelative(
                0,
                0,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, container.getContext().getResources().getDisplayMetrics()));
        view.setImageResource(DRAWABLES[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the added view as its key.
        return view == object;
    }


}
