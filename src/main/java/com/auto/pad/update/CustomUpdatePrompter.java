package com.auto.pad.update;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.auto.pad.ui.fragment.CustomUpdateDialogFragment;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

/**
 * Shows a found version with CustomUpdateDialogFragment through the given FragmentManager.
 */
public class CustomUpdatePrompter implements IUpdatePrompter {
    private final Activity mActivity;
    private final FragmentManager mFragmentManager;

    public CustomUpdatePrompter(Activity activity, FragmentManager fragmentManager) {
        this.mActivity = activity;
        this.mFragmentManager = fragmentManager;
    }

    @Override
    public void showPrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy) {
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // Allowing state loss: the check can finish while the screen is being saved.
        mFragmentManager.beginTransaction()
                .add(new CustomUpdateDialogFragment().setUpdate(updateEntity, updateProxy), "update_dialog")
                .commitAllowingStateLoss();
    }
}
