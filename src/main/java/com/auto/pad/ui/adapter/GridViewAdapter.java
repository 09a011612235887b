/*
 * Binds each material option of a product into a grid cell: its picture, its name on the cell's
 * button and a checkbox that mirrors the item's checked flag. Checkbox taps go to the adapter's
 * child-click listener. The box only changes when that flag changes and the row is bound again.
 */
package com.auto.pad.ui.adapter;

import com.auto.pad.R;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.utils.PictureUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GridViewAdapter extends BaseQuickAdapter<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO, BaseViewHolder> {
    public GridViewAdapter(List<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> list) {
        super(R.layout.layout_taste_item_new_1024x768, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO item) {
        helper.setChecked(R.id.checkbox_spicy, item.isCheckBox());
        PictureUtils.loadingPicture(mContext, helper.getView(R.id.img_pic), item.getUrl());
        // A null material name shows as "null".
        helper.setText(R.id.btn_start_food, item.getMaterialName()+"");
        helper.addOnClickListener(R.id.checkbox_spicy);
    }
}
