/*
 * Runs the home screen: a start button plus an advertisement banner that appears after three
 * minutes without a timer reset. Each resume checks the stored device number and token. A missing
 * value sends the user to registration, and in one build environment a disconnected serial link
 * sends them to maintenance; otherwise the ad timer restarts and the presenter verifies
 * registration. Presenter callbacks either redirect to registration or refill the shared banner
 * list. Touches reset the timer at most once every two seconds, and pausing cancels it and hides
 * the banner.
 */
package com.auto.pad.ui.activity;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.auto.pad.BuildConfig;
import com.auto.pad.R;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.model.banner.entity.CustomViewsInfo;
import com.auto.pad.model.banner.holder.BannerHolderCreator;
import com.auto.pad.model.entity.AdvertisementBean;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.model.net.body.RegisterBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.HomePresenter;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.XCSetting;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import serial.utils.ACMCmdBuilder;

public class MainActivity extends BaseActivity implements BaseContract.HomeView
        , View.OnClickListener {
    /**
     * Timer key shared by reStartTimer and onPause; cancelling only works if both use this same
     * string.
     */
    final String ACTION_TIMER_MAIN_ADVERTISEMENT = "Main_Advertisement";

    @BindView(R.id.btn_start_food)
    Button mBtnStartFood;
    @BindView(R.id.xbanner)
    XBanner mXBanner;

    BannerHolderCreator mBannerHolderCreator;
    /**
     * Contents are replaced in place by loadAdvertisementSuccess rather than the field being
     * reassigned, since this reference is handed to the holder creator and the banner.
     */
    List<CustomViewsInfo> mBannerBeans = new ArrayList<>();
    BaseContract.HomePresenter mPresenter;
    /**
     * Written only by isCheck, and only when a touch is accepted.
     */
    private long mLastTime = 0;//最后点击时间

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.activity_main_1024x768;
    }

    @Override
    protected void findView() {
        // applyData and onResume both call the presenter; onDestroy sets it to null, and the timer
        // callback checks for that.
        mPresenter = new HomePresenter(this);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a device-material command over the ACM serial link, using two fixed
                // arguments.
                ACMSerialManager.getInstance().sendCmd(ACMCmdBuilder.buildCmdDeviceMaterial("4D00", "4D01"));
            }
        });

        // updateBannerData uses this creator, so it must exist before banner data is applied.
        mBannerHolderCreator = new BannerHolderCreator(mBannerBeans);
        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Tapping an ad hides the banner and starts a fresh full countdown.
                mXBanner.setVisibility(View.GONE);
                reStartTimer();

            }
        });
        mBtnStartFood.setOnClickListener(this);
        mBtnStartFood.setOnLongClickListener(v -> {
            // Opens the command-test screen only when ENVIRONMENT is 3. Returning true consumes
            // the long press in every environment.
            if (BuildConfig.ENVIRONMENT == 3) {
                AppARouterManager.getInstance().startCmdTestActivity(MainActivity.this);
            }
            return true;
        });
    }

    @Override
    protected void applyData() {
        updateBannerData();
        mPresenter.loadAdvertisement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mXBanner.setVisibility(View.GONE);//onResume 都取消显示广告
        String deviceNumber = XCSetting.getDeviceNumber();
        String deviceToken = XCSetting.getDeviceToken();
        // A missing number or token means the device is unregistered, so the registration screen
        // replaces this one.
        if (TextUtils.isEmpty(deviceNumber) || TextUtils.isEmpty(deviceToken)) {
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        } else {
            // The maintenance screen opens only when all three conditions hold: serial link down,
            // ENVIRONMENT 0, and self check enabled. In any other environment a disconnected link
            // still continues to the timer and verification.
            if (!ACMSerialManager.getInstance().isConnectStatus() && BuildConfig.ENVIRONMENT == 0 && ConfigManager.INSTANCE.getConfig().isDeviceSelfCheck()) {
                AppARouterManager.getInstance().startMaintainActivity(MainActivity.this);
            } else {
                // Runs on every resume because onPause cancels the timer, and registration is
                // re-verified each time.
                reStartTimer();
                mPresenter.loadRegisterDeviceVerification(new RegisterBody(deviceNumber, deviceToken));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this cancel, a countdown left running while paused could fire and show the
        // banner.
        RxTimer.getInstance().cancel(ACTION_TIMER_MAIN_ADVERTISEMENT);
        mXBanner.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter makes a later timer callback skip its work, because doNext checks
        // for null.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //两秒内最多重置一次广告计时
        if (!isCheck()) {
            reStartTimer();
        }
        // The event always reaches the base class, whether or not the timer was reset.
        return super.onTouchEvent(event);
    }

    /**
     * 距上次记录不足两秒时返回 true，否则记录当前时间并返回 false
     */
    public synchronized boolean isCheck() {
        // For example, with mLastTime 10000, a touch at 11500 gives 1500 < 2000 and is rejected
        // without any update. A touch at 12000 gives 2000, is accepted, and stores 12000. Uptime
        // is used, so wall-clock changes do not affect the window.
        long nowTime = SystemClock.uptimeMillis();
        if (nowTime - mLastTime < 2000) {
            return true;
        }
        mLastTime = nowTime;
        return false;
    }

    /**
     * 更新首页广告数据
     */
    private void updateBannerData() {
        // Auto-play is on only with two or more items, so a single ad stays still.
        mXBanner.setAutoPlayAble(mBannerBeans.size() > 1);
        mBannerHolderCreator.setBannerData(mBannerBeans);
        mXBanner.setBannerData(mBannerBeans, mBannerHolderCreator);
    }

    @Override
    public void showLoadingView() {
        showLoading();

    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start_food) {
            L.dw("startCategoryActivity-> btn_start_food");
            AppARouterManager.getInstance().startCategoryActivity(MainActivity.this);
        }
    }

    @Override
    public void onLoadRegisterDeviceVerificationSuccess(PadDeviceBean bean) {
        // A null response, null data or an empty equipment code all count as unregistered. Only a
        // non-empty code keeps this screen.
        if (bean == null || bean.getData() == null) {
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        } else {
            if (TextUtils.isEmpty(bean.getData().getEquipmentCode())) {
                AppARouterManager.getInstance().startRegisterDeviceActivity(this);
                ActivityManager.getInstance().finishActivity(this);
            }
        }
    }

    @Override
    public void onLoadRegisterDeviceVerificationFail(int code, String msg) {
        // Only code 5006 redirects. Clearing the stored token also makes the next onResume treat
        // the device as unregistered. Any other code leaves the screen as it is.
        if (code == 5006) {
            AppARouterManager.getInstance().startRegisterDeviceActivity(MainActivity.this);
            ActivityManager.getInstance().finishActivity(this);
            XCSetting.saveDeviceToken("");
        }
    }

    @Override
    public void loadAdvertisementSuccess(AdvertisementBean bean) {
        // Null entries are skipped. The banner list is replaced only if at least one entry
        // remains, so an empty response keeps the previous ads.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            List<CustomViewsInfo> list = new ArrayList<>();
            for (AdvertisementBean.DataDTO dataDTO : bean.getData()) {
                if (dataDTO != null) {
                    CustomViewsInfo customViewsInfo = new CustomViewsInfo(dataDTO.getUrl());
                    list.add(customViewsInfo);
                }
            }
            if (list.size() > 0) {
                mBannerBeans.clear();
                mBannerBeans.addAll(list);
                updateBannerData();
            }
        }
    }

    @Override
    public void loadAdvertisementFail(int code, String msg) {

    }


    public void reStartTimer() {
        // Cancelling first keeps a single countdown under this key, so each call restarts the full
        // delay.
        RxTimer.getInstance().cancel(ACTION_TIMER_MAIN_ADVERTISEMENT);
        // The delay is 3 * 60 * 1000 = 180000 ms, which is three minutes.
        RxTimer.getInstance().timer(ACTION_TIMER_MAIN_ADVERTISEMENT, 3 * 60 * 1000, new RxTimer.IRxNext() {
            @Override
            public void doNext(long number) {
                // When the countdown fires, the ads reload and the banner shows. The null check
                // skips this once onDestroy has released the presenter.
                if (mPresenter != null) {
                    mPresenter.loadAdvertisement();
                    mXBanner.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
