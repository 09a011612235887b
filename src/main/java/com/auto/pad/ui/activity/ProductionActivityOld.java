/*
 * Shows a production run: it registers a progress callback with ProductionManager, plays the
 * 1024x768 video, shows pot and cake temperatures and animates a striped bar. No serial command is
 * built or sent; instead applyData starts a 5-second timer that walks a fixed list of eight
 * process codes and animates the bar from them. Codes from the callback refresh lastTime and raise
 * mProcess, and a one-second check reports a failure after more than 35 silent seconds, then
 * closes the screen 3 seconds later. A finish code opens the result screen with true, and the
 * report answers and the 3-second timer open it with false.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.Constants;
import com.auto.pad.device.serial.acm.manager.ProductionManager;
import com.auto.pad.manager.MediaPlayerManager;
import com.auto.pad.manager.cotrol.VideoControl;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.model.event.EventWear;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.body.ProductionReportBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.ProductionPresenter;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.ui.widget.StripedProgressHorizontalBar;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.Util;
import com.auto.pad.video.SampleCoverVideo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import serial.CommandInfo;

public class ProductionActivityOld extends BaseActivity implements BaseContract.ProductionView {

    @BindView(R.id.arcProgressBarPot)
    ArcProgressBar mArcProgressBarPot;
    @BindView(R.id.arcProgressBarCake)
    ArcProgressBar mArcProgressBarCake;
    @BindView(R.id.video_player)
    SampleCoverVideo mVideoPlayer;
    @BindView(R.id.stripe_progress_bar)
    StripedProgressHorizontalBar mStripedProgressBar;
    private VideoControl mVideoControl;

    private String mOrderId;

    BaseContract.ProductionPresenter mPresenter;

    private PayEntity mPayEntity;

    private String mProId;
    private CommandInfo commandInfo;
    private String mAisle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app-wide flag is cleared before doFirstMake, so it runs once each time the flag is
        // set, not on every resume.
        if (AppData.sIsFirstMake) {
            AppData.sIsFirstMake = false;

            MediaPlayerManager.INSTANCE.doFirstMake();
        }
        // onStop releases the presenter; a screen that comes back needs it to report.
        if (mPresenter == null) {
            mPresenter = new ProductionPresenter(this);
        }
        // Every resume restarts the video and animates the bar to 0.03, whatever mProcess holds;
        // onPause stops the video.
        mVideoControl.startVideoPlayer();
        mStripedProgressBar.animateProgress(0.03f, 2000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoControl.stopVideoPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter is released on stop and made again on resume. onDestroy checks for null
        // before releasing it again.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The timers and the production callback go whether or not onStop has already released
        // the presenter.
        RxTimer.getInstance().cancel("Test");
        RxTimer.getInstance().cancel(ACTION);
        RxTimer.getInstance().cancel(ACTION_TIMEOUT);
        ProductionManager.getInstance().removeInterface(mProId);
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_production;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.fragment_production_1024x768_new;
    }

    @Override
    protected void findView() {
        // Made here as well as in onResume, where the null check keeps this one.
        mPresenter = new ProductionPresenter(this);
        mOrderId = getIntent().getStringExtra("intent_order_id");
        mVideoControl = new VideoControl(mVideoPlayer);
        // The 1024x768 clip is used on every screen.
        String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.production_1024x768;
        mVideoControl.setVideo(videoPath, true);
    }

    @Override
    protected void setListener() {
        // The returned id is what later codes and removeInterface are matched by.
        mProId = ProductionManager.getInstance().addProduction(mOrderId, onProductionProcess);
        mPayEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");
    }

    /**
     * Index into processCodes for the next tick; starting at 1 means the first tick uses "5302",
     * not "5300".
     */
    int index = 1;
    /**
     * Progress in percent, starting at 3, shared by the cycling timer and setProductionProcess.
     */
    int mProcess = 3;

    ArrayList<String> processCodes = new ArrayList<>();

    @Override
    protected void applyData() {
        //test
        processCodes.add("5300");
        processCodes.add("5302");
        processCodes.add("5305");
        processCodes.add("5309");
        processCodes.add("5307");
        processCodes.add("5308");
        processCodes.add("530A");
        processCodes.add("5312");

        // Every 5000 ms: once index reaches the list size it wraps to 0, so with eight codes the
        // ticks use indexes 1 to 7, then 0, 1 and so on.
        RxTimer.getInstance().interval("Test", 5000L, tick -> {
            if (index >= processCodes.size()) {
                index = 0;
            }
            // The current mProcess goes in with the code and the result overwrites it, without the
            // maximum rule setProductionProcess keeps.
            mProcess = Util.getCurrentProgress(processCodes.get(index), mProcess);
            mStripedProgressBar.animateProgress((mProcess * 1.0f) / 100, 2000L);
            index++;
        });
        // The silence check runs alongside the cycling timer from the start.
        startCheck();
    }

    /**
     * Callback registered in setListener; calls for other productions' ids are dropped.
     */
    BaseInterface.OnProductionProcess onProductionProcess = new BaseInterface.OnProductionProcess() {
        @Override
        public void onProcess(String proId, String processCode) {
            if (TextUtils.isEmpty(processCode)) {
                return;
            }
            if (!mProId.equals(proId)) {
                return;
            }
            // A finish code stops the check and removes the callback before closing, then opens
            // the result screen with true.
            if (isFinishCode(processCode)) {
                cancelCheck();
                L.d("需要移除监听信息-> " + processCode);
                ProductionManager.getInstance().removeInterface(mProId);
                ActivityManager.getInstance().finishActivity(ProductionActivityOld.this);
                AppARouterManager.getInstance().startProductionResultActivity(ProductionActivityOld.this, true);
            } else {
                int process = DataHelper.getProductionProcess(processCode);
                setProductionProcess(process, processCode);
            }
        }

        @Override
        public CommandInfo getProductionCMD() {
            return commandInfo;
        }
    };

    /**
     * Only pot and cake temperatures are handled, each scaled between AppData.sMinTemperature and
     * AppData.sMaxTemperature for its arc.
     */
    @Subscribe
    public void onMessage(EventWear wear) {
        if (!isVisible()) {
            return;
        }
        if (wear.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_POT) {
            if (mArcProgressBarPot != null) {
                int progress = Util.calculateProcess(wear.getMessage(), AppData.sMinTemperature, AppData.sMaxTemperature);
                mArcProgressBarPot.setProgress(progress);
                mArcProgressBarPot.setProgressDesc(wear.getMessage() + "°");
            }
        } else if (wear.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_CAKE) {
            if (mArcProgressBarCake != null) {
                int progress = Util.calculateProcess(wear.getMessage(), AppData.sMinTemperature, AppData.sMaxTemperature);
                mArcProgressBarCake.setProgress(progress);
                mArcProgressBarCake.setProgressDesc(wear.getMessage() + "°");
            }
        }
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    /**
     * Reports are only sent on timeout, so this answer opens the result screen with false even
     * though the report went through.
     */
    @Override
    public void onLoadProductionSuccess(BaseBean response) {
        L.dw(mOrderId + "-> 制作状态-> 上报成功");
        ActivityManager.getInstance().finishActivity(this);
        AppARouterManager.getInstance().startProductionResultActivity(this, false);
    }

    @Override
    public void onLoadProductionFail(int code, String msg) {
        ActivityManager.getInstance().finishActivity(this);
        AppARouterManager.getInstance().startProductionResultActivity(this, false);
    }

    // Process codes that mean the production has finished
    private boolean isFinishCode(String code) {
        // Exact, case-sensitive matches on fourteen codes; any other string goes to the progress
        // branch.
        return code.equals("530B") || code.equals("530C") || code.equals("530D") || code.equals("530E") ||
                code.equals("530F") || code.equals("5310") || code.equals("5311") || code.equals("5312") ||
                code.equals("5314") || code.equals("5315") || code.equals("5316") || code.equals("5317") ||
                code.equals("5318") || code.equals("5330");
    }


    //process 进度

    public void setProductionProcess(int process, String processCode) {
        // Records the time of the code in uptime seconds and keeps mProcess as a maximum: with
        // mProcess 40, a process of 30 leaves it at 40 and 60 raises it to 60.
        L.d("制作进度-> process -> " + process + " , processCode-> " + processCode);
        lastTime = SystemClock.uptimeMillis() / 1000L;
        if (process > mProcess) {
            mProcess = process;
        }

    }

    /**
     * Uptime seconds of the last code; 0 means not yet seeded.
     */
    long lastTime = 0;
    /**
     * RxTimer tags, cancelled by the same names in onDestroy.
     */
    final String ACTION = "check_production_process";
    final String ACTION_TIMEOUT = "ProductionTimeout";

    private void startCheck() {
        RxTimer.getInstance().interval(ACTION, 1000L, tick -> {
            checkProductionProcess();
        });
    }

    private void cancelCheck() {
        RxTimer.getInstance().cancel(ACTION);
    }

    private void checkProductionProcess() {
        // With no code yet, the first tick only seeds lastTime, so the window counts from that
        // tick.
        if (lastTime == 0) {
            lastTime = SystemClock.uptimeMillis() / 1000L;
            return;
        }
        long now = SystemClock.uptimeMillis() / 1000L;
        // Strictly more than 35 seconds: a last code at 100 s times out on the tick at 136 s, not
        // at 135 s; while not visible the check keeps running.
        if (now - lastTime > 35L) {
            L.dw("是否存在->" + isVisible());
            if (!isVisible()) {

                return;
            }
            cancelCheck();
            ProductionManager.getInstance().removeInterface(mProId);
            mPresenter.loadProduction(new ProductionReportBody(mOrderId, 2, "制作超时"));
            // The 3000 ms timer closes the screen with false whether or not the report has
            // answered by then.
            startProductionTimeout();
        }
    }

    private void startProductionTimeout() {
        // Opens the result screen with false after 3000 ms; onDestroy cancels this tag.
        RxTimer.getInstance().timer(ACTION_TIMEOUT, 3000L, tick -> {
            ActivityManager.getInstance().finishActivity(this);
            AppARouterManager.getInstance().startProductionResultActivity(this, false);
        });
    }

}
