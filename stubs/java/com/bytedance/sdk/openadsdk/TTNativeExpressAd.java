// Stand-in for the Pangle (bytedance) ad SDK: an express ad rendered as a plain placeholder view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {

    /** Opens a landing page on click; not a download ad. */
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder plays no video, so these callbacks never come. */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    /** The placeholder offers no dislike dialog. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** Only download ads report downloads; the placeholder is not one. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        // This is fixed at 3, whereas the real SDK reports each ad's own interaction type.
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    /** Builds the placeholder; onRenderSuccess hands it over, onAdShow follows when it is attached. */
    public void render() {
        // Unlike the real SDK, this never calls onRenderFail. It builds a grey "AD" text view
        // sized from the slot, 90dp high when no height was set.
        TTAdNative.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setText("AD");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0x60, 0x7D, 0x8B));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    slot.expressWidth > 0 ? (int) (slot.expressWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) ((slot.expressHeight > 0 ? slot.expressHeight : 90) * density)));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE);
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (listener != null) listener.onAdShow(v, INTERACTION_TYPE_LANDING_PAGE);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {

        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
