/*
 * Runs the production-result screen: when device self-check is on, it asks the serial device for
 * each material aisle's stock one aisle at a time, records each reply, then sends the whole list
 * to the server. Leaving the screen waits for both a Continue tap and the end of that material
 * step, which can be a report success, a report failure or a 10-second silence from the device. A
 * countdown started on each resume shows the remaining seconds and sends the user home when it
 * runs out. The serial callback, the timeout and the report handlers all share mMaterialQueryBeans
 * and the isPro flag.
 */
package com.auto.pad.ui.fragment;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.Constants;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.model.entity.MaterialQueryBean;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.model.net.body.MaterialBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.net.request.api.Api;
import com.auto.pad.net.request.retrofit.RetrofitManager;
import com.auto.pad.ui.base.BaseFragment;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import serial.CommandInfo;
import serial.CommandParam;
import serial.utils.ACMCmdBuilder;

/**
 * Its presenter method loadReportMaterial is called from the serial callback once every queued
 * aisle has answered.
 */
public class ProductionResultFragment extends BaseFragment implements BaseContract.ReportMaterialPresenter {

    @BindView(R.id.tv_timer_info)
    TextView mTvTimerInfo;
    @BindView(R.id.btn_continue)
    Button mBtnContinue;

    BaseInterface.OnClickCallBack onClickCallBack;

    /**
     * The serial subscription key; each subscribe and unsubscribe call must use this same string,
     * or the callback stays registered.
     */
    private final String ACTION = ProductionResultFragment.class.getName() + "CMD_4D00";

    private boolean isProResult;
    /**
     * The RxTimer tag for the device-silence timeout; cancel and timer share it, so a restart
     * replaces the pending timeout.
     */
    private final String GET_MATERIAL_STATUS_CATEGORY_AFTER = "GET_MATERIAL_STATUS_CATEGORY_AFTER";

    /**
     * With self-check on, leaving the screen needs two things in either order: a Continue tap, and
     * the end of the material step (report success, report failure or timeout). The first of these
     * sets this flag, and the second one calls back with PAGE_CONTINUE_PRO.
     */
    private boolean isPro = false;

    /**
     * The callback is set straight on the field, and every use of it below checks for null first.
     */
    public static ProductionResultFragment getInstance(BaseInterface.OnClickCallBack callBack) {
        ProductionResultFragment fragment = new ProductionResultFragment();
        fragment.onClickCallBack = callBack;
        return fragment;
    }

    /**
     * Stores the flag, which onDetach resets to false; when the fragment is not attached it
     * returns before reading resources, and the two strings are only written to the log.
     */
    public void setProResult(boolean success) {
        isProResult = success;
        if (getContext() == null) {
            return;
        }
        String successText = getContext().getResources().getString(R.string.pro_success);
        String failText = getContext().getResources().getString(R.string.pro_success_error);
        L.dw("success->" + successText + ", fail->" + failText);
    }

    @Override
    protected void setListener() {
        // With self-check on, the first tap arms isPro and shows loading so that the end of the
        // material step fires the callback; if the step already ended (isPro is true), the tap
        // fires it at once.
        mBtnContinue.setOnClickListener(v -> {
            // Without self-check, the tap goes straight to callback PAGE_CONTINUE_PRO.
            if (ConfigManager.INSTANCE.getConfig().isDeviceSelfCheck() && !isPro) {
                isPro = true;
                showLoading();
            } else {
                if (onClickCallBack != null) {
                    onClickCallBack.onClick(Constants.PAGE_CONTINUE_PRO);
                }
            }
        });
    }

