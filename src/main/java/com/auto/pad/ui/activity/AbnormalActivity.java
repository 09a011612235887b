/*
 * An activity that only inflates the activity_abnormal layout, using it for both the default and
 * the RK3288 1024x768 variant. Its view lookup, listener and data hooks do nothing, and onCreate
 * just defers to the base class.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity;

public class AbnormalActivity extends BaseActivity {

    @Override
    protected void applyData() {

    }

    @Override

    protected void findView() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_abnormal;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.activity_abnormal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
