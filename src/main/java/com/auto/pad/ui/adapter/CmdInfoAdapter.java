/*
 * Shows each command string as one list row, prefixed with its row position and an arrow.
 */
package com.auto.pad.ui.adapter;

import com.auto.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CmdInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CmdInfoAdapter(List<String> data) {
        super(R.layout.layout_cmd_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The layout position counts from zero, so with no header row the third item "ping" reads
        // "2->ping".
        helper.setText(R.id.tv_cmd_info, helper.getLayoutPosition()+"->"+item);
    }
}
