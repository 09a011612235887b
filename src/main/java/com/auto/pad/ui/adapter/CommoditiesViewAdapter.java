/*
 * Binds each product row into a grid item: the checked state, a status badge, a faded or full
 * image with matching name colours, a name split on '#' into a main and a secondary line, the
 * price and the currency. Checkbox taps go to the adapter's child-click listener. The box only
 * changes on screen when the item's checkBox flag changes and the row is bound again.
 */
package com.auto.pad.ui.adapter;

import android.text.TextUtils;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.utils.PictureUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommoditiesViewAdapter extends BaseQuickAdapter<GetDeviceInfoBean.RowsDTO, BaseViewHolder> {
    public CommoditiesViewAdapter(List<GetDeviceInfoBean.RowsDTO> list) {
        super(R.layout.layout_goods_item_new_1024x768, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDeviceInfoBean.RowsDTO item) {
        helper.setChecked(R.id.checkbox_spicy, item.isCheckBox());
        // Any non-empty status other than "0" shows the status label, switches both name lines to
        // the alternate colour and loads the image at 0.7 opacity. Null, empty or "0" restores the
        // normal look. Both branches set every view, so a recycled row keeps no old styling.
        if (!TextUtils.isEmpty(item.getStatus()) && !item.getStatus().equals("0")) {
            helper.setGone(R.id.tv_status, true);
            helper.setTextColor(R.id.tv_product_name, mContext.getColor(R.color.color_B3012BAF));
            helper.setTextColor(R.id.tv_product_name_assist, mContext.getColor(R.color.color_B3012BAF));
            PictureUtils.loadingPictureAlpha(mContext, helper.getView(R.id.img_pic), item.getUrl(), 0.7f);
        } else {
            helper.setGone(R.id.tv_status, false);
            helper.setTextColor(R.id.tv_product_name, mContext.getColor(R.color.color_012BAF));
            helper.setTextColor(R.id.tv_product_name_assist, mContext.getColor(R.color.color_012BAF));
            PictureUtils.loadingPicture(mContext, helper.getView(R.id.img_pic), item.getUrl());
        }
        // "Beef noodles#Spicy" splits into "Beef noodles" and "Spicy", and "a#b#c" keeps only "a"
        // and "b". "a#" splits to one part, so the whole "a#" goes on the first line and the
        // second line is cleared. A null name prints as "null".
        String[] strArr = null;
        if (!TextUtils.isEmpty(item.getProductName())){
            strArr = item.getProductName().split("#");
        }

        if (strArr != null && strArr.length >= 2) {
            helper.setText(R.id.tv_product_name, strArr[0] + "");
            helper.setText(R.id.tv_product_name_assist, strArr[1] + "");
        } else {
            helper.setText(R.id.tv_product_name, item.getProductName() + "");
            helper.setText(R.id.tv_product_name_assist, "");
        }

        helper.setText(R.id.tv_amount, item.getPrice() + "");
        // The currency label is only overwritten when a global currency is set; otherwise it keeps
        // the text it already has.
        if (!TextUtils.isEmpty(AppData.sCurrency)) {
            helper.setText(R.id.tv_currency, AppData.sCurrency);
        }
        helper.addOnClickListener(R.id.checkbox_spicy);
    }
}