    @Override
    protected void applyData() {
        // The timeout starts and the callback subscribes before createGetDeviceMaterialInfo sends
        // the first query, so the first reply cannot arrive unheard.
        if (ConfigManager.INSTANCE.getConfig().isDeviceSelfCheck()) {
            timerDeviceTimeout();
            ACMSerialManager.getInstance().subscribe(ACTION, new BaseInterface.OnProductionProgressCallBack<CommandInfo>() {
                @Override
                public void onCmdResultCallBack(CommandInfo commandInfo) {
                    // Each reply restarts the 10 s window, so the timeout measures silence between
                    // replies, not the total time.
                    timerDeviceTimeout();
                    for (int i = 0; i < mMaterialQueryBeans.size(); i++) {
                        // Parameter 0 is matched against the stored aisle value (the mapped code
                        // for type "1" rows, such as "4D0B"); parameter 1 is read as hex, so "0A"
                        // sets stock 10. Only the first matching entry is updated.
                        if (mMaterialQueryBeans.get(i).getAisle().equals(commandInfo.getParams().get(0).getParamValue())) {
                            mMaterialQueryBeans.get(i).setSuccess(true);
                            mMaterialQueryBeans.get(i).setEquipmentStock(Integer.parseInt(commandInfo.getParams()
                                    .get(1).getParamValue(), 16));
                            break;
                        }
                    }
                    boolean allAnswered = true;
                    // Queries only the first entry not yet answered, so aisles are asked in list
                    // order, one per reply; a reply that matches no entry leads to the same aisle
                    // being asked again.
                    for (int i = 0; i < mMaterialQueryBeans.size(); i++) {
                        if (!mMaterialQueryBeans.get(i).isSuccess()) {
                            CommandInfo cmd = ACMCmdBuilder.buildCmdQuery(mMaterialQueryBeans.get(i).getAisle());
                            ACMSerialManager.getInstance().sendCmd(cmd);
                            allAnswered = false;
                            break;
                        }
                    }
                    L.d("serial-> 查询的物料 -> " + GsonUtils.toJson(mMaterialQueryBeans));
                    // Unsubscribing and cancelling the timeout before the report means no late
                    // reply or timeout can end the step a second time.
                    if (allAnswered) {
                        ACMSerialManager.getInstance().unsubscribe(ACTION);
                        RxTimer.getInstance().cancel(GET_MATERIAL_STATUS_CATEGORY_AFTER);
                        // 发送请求
                        List<MaterialBody> materialBodies = new ArrayList<>();
                        for (MaterialQueryBean materialQueryBean : mMaterialQueryBeans) {
                            // One body per aisle, with stock sent as a decimal string, e.g. 10
                            // becomes "10".
                            materialBodies.add(new MaterialBody(materialQueryBean.getEquipmentId(),
                                    materialQueryBean.getEquipmentProductId(),
                                    materialQueryBean.getMaterialId(),
                                    String.valueOf(materialQueryBean.getEquipmentStock()),
                                    "5"));
                        }
                        loadReportMaterial(materialBodies);
                    }
                }
            });
            createGetDeviceMaterialInfo();
            L.d("serial-> 1111查询的物料 -> " + GsonUtils.toJson(mMaterialQueryBeans));
        }
    }

    /**
     * 超时机制，如果10s 没有收到物料查询结果则停止查询
     */
    private void timerDeviceTimeout() {
        // Cancelling first keeps at most one pending timeout under this tag.
        RxTimer.getInstance().cancel(GET_MATERIAL_STATUS_CATEGORY_AFTER);
        RxTimer.getInstance().timer(GET_MATERIAL_STATUS_CATEGORY_AFTER, 10 * 1000, new RxTimer.IRxNext() {
            @Override
            public void doNext(long number) {
                // After a timeout, later serial replies are no longer delivered, and the loading
                // shown by the Continue tap is hidden.
                ACMSerialManager.getInstance().unsubscribe(ACTION);
                hideLoading();
                // A timeout counts as the end of the material step and no report is sent: after a
                // Continue tap it calls back with PAGE_CONTINUE_PRO, else the next tap proceeds.
                if (isPro) {
                    if (onClickCallBack != null) {
                        onClickCallBack.onClick(Constants.PAGE_CONTINUE_PRO);
                    }
                } else {
                    isPro = true;
                }
            }
        });
    }

    /**
     * 检测物料
     */
    private List<MaterialQueryBean> mMaterialQueryBeans = new ArrayList<>();

