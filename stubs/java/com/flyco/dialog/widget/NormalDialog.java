// Stand-in for FlycoDialog's NormalDialog: content plus buttons (texts, colours, style).
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    protected String defaultBtnText(int index) {
        return mContext.getString(index == mBtnNum - 1 ? android.R.string.ok : android.R.string.cancel);
    }
}
