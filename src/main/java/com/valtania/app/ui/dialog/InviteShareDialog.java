/*
 * Collects the share title, description and URL into one ShareData through chained setters. It
 * shows a bottom sheet with two share buttons and a cancel button. Every click first dismisses the
 * sheet; the share buttons then pass the same data and the optional listener to UmengClient.share
 * with their own platform, while cancel does nothing more. setShareLogo only loads the logo into
 * the sheet's image view and does not put it into the share data.
 */
package com.valtania.app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jiusen.base.BaseDialog;
import com.jiusen.umeng.Platform;
import com.jiusen.umeng.UmengClient;
import com.jiusen.umeng.UmengShare;
import com.valtania.app.R;

/**
 * Offers WeChat and QQ for sharing the invite link through the share stand-in.
 */
public final class InviteShareDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final Activity mActivity;
        private final UmengShare.ShareData mData;
        private UmengShare.OnShareListener mListener;

        public Builder(Activity activity) {
            super(activity);
            mActivity = activity;
            mData = new UmengShare.ShareData();
            setContentView(R.layout.dialog_invite_share);
            setGravity(Gravity.BOTTOM);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setOnClickListener(R.id.tv_share_wechat, R.id.tv_share_qq, R.id.tv_share_cancel);
        }

        public Builder setShareTitle(String title) {
            mData.setShareTitle(title);
            return this;
        }

        public Builder setShareDescription(String description) {
            mData.setShareDescription(description);
            return this;
        }

        public Builder setShareLogo(String logo) {
            // findViewById works here because the constructor has already set the content view;
            // Glide with the activity ties the load to the activity's lifecycle.
            Glide.with(mActivity).load(logo).into((ImageView) findViewById(R.id.iv_share_logo));
            return this;
        }

        public Builder setShareUrl(String url) {
            mData.setShareUrl(url);
            return this;
        }

        public Builder setListener(UmengShare.OnShareListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Dismissing before any branch means cancel needs no branch of its own.
            dismiss();
            if (view.getId() == R.id.tv_share_wechat) {
                UmengClient.share(mActivity, Platform.WECHAT, mData, mListener);
            } else if (view.getId() == R.id.tv_share_qq) {
                UmengClient.share(mActivity, Platform.QQ, mData, mListener);
            }
        }
    }
}