    /**
     * Rebuilds the queue from the first row of AppData.sGetDeviceInfoBean: type "1" rows with
     * aisle "0001" to "0004" are stored under the codes "4D0B" to "4D0E", other type "1" aisles
     * are skipped, type "0" rows keep their aisle as it is, and other types are skipped. With no
     * row or no usable material the list stays empty, no query is sent, and only the timeout ends
     * the step.
     */
    private void createGetDeviceMaterialInfo() {
        mMaterialQueryBeans.clear();
        if (AppData.sGetDeviceInfoBean != null && AppData.sGetDeviceInfoBean.getRows() != null && AppData.sGetDeviceInfoBean.getRows().size() > 0) {
            GetDeviceInfoBean.RowsDTO rowsDTO = AppData.sGetDeviceInfoBean.getRows().get(0);
            String equipmentProductId = rowsDTO.getEquipmentProductId();
            String equipmentId = rowsDTO.getEquipmentId();
            List<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> materialList = rowsDTO.getSysEquipmentProductMaterialList();
            for (GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO sysEquipmentProductMaterialListDTO : materialList) {
                if (!TextUtils.isEmpty(sysEquipmentProductMaterialListDTO.getMaterialType()) && sysEquipmentProductMaterialListDTO.getMaterialType().equals("1")) {
                    // Duplicate aisles are skipped so that each aisle is queried and reported only
                    // once.
                    if (isRepeatable(sysEquipmentProductMaterialListDTO.getAisle())) {
                        continue;
                    }
                    if ("0001".equals(sysEquipmentProductMaterialListDTO.getAisle())) {
                        mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, equipmentProductId,
                                sysEquipmentProductMaterialListDTO.getId(), "4D0B"));
                    } else if ("0002".equals(sysEquipmentProductMaterialListDTO.getAisle())) {
                        mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, equipmentProductId,
                                sysEquipmentProductMaterialListDTO.getId(), "4D0C"));
                    } else if ("0003".equals(sysEquipmentProductMaterialListDTO.getAisle())) {
                        mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, equipmentProductId,
                                sysEquipmentProductMaterialListDTO.getId(), "4D0D"));
                    } else if ("0004".equals(sysEquipmentProductMaterialListDTO.getAisle())) {
                        mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, equipmentProductId,
                                sysEquipmentProductMaterialListDTO.getId(), "4D0E"));
                    }
                } else if (!TextUtils.isEmpty(sysEquipmentProductMaterialListDTO.getMaterialType()) && sysEquipmentProductMaterialListDTO.getMaterialType().equals("0")) {
                    if (isRepeatable(sysEquipmentProductMaterialListDTO.getAisle())) {
                        continue;
                    }
                    mMaterialQueryBeans.add(new MaterialQueryBean(equipmentId, equipmentProductId, sysEquipmentProductMaterialListDTO.getId(), sysEquipmentProductMaterialListDTO.getAisle()));
                }
            }
        }
        // Only the first query is sent here; the rest are chained from the serial callback.
        if (mMaterialQueryBeans.size() > 0) {
            CommandInfo cmd = ACMCmdBuilder.buildCmdQuery(mMaterialQueryBeans.get(0).getAisle());
            ACMSerialManager.getInstance().sendCmd(cmd);
        }
    }

    /**
     * Compares in stored form: "0002" counts as a repeat when the list already holds "4D0C", while
     * any other aisle is compared as is. An empty aisle is never a repeat, so several empty aisles
     * may all be added.
     */
    private boolean isRepeatable(String aisle) {
        if (TextUtils.isEmpty(aisle)) {
            return false;
        }
        for (MaterialQueryBean materialQueryBean : mMaterialQueryBeans) {
            switch (aisle) {
                case "0001":
                    if (materialQueryBean.getAisle().equals("4D0B")) {
                        return true;
                    }
                    break;
                case "0002":
                    if (materialQueryBean.getAisle().equals("4D0C")) {
                        return true;
                    }
                    break;
                case "0003":
                    if (materialQueryBean.getAisle().equals("4D0D")) {
                        return true;
                    }
                    break;
                case "0004":
                    if (materialQueryBean.getAisle().equals("4D0E")) {
                        return true;
                    }
                    break;
                // As the last case, this one falls out of the switch without a break and goes on
                // to the next list entry.
                default:
                    if (materialQueryBean.getAisle().equals(aisle)) {
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Passed to startTimer in onResume; it updates the seconds label on each tick.
     */
    private BaseInterface.OnClickTimer onClickTimer = new BaseInterface.OnClickTimer() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 9500 ms shows "9S". At 0 the callback
            // PAGE_BACK_GO_HOME fires here, and onFinish fires it too.
            int value = (int) (millisUntilFinished / 1000L);
            L.d("countDownTimer -> onTick - millisUntilFinished->" + millisUntilFinished + ", value-> " + value);
            // The label can be null once the views are unbound, so ticks after that only log and
            // call back.
            if (mTvTimerInfo != null) {
                mTvTimerInfo.setText(value + "S");
            }
            if (value <= 0) {
                if (onClickCallBack != null) {
                    onClickCallBack.onClick(Constants.PAGE_BACK_GO_HOME);
                }
            }
        }

        @Override
        public void onFinish() {
            L.d("countDownTimer -> onFinish()");
            if (onClickCallBack != null) {
                onClickCallBack.onClick(Constants.PAGE_BACK_GO_HOME);
            }
        }
    };

    @Override
    protected void findView() {
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_production_result;
    }

    @Override
    protected int getLayoutView1024x768() {
        return R.layout.fragment_production_result_1024x768;
    }

    @Override
    public void onResume() {
        // Starts the countdown again on every resume.
        super.onResume();
        //启动定时器 计时器
        startTimer(onClickTimer);
    }

    @Override
    public void onDetach() {
        // Cleanup here is repeated in onDestroy; both cancel the countdown and drop the serial
        // subscription so no device reply reaches this fragment afterwards.
        super.onDetach();
        isProResult = false;
        cancelTimer();
        ACMSerialManager.getInstance().unsubscribe(ACTION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        ACMSerialManager.getInstance().unsubscribe(ACTION);
    }

    /**
     * 物料上报成功
     */
    private void onLoadReportMaterialSuccess(BaseBean baseBean) {
        L.d("onLoadProductionSuccess->" + baseBean);
        if (isPro) {
            if (onClickCallBack != null) {
                onClickCallBack.onClick(Constants.PAGE_CONTINUE_PRO);
            }
        } else {
            isPro = true;
        }
    }

    /**
     * 物料上报失败
     */
    private void onLoadReportMaterialFail(int code, String msg) {
        L.d("onLoadReportMaterialFail->" + code + "," + msg);
        if (isPro) {
            if (onClickCallBack != null) {
                onClickCallBack.onClick(Constants.PAGE_CONTINUE_PRO);
            }
        } else {
            isPro = true;
        }
    }

    @Override
    public void loadReportMaterial(List<MaterialBody> body) {
        L.d("loadReportMaterial-> 物料上报");
        // The Api proxy is created on each call; the request runs on the io scheduler and its
        // results come back on the main thread, where isPro and the page callback are handled.
        Api api = RetrofitManager.getRetrofit().create(Api.class);
        api.onLoadReportMaterial(body)
                .subscribeOn(Schedulers.io())//指定 被观察者 的 生产事件 执行在 io线程
                .observeOn(AndroidSchedulers.mainThread())//指定 观察者 的执行官 线程为Android主线程
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only code 200 counts as success; every other code takes the failure
                        // path, which still lets the screen move on.
                        if (baseBean.getCode() == 200) {
                            //物料上报 成功
                            L.d("物料上报成功 ->" + baseBean.getMsg());
                            onLoadReportMaterialSuccess(baseBean);
                        } else {
                            //物料上报 失败
                            onLoadReportMaterialFail(baseBean.getCode(), baseBean.getMsg());
                            L.e("物料上报失败 - code->" + baseBean.getCode() + ", msg->" + baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //物料上报 失败
                        L.e("物料上报失败");
                        // -1 marks a transport or parsing error, as opposed to a code sent back by
                        // the server.
                        onLoadReportMaterialFail(-1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
