/*
 * Draws an inflated layout as a Drawable by rendering the view into an offscreen bitmap and
 * copying that bitmap to the canvas at the drawable's bounds. updateText changes the layout's
 * text, repaints the bitmap and invalidates the drawable so its host redraws it. Size comes from
 * one unspecified measure at construction and is never recomputed.
 */
package com.valtania.app.jsReader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtania.app.R;

public class CustomThumbDrawable extends Drawable {
    private final View view;
    private final TextView textView;
    private final Bitmap bitmap;
    private final Canvas bitmapCanvas;

    public CustomThumbDrawable(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_custom_seekbar_thumb, null);
        // With UNSPECIFIED specs the view reports its natural size, which then fixes the bitmap
        // and intrinsic size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        textView = view.findViewById(R.id.tv_time);
        view.draw(bitmapCanvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clamping uses the text view's width, not the bitmap's; with width 80 and left 10, left
        // becomes 40.
        int width = this.textView.getMeasuredWidth();
        int left = getBounds().left;
        int right = getBounds().right;
        int top = getBounds().top;
        // Keep the thumb bitmap inside the canvas horizontally
        if (left < width / 2) left = width / 2;
        if (right > canvas.getWidth()) left = canvas.getWidth() - width / 2 - 50;
        canvas.drawBitmap(this.bitmap, left, top, null);
    }

    @Override
    public int getIntrinsicWidth() {
        return view.getMeasuredWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return view.getMeasuredHeight();
    }

    public void updateText(String text) {
        textView.setText(text);
        // Without repainting, the bitmap keeps the old text; layout is not redone, so the bitmap
        // size stays unchanged.
        view.draw(bitmapCanvas);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
