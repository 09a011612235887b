/*
 * Base class for the app's screens. Before creation it localizes the context and may rescale
 * density. On create it inflates the 1024x768 layout, binds views and registers with the activity
 * stack, then runs the subclass hooks in the order findView, setListener, applyData before wiring
 * the logo. On resume it hides the status, notification and navigation bars and tracks visibility.
 * It also offers shared helpers: a centred long toast, a lazily created loading dialog, 60 s and
 * 30 s countdowns sharing one isTimer flag, language switching and update checks against the
 * configured server.
 */
package com.auto.pad.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auto.pad.R;
import com.auto.pad.base.BaseApplication;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.manager.LanguageManager;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.type.PADType;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.widget.LoadingDialog;
import com.auto.pad.update.CustomUpdateChecker;
import com.auto.pad.update.CustomUpdateParser;
import com.auto.pad.update.CustomUpdatePrompter;
import com.auto.pad.utils.DateUtil;
import com.auto.pad.utils.EDensityUtils;
import com.auto.pad.utils.L;
import com.auto.pad.utils.LanguageUtil;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.Util;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.xuexiang.xupdate.XUpdate;

import java.util.Timer;

/**
 * Activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Created on the first showLoading and reused after that; until then it is null, which
     * hideLoading treats as nothing to hide.
     */
    public LoadingDialog mLoading;
    /**
     * These bindings are optional: a layout without the id leaves the field null, so every use
     * checks for null first.
     */
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.img_logo)
    ImageView mImageLogo;
    @BindView(R.id.img_logo_cute)
    ImageView mImageLogoCute;
    private ToastUtils mToastCenter;
    private Timer mTimer;

    /**
     * True from onResume until onStop or onDestroy, so callers can tell whether the screen is
     * currently shown.
     */
    private boolean isVisible = false;

    public boolean isVisible() {
        return isVisible;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped with the saved language before the activity attaches, so every
        // resource loaded from creation on uses that locale, the first inflation included.
        newBase = LanguageUtil.INSTANCE.updateContextConfiguration(newBase, LanguageUtil.INSTANCE.getSelectedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density is rescaled for every display type except TYPE_QZ. It has to happen before
        // setContentView so the layout inflates with the adjusted metrics.
        if (!ConfigManager.INSTANCE.getConfig().getDisplayType().equals(PADType.TYPE_QZ.getType()))
            EDensityUtils.setDensity(this);
        L.d("分辨率->" + EDensityUtils.getMetricPixels(BaseApplication.app));
        setContentView(getLayoutResIdRK3288_1024x768());
        // Binding must follow setContentView, because the optional views are looked up in the
        // inflated window.
        ButterKnife.bind(this);
        ActivityManager.getInstance().addActivity(this);
        // The hooks run after binding, so subclasses already have their bound views when findView
        // is called.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // The bars are hidden again on every resume because returning from another screen can
        // bring them back. With immersive sticky, a swipe shows the navigation bar only briefly
        // before it hides again.
        BarUtils.setNotificationBarVisibility(false);
        BarUtils.setStatusBarVisibility(this, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isVisible = false;
        // Both countdowns are cancelled so their callbacks don't reach a destroyed activity.
        cancelTimer();
    }

    private void init() {
        findView();
        setListener();
        applyData();
        initClickLogo();
    }

    protected abstract void applyData();

    protected abstract void setListener();

    protected abstract void findView();

    public abstract int getLayoutResId();

    //横屏 1024x768
    public abstract int getLayoutResIdRK3288_1024x768();

    public void updateVersionInfo() {
        if (mTvVersion != null) {
            mTvVersion.setText("52602211");
        }
    }

    /**
     * When Util.isExitProcess accepts the tap time, all tracked activities are closed, and 500 ms
     * later the process is ended. The delay gives the closing activities time to finish first.
     */
    public void initClickExit() {
        if (mTvVersion != null) {
            mTvVersion.setOnClickListener(view -> {
                long timer = Util.secondTime();
                if (Util.isExitProcess(timer)) {
                    ActivityManager.getInstance().exit();
                    RxTimer.getInstance().timer("clickExit", 500, aLong -> {
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    });
                }
            });
        }
    }

    /**
     * Shows the cute logo only when the config enables it. A tap on the main logo that
     * Util.isExitProcessLogo accepts shows a diagnostic toast with the app version, time,
     * equipment number, name, address and websocket URL. With no pad device data the toast text is
     * empty.
     */
    public void initClickLogo() {
        if (mImageLogoCute != null) {
            mImageLogoCute.setVisibility(ConfigManager.INSTANCE.isCuteLogo() ? View.VISIBLE : View.GONE);
        }
        if (mImageLogo != null) {
            mImageLogo.setOnClickListener(view -> {
                long timer = Util.secondTime();
                if (Util.isExitProcessLogo(timer)) {
                    StringBuilder text = new StringBuilder();
                    PadDeviceBean padDeviceBean = DepositSituationManager.getInstance().getPadDevice();
                    if (padDeviceBean != null) {
                        if (padDeviceBean.getData() != null) {
                            PadDeviceBean.DataDTO data = padDeviceBean.getData();
                            text.append(AppUtils.getAppVersionName()).append("\n");
                            text.append("时间: " + DateUtil.getPaymentTime()).append("\n");
                            text.append("编号: " + data.getEquipmentNum()).append("\n");
                            text.append("名称: " + data.getEquipmentName()).append("\n");
                            text.append("地址: " + data.getAddress()).append("\n");
                            text.append("服务器: " + ConfigManager.INSTANCE.getConfig().getWsUrl());
                        }
                    }
                    showToast(text + "");
                }
            });
        }
    }

    /**
     * The toast is configured once as long and centred, then reused for every later message.
     */
    public void showToast(String msg) {
        if (mToastCenter == null) {
            mToastCenter = ToastUtils.make();
            mToastCenter.setDurationIsLong(true);
            mToastCenter.setGravity(Gravity.CENTER, 0, 0);
        }
        mToastCenter.show(msg);
    }

    private long mStart;

    /**
     * 显示loading
     */
    public void showLoading() {
        if (!isDialogAvailable()) {
            createDialog();
        }
        mLoading.showLoadingDialog();
        mStart = System.currentTimeMillis();
    }


    /**
     * 隐藏loading Dialog
     */
    public void hideLoading() {
        if (isDialogAvailable()) {
            mLoading.hideLoadingDialog();
        }
    }


    private boolean isDialogAvailable() {
        return mLoading != null;
    }

    private void createDialog() {
        mLoading = new LoadingDialog(this, "haha");
    }

    CountDownTimer countDownTimer;
    CountDownTimer countDownTimer30;
    boolean isTimer = false;

    /**
     * Starts or restarts the 60 s countdown with one-second ticks. Both countdowns are cancelled
     * first, so only one runs at a time. The timer object is built only on the first call, so it
     * keeps the first onClickTimer passed, and later calls restart it with that same callback.
     */
    public void startTimer(BaseInterface.OnClickTimer onClickTimer) {
        isTimer = true;
        cancelTimer();
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60_000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The tick gets the remaining milliseconds: 59500 ms left logs value 59,
                    // because the int division truncates. The flag is normally cleared by onFinish
                    // rather than by a zero tick.
                    if (millisUntilFinished > 0) {
                        isTimer = true;
                    } else {
                        isTimer = false;
                    }

                    if (onClickTimer != null) {
                        onClickTimer.onTick(millisUntilFinished);
                    }
                    L.d("countDownTimer -> onTick" + " - millisUntilFinished->" + millisUntilFinished + ", value-> " + (int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    isTimer = false;
                    if (onClickTimer != null) {
                        onClickTimer.onFinish();
                    }
                    L.d("countDownTimer -> onFinish()");
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Works like startTimer but runs for 30 s. It shares isTimer, cancels the 60 s timer as well,
     * and also keeps the callback it was first built with.
     */
    public void startTimer30(BaseInterface.OnClickTimer onClickTimer) {
        isTimer = true;
        cancelTimer();
        if (countDownTimer30 == null) {
            countDownTimer30 = new CountDownTimer(30_000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished > 0) {
                        isTimer = true;
                    } else {
                        isTimer = false;
                    }

                    if (onClickTimer != null) {
                        onClickTimer.onTick(millisUntilFinished);
                    }
                    L.d("countDownTimer -> onTick" + " - millisUntilFinished->" + millisUntilFinished + ", value-> " + (int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    isTimer = false;
                    if (onClickTimer != null) {
                        onClickTimer.onFinish();
                    }
                    L.d("countDownTimer -> onFinish()");
                }
            };
        }
        countDownTimer30.start();
    }

    /**
     * cancel does not run onFinish, so isTimer keeps its last value and no callback learns that
     * the countdown stopped.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (countDownTimer30 != null) {
            countDownTimer30.cancel();
        }
    }

    /**
     * Cancels the 60 s countdown and calls its onFinish directly. This clears isTimer and fires
     * the callback once.
     */
    public void finishTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * 同步语言设置
     */
    public void changeLanguage() {
        String language = LanguageManager.INSTANCE.getLanguageCurrentLanguage();
        String country = LanguageManager.INSTANCE.getLanguageCurrentCountry();
        LanguageManager.INSTANCE.changeLanguage(this, language, country);
        L.d("setLanguage: " + country + "," + language);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        L.dw("checkUpdate");
        // The update endpoint is the configured base URL plus a fixed path, fetched by GET. The
        // custom classes parse and check the result, and the prompter shows its dialog through
        // this activity's fragment manager.
        String url = ConfigManager.INSTANCE.getConfig().getBaseUrl() + "system/appVersion/queryVersion";
        XUpdate.newBuild(BaseApplication.app)
                .updateUrl(url)
                .updateParser(new CustomUpdateParser())
                .updatePrompter(new CustomUpdatePrompter(this, getSupportFragmentManager()))
                .updateChecker(new CustomUpdateChecker())
                .isGet(true)//get请求
                .update();
    }

    /**
     * The choice is saved before recreating, because the recreated activity localizes its context
     * in attachBaseContext from the selected language. Updating the current resources first covers
     * any lookups made before recreate takes effect.
     */
    public void switchLanguage(String language) {
        LanguageUtil.INSTANCE.saveSelectedLanguage(this, language);
        Context context = LanguageUtil.INSTANCE.updateContextConfiguration(this, language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Resources res = getResources();
        res.updateConfiguration(configuration, resources.getDisplayMetrics());
        recreate();
    }
}
