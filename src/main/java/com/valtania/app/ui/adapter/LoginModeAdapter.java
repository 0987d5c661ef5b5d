/*
 * Builds one row per MobBean in the adapter's data, each inflated from sa_item_login_mode and
 * bound to its icon and name.
 */
package com.valtania.app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valtania.app.R;
import com.valtania.app.bean.MobBean;
import com.valtania.app.common.MyAdapter;

/**
 * Third-party login buttons: each row shows the MobBean icon and name.
 */
public final class LoginModeAdapter extends MyAdapter<MobBean, RecyclerView.ViewHolder> {

    public LoginModeAdapter(Context context) {
        super(context);
    }

    @Override
    public LoginModeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder; the layout goes to the MyAdapter.ViewHolder
        // constructor instead of being inflated here.
        return new LoginModeAdapter.ViewHolder();
    }

    final class ViewHolder extends MyAdapter.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder() {
            super(R.layout.sa_item_login_mode);
        }

        @Override
        public void onBindView(int position) {
            MobBean bean = getItem(position);
            // getIcon1 is used as a drawable resource id, since setImageResource takes one.
            ivIcon.setImageResource(bean.getIcon1());
            tvName.setText(bean.getName());
        }
    }
}
