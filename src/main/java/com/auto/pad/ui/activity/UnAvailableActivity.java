/*
 * Shows the page for a device the platform has switched off, and waits for a remote command to
 * leave it. onCreate registers with EventBus and onDestroy unregisters. While registered,
 * onMessage returns to the welcome page when the page is visible and receives the CONTROL_4207
 * remote control message. applyData chooses which of two images to show from the stored
 * availability command.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.constant.Constants;
import com.auto.pad.constant.RemoteControlEnum;
import com.auto.pad.model.event.EventQuery;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.utils.L;
import com.auto.pad.utils.XCSetting;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

/**
 * desc:不可用页面
 */
public class UnAvailableActivity extends BaseActivity {

    /**
     * Both images are looked up as optional views, so either may be null when the layout lacks
     * that id, which is why applyData checks each before use.
     */
    @BindView(R.id.img_repose)
    ImageView mImgRepose;
    @BindView(R.id.img_repose_chunjie)
    ImageView mImgReposeChunJie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        L.dw("进入 禁用页面(Unavailable)");
        //初始化点击退出代码
        initClickExit();
        //初始化版本号数据代码
        updateVersionInfo();

    }

    @Subscribe
    public void onMessage(EventQuery eventQuery) {
        // Events that arrive while the page is not visible are dropped, so only the page on screen
        // navigates away.
        if (!isVisible()) {
            return;
        }
        if (eventQuery.getMsgType() == Constants.MAIN_DEVICE_REMOTE_CONTROL && eventQuery.getMessage().equals(RemoteControlEnum.CONTROL_4207.getControl())){
            // The welcome page runs the startup checks again, including the availability check
            // that led here, and this page then finishes.
            AppARouterManager.getInstance().startWelcomeActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void findView() {

    }

    @Override
    protected void applyData() {
        // CONTROL_4210 makes only mImgReposeChunJie visible and CONTROL_4211 makes only mImgRepose
        // visible; in both cases the other image is left as the layout set it. Any other command
        // hides both images.
        if (XCSetting.getChangeAvailabilityCmd().equals(RemoteControlEnum.CONTROL_4210.getControl())) {
            if (Objects.nonNull(mImgReposeChunJie)) {
                mImgReposeChunJie.setVisibility(View.VISIBLE);
            }
        } else if (XCSetting.getChangeAvailabilityCmd().equals(RemoteControlEnum.CONTROL_4211.getControl())) {
            if (Objects.nonNull(mImgRepose)) {
                mImgRepose.setVisibility(View.VISIBLE);
            }
        } else {
            if (Objects.nonNull(mImgRepose)) {
                mImgRepose.setVisibility(View.GONE);
            }
            if (Objects.nonNull(mImgReposeChunJie)) {
                mImgReposeChunJie.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_maintain;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.activity_maintain_1024x768;
    }


}
