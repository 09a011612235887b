// Stand-in for FlycoDialog's MaterialDialog: content plus buttons (texts, colours).
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

/**
 * Buttons without text read Cancel, except the last, OK.
 */
public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {
    public MaterialDialog(Context context) {
        super(context);
    }

    @Override
    protected String defaultBtnText(int index) {
        return mContext.getString(index == mBtnNum - 1 ? android.R.string.ok : android.R.string.cancel);
    }
}
