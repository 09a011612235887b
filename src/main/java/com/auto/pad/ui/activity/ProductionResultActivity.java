/*
 * Shows the result of a production run, counts down to the category screen and, when device
 * self-check is on, reads each material aisle's stock over the serial link and reports it to the
 * server. applyData builds the aisle list from the first device-info row, subscribes to replies
 * under ACTION and sends the first query. Each reply records that aisle's stock and queries the
 * next unfinished one, and the last reply posts the whole list through loadReportMaterial. A
 * 10-second timer, restarted on every reply, ends the wait if the device stays silent, and
 * isContinuePressed and isMaterialCheckDone decide whether the button or the report callbacks
 * navigate away.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.Constants;
import com.auto.pad.dao.model.ProductionResult;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.manager.MediaPlayerManager;
import com.auto.pad.model.entity.MaterialQueryBean;
import com.auto.pad.model.event.EventWear;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.model.net.body.MaterialBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.net.request.api.Api;
import com.auto.pad.net.request.retrofit.RetrofitManager;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.Util;
import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import serial.utils.ACMCmdBuilder;

public class ProductionResultActivity extends BaseActivity implements BaseContract.ReportMaterialPresenter {
    @BindView(R.id.arcProgressBarPot)
    ArcProgressBar mArcProgressBarPot;
    @BindView(R.id.arcProgressBarCake)
    ArcProgressBar mArcProgressBarCake;
    @BindView(R.id.tv_timer_info)
    TextView mTvTimerInfo;
    @BindView(R.id.btn_continue)
    Button mBtnContinue;
    @BindView(R.id.tv_temperature)
    TextView mTvTemperature;
    private boolean isProResult;
    /**
     * Key under which this screen's serial reply handler is registered and removed.
     */
    private final String ACTION = ProductionResultActivity.class.getName() + "CMD_4D00";

    @Override
    protected void setListener() {
        // This path starts the category screen without setting AppData.sViewTypeFlag or passing
        // the extra 1 argument, unlike the countdown, report and event paths.
        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With self-check on, isContinuePressed records that continue was pressed. If the
                // report has not finished, the button only shows loading, and the report callbacks
                // navigate when it finishes.
                if (ConfigManager.INSTANCE.getConfig().isDeviceSelfCheck()) {
                    isContinuePressed = true;
                    if (!isMaterialCheckDone) {
                        L.dw("物料未查询完成");
                        showLoading();
                        return;
                    }
                }
                L.dw("startCategoryActivity-> Pro-Result, " + "mBtnContinue");
                AppARouterManager.getInstance().startCategoryActivity(ProductionResultActivity.this);
                destroyCallBack();
            }
        });
    }

    @Override
    protected void findView() {
        // Read only for the log line in applyData; onPause and onStop reset it to false.
        isProResult = getIntent().getBooleanExtra("intent_pro_result", false);
    }

    @Override
    protected void applyData() {
        String suc = getResources().getString(R.string.pro_success);
        String error = getResources().getString(R.string.pro_success_error);
        L.dw(isProResult ? ("success->" + suc) : (", fail->" + error));
        // Without self-check no query, timeout or report runs, so isMaterialCheckDone stays false
        // and the continue button navigates at once.
        if (ConfigManager.INSTANCE.getConfig().isDeviceSelfCheck()) {
            // Armed before the first query, so an empty aisle list or a device that never answers
            // still ends with isMaterialCheckDone set after 10 seconds.
            timerDeviceTimeout();
            ACMSerialManager.getInstance().subscribe(ACTION, commandInfo -> {
                // Restarting the timeout on each reply makes the 10-second limit apply to the gap
                // between replies, not to the whole sequence.
                timerDeviceTimeout();
                boolean isFinish = true;
                for (int i = 0; i < mMaterialQueryBeans.size(); i++) {
                    // Parameter 0 of a reply names the aisle code; a reply that matches no entry
                    // changes nothing, and the next loop re-sends the query for the first
                    // unfinished aisle.
                    if (mMaterialQueryBeans.get(i).getAisle().equals(commandInfo.getParams().get(0).getParamValue())) {
                        mMaterialQueryBeans.get(i).setSuccess(true);
                        // Parameter 1 is parsed as hexadecimal, so a stock value "1F" is stored as
                        // 31.
                        mMaterialQueryBeans.get(i).setEquipmentStock(Integer.parseInt(commandInfo.getParams().get(1).getParamValue(), 16));
                        break;
                    }
                }
                // Only the first unfinished aisle is queried, so each reply triggers at most one
                // new query and aisles are asked in list order.
                for (int i = 0; i < mMaterialQueryBeans.size(); i++) {
                    if (!mMaterialQueryBeans.get(i).isSuccess()) {
                        ACMSerialManager.getInstance().sendCmd(ACMCmdBuilder.buildCmdQuery(mMaterialQueryBeans.get(i).getAisle()));
                        isFinish = false;
                        break;
                    }
                }
                L.dw("serial-> 查询的物料 -> " + GsonUtils.toJson(mMaterialQueryBeans));
                // isFinish stays true only when every entry has succeeded; the subscription and
                // the timeout are dropped before the report, so later replies and the timer no
                // longer reach this screen.
                if (isFinish) {
                    ACMSerialManager.getInstance().unsubscribe(ACTION);
                    RxTimer.getInstance().cancel(GET_MATERIAL_STATUS_CATEGORY_AFTER);
                    List<MaterialBody> bodyList = new ArrayList<>();
                    for (MaterialQueryBean bean : mMaterialQueryBeans) {
                        // Each stock count is sent as a decimal string, with the same last field
                        // "5" for every entry.
                        MaterialBody body = new MaterialBody(bean.getEquipmentId(), bean.getEquipmentProductId(), bean.getMaterialId(), String.valueOf(bean.getEquipmentStock()), "5");
                        bodyList.add(body);
                    }
                    loadReportMaterial(bodyList);
                }
            });
            // Called after subscribe, so the handler is already in place when the reply to the
            // first query arrives.
            createGetDeviceMaterialInfo();
            L.dw("serial-> 1111查询的物料 -> " + GsonUtils.toJson(mMaterialQueryBeans));
        }
    }


    /**
     * Every navigation path calls this right after starting the category screen.
     */
    private void destroyCallBack() {
        ActivityManager.getInstance().finishActivity(ProductionResultActivity.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy, so both onMessage handlers receive events for the activity's
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaPlayerManager.INSTANCE.doNextOrderFood();
        // The countdown restarts on every resume and is cancelled in onPause, onStop and
        // onDestroy.
        startTimer(onClickTimer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isProResult = false;
        cancelTimer();
        // The material timeout is left running here; only onDestroy and a finished query cancel
        // it.
        ACMSerialManager.getInstance().unsubscribe(ACTION);
    }

    @Override
    public void onStop() {
        super.onStop();
        isProResult = false;
        cancelTimer();
        ACMSerialManager.getInstance().unsubscribe(ACTION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        ACMSerialManager.getInstance().unsubscribe(ACTION);
        RxTimer.getInstance().cancel(GET_MATERIAL_STATUS_CATEGORY_AFTER);
        // Disposing keeps the report callbacks from navigating or finishing after the activity is
        // destroyed.
        if (mReportDisposable != null) {
            mReportDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    BaseInterface.OnClickTimer onClickTimer = new BaseInterface.OnClickTimer() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms left shows "4S" and the last second shows
            // "0S".
            int value = (int) (millisUntilFinished / 1000);
            L.d("countDownTimer -> onTick - millisUntilFinished->" + millisUntilFinished + ", value-> " + value);
            if (mTvTimerInfo != null) {
                mTvTimerInfo.setText(value + "S");
            }
        }

        @Override
        public void onFinish() {
            L.d("countDownTimer -> onFinish()");
            // Sets the shared view-type flag to 1 before opening the category screen, the same
            // step the report and event paths take.
            AppData.sViewTypeFlag = 1;
            AppARouterManager.getInstance().startCategoryActivity(ProductionResultActivity.this, 1);
            destroyCallBack();
        }
    };

    /**
     * 请求物料查询超时
     */
    private void timerDeviceTimeout() {
        // Cancelling first leaves a single pending timeout under this key, so each call moves the
        // deadline to 10 seconds from now.
        RxTimer.getInstance().cancel(GET_MATERIAL_STATUS_CATEGORY_AFTER);
        RxTimer.getInstance().timer(GET_MATERIAL_STATUS_CATEGORY_AFTER, 10 * 1000, new RxTimer.IRxNext() {
            @Override
            public void doNext(long number) {
                // The timeout sends no report and does not check isContinuePressed. If continue was
                // already pressed, it only hides the loading, and the user presses again to leave.
                L.dw("物料查询失败，允许制作");
                ACMSerialManager.getInstance().unsubscribe(ACTION);
                ProductionResultActivity.this.hideLoading();
                // Lets a later continue press navigate at once even though no stock was reported.
                isMaterialCheckDone = true;
            }
        });
    }

    /**
     * 查询物料
     */
    private void createGetDeviceMaterialInfo() {
        // The list is rebuilt from scratch, so the aisles and their query order reflect only the
        // current device info.
        mMaterialQueryBeans.clear();
        if (AppData.sGetDeviceInfoBean != null && AppData.sGetDeviceInfoBean.getRows() != null && AppData.sGetDeviceInfoBean.getRows().size() > 0) {
            // Only the first row of the device info is used; with no rows the list stays empty and
            // no query is sent.
            GetDeviceInfoBean.RowsDTO bean = AppData.sGetDeviceInfoBean.getRows().get(0);
            String productId = bean.getEquipmentProductId();
            String equipmentId = bean.getEquipmentId();
            for (GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO subBean : bean.getSysEquipmentProductMaterialList()) {
                // Material type "1" keeps only aisles "0001" to "0004", each stored under its
                // fixed query code, and drops its other aisles; type "0" keeps its aisle code as
                // given, and any other type is ignored.
                if (!TextUtils.isEmpty(subBean.getMaterialType()) && subBean.getMaterialType().equals("1")) {
                    if (!isRepeatable(subBean.getAisle())) {
                        if ("0001".equals(subBean.getAisle())) {
                            mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, productId, subBean.getId(), "4D0B"));
                        } else if ("0002".equals(subBean.getAisle())) {
                            mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, productId, subBean.getId(), "4D0C"));
                        } else if ("0003".equals(subBean.getAisle())) {
                            mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, productId, subBean.getId(), "4D0D"));
                        } else if ("0004".equals(subBean.getAisle())) {
                            mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, productId, subBean.getId(), "4D0E"));
                        }
                    }
                } else if (!TextUtils.isEmpty(subBean.getMaterialType()) && subBean.getMaterialType().equals("0")) {
                    if (!isRepeatable(subBean.getAisle())) {
                        mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, productId, subBean.getId(), subBean.getAisle()));
                    }
                }
            }
        }
        if (mMaterialQueryBeans.size() > 0) {
            ACMSerialManager.getInstance().sendCmd(ACMCmdBuilder.buildCmdQuery(mMaterialQueryBeans.get(0).getAisle()));
        }
    }

    /**
     * Compares "0001" to "0004" against their mapped query codes and any other aisle against
     * itself; for example "0002" counts as repeated once an entry with code "4D0C" exists. An
     * empty aisle never counts as repeated.
     */
    private boolean isRepeatable(String aisle) {
        if (TextUtils.isEmpty(aisle)) {
            return false;
        }
        for (MaterialQueryBean bean : mMaterialQueryBeans) {
            switch (aisle) {
                case "0001":
                    if (bean.getAisle().equals("4D0B")) {
                        return true;
                    }
                    break;
                case "0002":
                    if (bean.getAisle().equals("4D0C")) {
                        return true;
                    }
                    break;
                case "0003":
                    if (bean.getAisle().equals("4D0D")) {
                        return true;
                    }
                    break;
                case "0004":
                    if (bean.getAisle().equals("4D0E")) {
                        return true;
                    }
                    break;
                default:
                    if (bean.getAisle().equals(aisle)) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_production_result;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.fragment_production_result_1024x768;
    }

    /**
     * Success and failure both end the check, and both navigate only if continue was pressed while
     * the report was pending; otherwise the countdown or a later press leaves the screen.
     */
    private void onLoadReportMaterialSuccess(BaseBean baseBean) {
        L.dw("onLoadProductionSuccess->" + baseBean);
        isMaterialCheckDone = true;
        if (isContinuePressed) {
            L.dw("startCategoryActivity-> Pro-Result, " + "onLoadReportMaterialSuccess");
            AppData.sViewTypeFlag = 1;
            AppARouterManager.getInstance().startCategoryActivity(ProductionResultActivity.this, 1);
            destroyCallBack();
        }
    }

    private void onLoadReportMaterialFail(int code, String msg) {
        L.d("onLoadReportMaterialFail->" + code + "," + msg);
        isMaterialCheckDone = true;
        if (isContinuePressed) {
            L.dw("startCategoryActivity-> Pro-Result, " + "onLoadReportMaterialFail");
            AppData.sViewTypeFlag = 1;
            AppARouterManager.getInstance().startCategoryActivity(ProductionResultActivity.this, 1);
            destroyCallBack();
        }
    }

    /**
     * The request runs on the io scheduler and its results arrive on the main thread; the
     * Disposable is kept so onDestroy can cancel it.
     */
    @Override
    public void loadReportMaterial(List<MaterialBody> bodyList) {
        Api api = RetrofitManager.getRetrofit().create(Api.class);
        api.onLoadReportMaterial(bodyList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mReportDisposable = d;
            }

            @Override
            public void onNext(BaseBean baseBean) {
                // Only code 200 counts as success; any other code goes down the same failure path
                // as a transport error.
                if (baseBean.getCode() == 200) {
                    L.dw("物料上报成功 ->" + baseBean.getMsg());
                    ProductionResultActivity.this.onLoadReportMaterialSuccess(baseBean);
                } else {
                    ProductionResultActivity.this.onLoadReportMaterialFail(baseBean.getCode(), baseBean.getMsg());
                    L.dw("物料上报失败 - code->" + baseBean.getCode() + ", msg->" + baseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                L.dw("物料上报异常->" + e.getMessage());
                // Transport errors are passed on with code -1 and the exception message.
                ProductionResultActivity.this.onLoadReportMaterialFail(-1, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Any ProductionResult event leaves for the category screen whatever its content, even before
     * the countdown or the report finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProductionResult productionFailsNotify) {
        L.dw("event->" + productionFailsNotify);
        runOnUiThread(() -> {
            L.dw("startCategoryActivity-> Pro-Result, " + "onMessage");
            AppData.sViewTypeFlag = 1;
            AppARouterManager.getInstance().startCategoryActivity(ProductionResultActivity.this, 1);
            destroyCallBack();
        });
    }

    @Subscribe
    public void onMessage(EventWear wear) {
        // Readings are dropped while isVisible() returns false, so the gauges keep the last value
        // received while it returned true.
        if (!isVisible()) {
            return;
        }
        if (wear.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_POT) {
            if (mArcProgressBarPot != null) {
                // The reading is turned into gauge progress using the shared minimum and maximum
                // temperatures, and the raw reading with a degree sign becomes the caption.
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
            if (mTvTemperature != null) {
                mTvTemperature.setText("" + wear.getMessage());
            }
        }
    }


    /**
     * isContinuePressed and isMaterialCheckDone only ever go from false to true while this screen
     * exists.
     */
    private boolean isContinuePressed = false;
    /**
     * RxTimer key for the material timeout; the same string arms and cancels it.
     */
    private final String GET_MATERIAL_STATUS_CATEGORY_AFTER = "GET_MATERIAL_STATUS_CATEGORY_AFTER";
    private boolean isMaterialCheckDone = false;
    /**
     * Entries for the aisles to query, in query order; each is marked successful once its reply
     * arrives.
     */
    private List<MaterialQueryBean> mMaterialQueryBeans = new ArrayList<>();
    /**
     * Holds the running report request so onDestroy can dispose it; null until a report starts.
     */
    private Disposable mReportDisposable;
}
