/*
 * Binds each VIP package to a list row: day count and price text, a struck-through original price
 * shown only when above zero, a bonus-days label shown only when sday is positive, and a
 * background chosen by the item's isSelect flag.
 */
package com.valtania.app.ui.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtania.app.R
import com.valtania.app.bean.VipHomeBean

class VipPackageAdapter(
    packageList: MutableList<VipHomeBean.PackageBean>
) : BaseQuickAdapter<VipHomeBean.PackageBean, BaseViewHolder>(R.layout.item_vip_charge, packageList) {
    override fun convert(holder: BaseViewHolder, item: VipHomeBean.PackageBean) {
        holder.setText(R.id.day, item.day + "天")
        holder.setText(R.id.money, item.price)

        holder.setVisible(R.id.old_money, item.original_price.toFloat() > 0)
        // Assigning flags replaces all earlier paint flags, leaving only anti-aliasing and
        // strike-through.
        holder.getView<TextView>(R.id.old_money).paint.flags =
            Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG//中划线
        holder.setText(R.id.old_money, item.original_price)
        holder.setVisible(R.id.song, item.sday > 0)
        holder.setText(R.id.song, "送" + item.sday + "天")
        holder.setImageResource(
            R.id.ivBg,
            if (item.isSelect) R.drawable.bg_pakage_select else R.drawable.bg_pakage_white
        )
    }
}
