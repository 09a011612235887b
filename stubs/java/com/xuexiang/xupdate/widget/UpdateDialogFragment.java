// Stand-in for XUpdate's UpdateDialogFragment: the update prompt as a DialogFragment (layout
// xupdate_dialog_update). Update downloads with progress and installs; background update
// downloads without the dialog; close dismisses; ignore remembers the version and dismisses.
package com.xuexiang.xupdate.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.auto.pad.R;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    private UpdateEntity mUpdateEntity;
    private IUpdateProxy mIUpdateProxy;
    private UpdateDialogController mController;

    public UpdateDialogFragment setUpdate(UpdateEntity updateEntity, IUpdateProxy updateProxy) {
        mUpdateEntity = updateEntity;
        mIUpdateProxy = updateProxy;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xupdate_dialog_update, container, false);
        if (mUpdateEntity == null || mIUpdateProxy == null) {
            // recreated without its update run: nothing to show
            dismissAllowingStateLoss();
            return view;
        }
        mController = new UpdateDialogController(mUpdateEntity, mIUpdateProxy, this::dismissAllowingStateLoss);
        mController.bind(view, this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mController != null) mController.onClick(v);
    }
}
