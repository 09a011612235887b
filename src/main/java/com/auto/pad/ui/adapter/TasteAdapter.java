/*
 * Binds each material as a taste choice shown in one of two forms: a checkbox carrying its name
 * and checked flag, or a plain label with the same name. Both views always get the name, so a
 * recycled row that switches form still shows the right text.
 */
package com.auto.pad.ui.adapter;

import android.text.TextUtils;

import com.auto.pad.R;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TasteAdapter extends BaseQuickAdapter<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO, BaseViewHolder> {
    public TasteAdapter(List<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> list) {
        super(R.layout.layout_taste_item_new_1024x768, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO item) {
        // An isApply value that is non-empty and not "0" hides the checkbox and shows the label;
        // null, empty or "0" shows the checkbox. setGone here takes true to mean visible.
        if (!TextUtils.isEmpty(item.getIsApply()) && !item.getIsApply().equals("0")) {
            helper.setGone(R.id.cb_taste, false);
            helper.setGone(R.id.tv_taste_hint, true);
        } else {
            helper.setGone(R.id.cb_taste, true);
            helper.setGone(R.id.tv_taste_hint, false);
        }
        helper.setText(R.id.cb_taste, item.getMaterialName()+"");
        helper.setChecked(R.id.cb_taste, item.isCheckBox());
        helper.addOnClickListener(R.id.cb_taste);
        helper.setText(R.id.tv_taste_hint, item.getMaterialName()+"");
    }
}
