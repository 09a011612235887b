/*
 * Runs one production order on screen. It registers a progress callback with ProductionManager,
 * builds a production command from the order's PayEntity and sends it over the ACM serial link,
 * then shows progress, temperatures and a video while it waits. Progress arrives two ways, as
 * codes through onProductionProcess and as EventQuery events from EventBus, and both meet in
 * mProcess. A one-second check watches lastTime, which each progress code refreshes, and reports a
 * failure through the presenter after more than 35 silent seconds; an order that cannot start is
 * reported the same way. A finish code, or either report answer, closes the screen and opens the
 * result screen, with true only for the finish code.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.Constants;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.device.serial.acm.manager.ProductionManager;
import com.auto.pad.manager.LanguageManager;
import com.auto.pad.manager.MediaPlayerManager;
import com.auto.pad.manager.cotrol.VideoControlVideoView;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.model.event.EventQuery;
import com.auto.pad.model.event.EventWear;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.body.ProductionReportBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.ProductionPresenter;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.ui.widget.StripedProgressBar;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.EDensityUtils;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.Util;
import com.blankj.utilcode.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import serial.CommandInfo;
import serial.utils.ACMCmdBuilder;

public class ProductionActivity extends BaseActivity implements BaseContract.ProductionView {

    @BindView(R.id.arcProgressBarPot)
    ArcProgressBar mArcProgressBarPot;
    @BindView(R.id.arcProgressBarCake)
    ArcProgressBar mArcProgressBarCake;
    @BindView(R.id.video_player)
    VideoView mVideoPlayer;
    @BindView(R.id.stripe_progress_bar)
    StripedProgressBar mStripedProgressBar; // 进度条
    @BindView(R.id.tv_temperature)
    TextView mTvTemperature;//温度
    @BindView(R.id.linear_process_en)
    LinearLayout mLinearProcessEn;
    @BindView(R.id.linear_process_zh)
    LinearLayout mLinearProcessZh;
    private VideoControlVideoView mVideoControl;

    private String mOrderId;

    BaseContract.ProductionPresenter mPresenter;

    private PayEntity mPayEntity;

    private String mProId;
    private CommandInfo commandInfo;
    private String mAisle;

    /**
     * Last progress in percent, starting at 5; setProductionProcess only raises it, and
     * onMessage(EventQuery) uses it both as the fallback value and to skip repeats.
     */
    int mProcess = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the subscriber methods are in place before
        // the base class setup runs; onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppData.sIsFirstMake is app-wide state cleared before doFirstMake, so doFirstMake runs
        // once each time the flag is set, not on every resume.
        if (AppData.sIsFirstMake) {
            AppData.sIsFirstMake = false;
            MediaPlayerManager.INSTANCE.doFirstMake();
        }
        // onStop releases the presenter; a screen that comes back needs it to report.
        if (mPresenter == null) {
            mPresenter = new ProductionPresenter(this);
        }
        // mVideoControl is created in findView, so this relies on findView having run before the
        // first resume.
        mVideoControl.startVideoPlayer();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop and onDestroy both release the presenter, and onResume makes it again. The null
        // check keeps the second call from releasing it twice.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        mVideoControl.stopVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Both timers are cancelled by their tags so no tick reaches a destroyed activity, and the
        // production callback is removed so no later code reaches it.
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
        // Made here as well as in onResume; the null check in onResume keeps a second presenter
        // from replacing this one.
        mPresenter = new ProductionPresenter(this);
        mOrderId = getIntent().getStringExtra("intent_order_id");
        mVideoControl = new VideoControlVideoView(mVideoPlayer);
        String videoPath = "";
        // The clip is picked by screen resolution: the 1920x1080 clip on that screen, the 1024x768
        // clip on any other.
        if (EDensityUtils.isScreenResolution1920x1080()) {
            videoPath = "android.resource://" + getPackageName() + "/" + R.raw.production_1920x1080;
        } else {
            videoPath = "android.resource://" + getPackageName() + "/" + R.raw.production_1024x768;
        }
        mVideoControl.setVideo(videoPath, true);
    }

    @Override
    protected void setListener() {
        // The returned id is what later progress codes, the command and removeInterface are
        // matched by; an empty id makes applyData report a failure instead of starting.
        mProId = ProductionManager.getInstance().addProduction(mOrderId, onProductionProcess);
        mPayEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");
    }

    @Override
    protected void applyData() {
        // Both values from setListener must be present to send; otherwise a failure report with
        // status 2 goes out, no command is sent, and the presenter's answer closes the screen.
        if (TextUtils.isEmpty(mProId) || mPayEntity == null) {
            L.dw("mProId-> " + mProId + ", orderId->" + mOrderId + ", mPayEntity->" + mPayEntity);
            mPresenter.loadProduction(new ProductionReportBody(mOrderId, 2, "制作通道被占用"));
            return;
        }
        String lang = LanguageManager.INSTANCE.getLanguageCurrentLanguage();

        // Exactly one step layout is shown: the Chinese one for language "zh", the English one for
        // every other value.
        if (lang.equals("zh")) {
            mLinearProcessZh.setVisibility(View.VISIBLE);
            mLinearProcessEn.setVisibility(View.GONE);
        } else {
            mLinearProcessEn.setVisibility(View.VISIBLE);
            mLinearProcessZh.setVisibility(View.GONE);
        }


        L.dw("mPayEntity->" + mPayEntity);

        // Kept in a field because getProductionCMD returns this same object to whoever holds the
        // callback; it carries the production id, the taste and ingredients with their aisles, and
        // the default materials.
        commandInfo = ACMCmdBuilder.buildCmdProduction(mProId, mPayEntity.getTaste(), mPayEntity.getTasteAisle(), mPayEntity.getIngredients(), mPayEntity.getIngredientsAisle(), mPayEntity.getDefaultMaterialList());

        L.dw("开始制作 - mOrderId -> " + mOrderId + ", 指令-> " + DataHelper.hexToStringFill(commandInfo.getCommandData()));
        ACMSerialManager.getInstance().sendCmd(commandInfo);

        // The silence check starts only once the command is sent; the bar then animates to 30
        // percent over 2000 ms, while mProcess stays at its own value.
        startCheck();
        mStripedProgressBar.animateProgress(0.3f, 2000);
    }

    /**
     * Callback registered in setListener; it can be called with other productions' ids, so each
     * call is first filtered by proId.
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

            // A finish code ends the run as a success: the silence check and the callback go first
            // so no later tick or code reaches a closing screen, then the result screen opens with
            // true.
            if (isFinishCode(processCode)) {
                cancelCheck();
                L.d("需要移除监听信息-> " + processCode);
                ProductionManager.getInstance().removeInterface(mProId);
                ActivityManager.getInstance().finishActivity(ProductionActivity.this);
                AppARouterManager.getInstance().startProductionResultActivity(ProductionActivity.this, true);
            } else {
                // Any other code becomes a percentage and is recorded, which also refreshes the
                // silence timer.
                int process = DataHelper.getProductionProcess(processCode);
                setProductionProcess(process, processCode);
            }
        }

        @Override
        public CommandInfo getProductionCMD() {
            // Null until applyData builds the command.
            return commandInfo;
        }
    };

    /**
     * Temperature updates from EventBus, ignored while isVisible() is false.
     */
    @Subscribe
    public void onMessage(EventWear wear) {
        if (!isVisible()) {
            return;
        }
        if (wear.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_POT) {
            if (mArcProgressBarPot != null) {
                // Util.calculateProcess scales the reading between AppData.sMinTemperature and
                // AppData.sMaxTemperature for the arc, while the label shows the raw reading with
                // a degree sign.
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
        } else if (wear.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_AMBIENT) {
            // The ambient reading is shown as plain text with no scaling.
            if (mTvTemperature != null) {
                mTvTemperature.setText(wear.getMessage() + "");
            }
        }
    }

    @Subscribe
    public void onMessage(EventQuery query) {
        if (!isVisible()) {
            return;
        }

        L.dw("接收制作进度 " + GsonUtils.toJson(query));
        if (query.getMsgType() == Constants.MAIN_DEVICE_REMOTE_PRODUCTION_PROGRESS) {
            int process;
            // 根据不同的屏幕分辨率处理制作进度条
            boolean is1920x1080 = EDensityUtils.isScreenResolution1920x1080();
            if (is1920x1080) {
                process = Util.getCurrentProgress1920(query.getMessage(), mProcess);
            } else {
                process = Util.getCurrentProgress(query.getMessage(), mProcess);
            }
            // Out-of-range results fall back to mProcess. Example: with mProcess 5, a result of 40
            // sets mProcess to 40 and animates to 0.40 over 2000 ms, while a result of 120 becomes
            // 5 and nothing moves.
            if (process <= 0) {
                process = mProcess;
            } else if (process > 100) {
                process = mProcess;
            }
            // Because setProductionProcess can raise mProcess without animating, a value it
            // already stored is skipped here as well.
            if (mProcess == process) {
                return;
            }
            mProcess = process;
            mStripedProgressBar.animateProgress(process * 1.0f / 100, 2000);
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
     * Reports are only sent on failure paths, the start failure and the silence timeout, so this
     * answer means the report went through and the result screen still opens with false.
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
        // Exact, case-sensitive matches on fourteen codes; any other string, including a lowercase
        // form of one of these, goes to the progress branch.
        return code.equals("530B") || code.equals("530C") || code.equals("530D") || code.equals("530E") ||
                code.equals("530F") || code.equals("5310") || code.equals("5311") || code.equals("5312") ||
                code.equals("5314") || code.equals("5315") || code.equals("5316") || code.equals("5317") ||
                code.equals("5318") || code.equals("5330");
    }


    /**
     * Records the time of a progress code in uptime seconds for the silence check and keeps
     * mProcess as a maximum: with mProcess 40, a process of 30 leaves it at 40 and 60 raises it to
     * 60. The bar is not moved here.
     */
    public void setProductionProcess(int process, String processCode) {
        L.d("制作进度-> process -> " + process + " , processCode-> " + processCode);
        lastTime = SystemClock.uptimeMillis() / 1000;
        if (process > mProcess) {
            mProcess = process;
        }

    }

    /**
     * Uptime seconds of the last progress code; 0 means not yet seeded, which
     * checkProductionProcess handles on its first tick.
     */
    long lastTime = 0;
    /**
     * RxTimer tags; each timer is started and cancelled by the same tag, including in onDestroy.
     */
    final String ACTION = "check_production_process";
    final String ACTION_TIMEOUT = "ProductionTimeout";

    private void startCheck() {
        // Calls checkProductionProcess every 1000 ms under the ACTION tag until cancelled.
        RxTimer.getInstance().interval(ACTION, 1000, tick -> {
            checkProductionProcess();
        });
    }

    private void cancelCheck() {
        RxTimer.getInstance().cancel(ACTION);
    }

    private void checkProductionProcess() {
        // With no code yet, the first tick only seeds lastTime, so the 35-second window counts
        // from that tick.
        if (lastTime == 0) {
            lastTime = SystemClock.uptimeMillis() / 1000;
            return;
        }
        long now = SystemClock.uptimeMillis() / 1000;
        // Strictly more than 35 seconds: a last code at uptime 100 s times out on the tick at 136
        // s, not at 135 s.
        if (now - lastTime > 35L) {
            L.dw("是否存在->" + isVisible());
            // Returning without cancelling keeps the check running, so it reports on a later tick
            // once the screen is visible and still silent.
            if (!isVisible()) {

                return;
            }
            // The check and the callback are removed before reporting so neither a second timeout
            // nor a late code acts while the report is out; with no presenter, after onStop,
            // nothing is reported.
            cancelCheck();
            ProductionManager.getInstance().removeInterface(mProId);
            if (mPresenter != null) {
                mPresenter.loadProduction(new ProductionReportBody(mOrderId, 2, "制作超时"));
            }
        }
    }

    /**
     * After 3000 ms under ACTION_TIMEOUT it closes the screen and opens the result screen with
     * false; onDestroy cancels that tag.
     */
    private void startProductionTimeout() {
        RxTimer.getInstance().timer(ACTION_TIMEOUT, 3000, tick -> {
            ActivityManager.getInstance().finishActivity(this);
            AppARouterManager.getInstance().startProductionResultActivity(this, false);
        });
    }

}
