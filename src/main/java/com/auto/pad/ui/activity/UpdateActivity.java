/*
 * Declares an update page that finds no views, applies no data and sets no listeners; it only
 * supplies its layout.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity;

/**
 * desc:升级页面
 */
public class UpdateActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void applyData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_update;
    }

    /**
     * The 1024x768 variant reuses the same layout as the default.
     */
    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.activity_update;
    }
}
