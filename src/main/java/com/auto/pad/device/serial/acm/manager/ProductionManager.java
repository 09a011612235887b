/*
 * Tracks two device production channels, "AAF1" and "AAF2", each holding at most one order, and
 * follows each order from start to result over the ACM serial link. A caller takes a free channel
 * with addProduction and gets a channel key back. Replies from the device arrive in
 * onProductionCmdInfo through the subscription made on the worker thread; they refresh the
 * channel's timestamp, pass status to the caller's callback and schedule further status queries. A
 * 3-second watchdog in execute resends the command or queries status for channels that have gone
 * quiet, and gives up after 30 seconds. Finished or timed-out orders go to reportProductionStatus,
 * which frees the channel, posts a ProductionResult on EventBus and uploads the result through the
 * presenter.
 */
package com.auto.pad.device.serial.acm.manager;

import android.text.TextUtils;

import com.auto.pad.callback.BaseInterface;
import com.auto.pad.dao.model.ProductionResult;
import com.auto.pad.manager.EventManager;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.body.ProductionReportBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.ProductionPresenter;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.DateUtil;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import serial.CommandInfo;
import serial.CommandParam;
import serial.utils.ACMCmdBuilder;

public class ProductionManager implements BaseContract.ProductionView {


    private final String PRO_ID_1 = "AAF1";
    private final String PRO_ID_2 = "AAF2";



    /**
     * Per-channel progress callbacks; they also supply the production command that the watchdog
     * resends until the device acknowledges.
     */
    private BaseInterface.OnProductionProcess mProcessInterface1, mProcessInterface2;
    /**
     * Last time, from DateUtil.secondTime(), that each channel was started or heard from; -1 means
     * the watchdog ignores the channel.
     */
    private long mProID1Time = -1, mProID2Time = -1;

    /**
     * Channel key to order id; a channel counts as free when its entry is missing or empty.
     */
    private HashMap<String, String> map = new HashMap<>();

    /**
     * Returns the live map, not a copy, so callers that change it change which channels count as
     * free.
     */
    public HashMap<String, String> getMap() {
        return map;
    }

    private static ProductionManager instance;

    /**
     * Subscription key for ACMSerialManager, made from the class name plus a fixed suffix.
     */
    private final String ACTION = ProductionManager.class.getName() + "CMD_5300-CMD_53A0";


    /**
     * Set once the device acknowledges with function code 5300; until then the watchdog resends
     * the stored production command instead of only querying status.
     */
    private boolean isDeviceProductionResultStatus1 = false;

    private boolean isDeviceProductionResultStatus2 = false;


    /**
     * Double-checked lazy creation; init runs inside the lock so the presenter and worker thread
     * are created once.
     */
    public static ProductionManager getInstance(){
        if(instance == null) {
            synchronized (ProductionManager.class) {
                if(instance == null){
                    instance = new ProductionManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * The worker thread subscribes to serial replies and then starts the watchdog interval, so
     * both begin shortly after first use.
     */
    private void init(){
        mPresenter = new ProductionPresenter(this);
        if(proThread == null){
            proThread = new Thread(new WorkRunnable());
            proThread.start();
        }
    }

    Thread proThread;
    /**
     * 占用一个空闲的制作通道
     * @param orderId 订单号
     * @param processCallback 制作进度回调
     * @return 占用的通道号，没有空闲通道时返回 null
     */
    public String addProduction(String orderId, BaseInterface.OnProductionProcess processCallback){
        // AAF1 is tried before AAF2: with AAF1 busy and AAF2 free the result is "AAF2", and with
        // both busy it is null. The order id is not looked up first, so adding the same order
        // twice fills both channels.
        String proKey = null;
        String temp;
        temp = getMap().get(PRO_ID_1);
        if(TextUtils.isEmpty(temp)){
            //为空，使用这个通道
            getMap().put(PRO_ID_1, orderId);
            mOrderId_1 = orderId;
            mProcessInterface1 = processCallback;
            proKey = PRO_ID_1;
            // Stamping the start time lets the watchdog retry if no reply arrives within 5
            // seconds.
            mProID1Time = DateUtil.secondTime();
            isDeviceProductionResultStatus1 = false;
            return proKey;
        }
        temp = getMap().get(PRO_ID_2);
        if(TextUtils.isEmpty(temp)){
            //为空，使用这个通道
            getMap().put(PRO_ID_2, orderId);
            mOrderId_2 = orderId;
            mProcessInterface2 = processCallback;
            proKey = PRO_ID_2;
            mProID2Time = DateUtil.secondTime();
            isDeviceProductionResultStatus2 = false;
            return proKey;
        }
        return proKey;
    }

    /**
     * Only the timestamp and map entry are cleared; the order id and callback stay until
     * reportProductionStatus or removeInterface, but the watchdog skips the channel because its
     * map entry is gone.
     */
    public void removeProduction(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(key.equals(PRO_ID_1)){
            mProID1Time = -1;
        }else if(key.equals(PRO_ID_2)){
            mProID2Time = -1;
        }

        getMap().remove(key);
    }

    /**
     * After this, sendMessage delivers nothing for the channel and the watchdog can no longer find
     * a command to resend.
     */
    public void removeInterface(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        L.d("移除监听信息-> " + key);
        if(key.equals(PRO_ID_1)){
            mProcessInterface1 = null;
        }else if(key.equals(PRO_ID_2)){
            mProcessInterface2 = null;
        }
    }


    class WorkRunnable implements Runnable{
        @Override
        public void run() {
            ACMSerialManager.getInstance().subscribe(ACTION, onProductionProgressCallBack);
            startProductionListener();
        }
    }

    BaseInterface.OnProductionProgressCallBack<CommandInfo> onProductionProgressCallBack
            = this::onProductionCmdInfo;

    /**
     * Last payload logged in full and when, used to limit progress events to changes or to once
     * every 30 engineTime units.
     */
    private String lastCmd ;
    private long lastTime;

    private void onProductionCmdInfo(CommandInfo info){

        L.d("onProductionCmdInfo->>>" + info);
        if(info == null || info.getDataByte() == null){
            L.d("制作进行中-> null");
            return;
        }
        // 30S 内进度一样只打印调试日志
        if(TextUtils.isEmpty(lastCmd)
                || !lastCmd.equals(DataHelper.hexToStringFill(info.getDataByte()))
                || lastTime == 0
                || DateUtil.engineTime() - lastTime > 30){
            lastTime = DateUtil.engineTime();
            lastCmd = DataHelper.hexToStringFill(info.getDataByte());

            L.dw("制作进行中->" + info.info());
            //通知最新的流水状态
            EventManager.INSTANCE.sendDeviceProductionProgress(info.getParams().get(1).getParamValue());
        }else{
            L.d("制作进行中->" + info.info());
        }

        List<CommandParam> paramList = info.getParams();
        // Replies with fewer than five parameters are logged only; the channel, status and result
        // read below come from positions 0, 1 and 2.
        if(paramList.size() < 5){
            return;
        }
        CommandParam productionIDParam = paramList.get(0);
        // A 5300 reply acknowledges the production command: the channel is marked as acknowledged
        // so the watchdog stops resending, and a status query is sent right away.
        if(info.getFunctionCode().getParamValue().contains("5300")){
            //设备已收到制作指令，刷新通道时间并查询制作状态
            if(productionIDParam.getParamValue().equals(PRO_ID_1)){
                mProID1Time = DateUtil.secondTime();
                isDeviceProductionResultStatus1 = true;

            }
            if(productionIDParam.getParamValue().equals(PRO_ID_2)){
                mProID2Time = DateUtil.secondTime();
                isDeviceProductionResultStatus2 = true;
            }
            ACMSerialManager.getInstance().sendCmd(
                    ACMCmdBuilder.buildCmdProductionStatus(productionIDParam.getParamValue()));
            return;
        }
        CommandParam productionStatusParam = paramList.get(1);
        CommandParam productionResultParam = paramList.get(2);

        /**
         * 判断当前是否正在制作中，是则刷新对应通道的时间
         */

        if(DataHelper.checkProductionStatus(productionStatusParam.getParamValue())){
          if(productionIDParam.getParamValue().equals(PRO_ID_1)){
              mProID1Time = DateUtil.secondTime();
          }
            if(productionIDParam.getParamValue().equals(PRO_ID_2)){
                mProID2Time = DateUtil.secondTime();
            }
        }

        /**
         * 1、发送消息
         */
        sendMessage(productionIDParam.getParamValue(), productionStatusParam.getParamValue());

        /**
         * 是否制作结束
         * 2、结束时报告服务器接口
         */
        if(!productionStatusParam.getParamValue().equals("5330")){
            /**
             * 返回当前制作流水号正在制作
             *      定时查询当前制作流水号的状态
             */
            L.d("serial-> isMainThread-> " + ThreadUtils.isMainThread());
            RxTimer.getInstance().timer(productionIDParam.getParamValue(),
                    800, l -> {
                        ACMSerialManager.getInstance().sendCmd(
                                ACMCmdBuilder.buildCmdProductionStatus(productionIDParam.getParamValue())
                        );
                    });
        }else{
            if(TextUtils.isEmpty(productionIDParam.getParamValue())) {
                return;
            }
            // On 5330 the result parameter decides success or failure in reportProductionStatus.
            reportProductionStatus(productionIDParam.getParamValue(), productionResultParam);
        }


    }
    /**
     * 发送具体的进度值
     * @param productionID 通道号
     * @param status 制作状态
     */
    private void sendMessage(String productionID, String status) {
        // Channel keys are compared ignoring case here, unlike the exact match used in
        // onProductionCmdInfo.
        if(TextUtils.isEmpty(productionID)) {
            return;
        }
        if(productionID.equalsIgnoreCase(PRO_ID_1)){
            if(mProcessInterface1 != null){
                mProcessInterface1.onProcess(productionID, status);
            }
        }
        if(productionID.equalsIgnoreCase(PRO_ID_2)){
            if(mProcessInterface2 != null){
                mProcessInterface2.onProcess(productionID, status);
            }
        }
    }

    /**
     * 将结果报告服务器
     * @param productionID 通道号
     * @param productionResult 制作结果参数，为 null 时按失败处理
     */
    private void reportProductionStatus(String productionID, CommandParam productionResult){

        if(TextUtils.isEmpty(productionID)){
            return;
        }
        boolean isSuccess = false;
        ProductionReportBody body = new ProductionReportBody();

        if(productionResult != null && productionResult.getParamValue().equals("0001")){
            isSuccess = true;
        }
        body.setStatus(isSuccess ? 1 : 2);

        // The order id is copied into the body before the channel is cleared, because clearing
        // sets it to null and frees the channel for the next addProduction.
        if(productionID.equalsIgnoreCase(PRO_ID_1)){
            mProID1Time = -1;
            body.setOrderId(mOrderId_1);
            removeInterface(PRO_ID_1);
            removeProduction(PRO_ID_1);
            mOrderId_1 = null;
        }else if(productionID.equalsIgnoreCase(PRO_ID_2)){
            mProID2Time = -1;
            body.setOrderId(mOrderId_2);
            removeInterface(PRO_ID_2);
            removeProduction(PRO_ID_2);
            mOrderId_2 = null;

        }
        // An unknown channel key or a channel whose order was already reported leaves the order id
        // empty, so nothing is posted or uploaded and a repeated 5330 does not report twice.
        if(TextUtils.isEmpty(body.getOrderId())){
            L.dw("无法上传制作结果，orderId为空");
            return;
        }

        ProductionResult result = new ProductionResult();

        result.setOrderId(body.getOrderId());

        result.setReportBody(body);

        // Local listeners get the result through EventBus before the upload starts.
        EventBus.getDefault().post(result);
        mPresenter.loadProduction(body);


    }


    private String mOrderId_1 , mOrderId_2;
    BaseContract.ProductionPresenter mPresenter;
    /**
     * By the time the upload replies, the reported channel's order id has already been cleared, so
     * the log shows whatever orders are current then.
     */
    @Override
    public void onLoadProductionSuccess(BaseBean result) {
        L.dw("上报制作结果成功 mOrderId_1 -> " + mOrderId_1 + ", mOrderId_2->" + mOrderId_2);
    }

    @Override
    public void onLoadProductionFail(int code, String msg) {
        L.dw("上报制作结果失败 mOrderId_1 -> " + mOrderId_1 + ", mOrderId_2->" + mOrderId_2);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    private void startProductionListener(){
        execute();
    }

    /**
     * 每3秒检查一次，通道超过5秒未更新时主动向设备查询制作状态
     */
    private void execute(){

        // Worked example with a channel last stamped at 100: a tick at 104 does nothing (4 is not
        // over 5); a tick at 106 retries (6 is over 5, not over 30); a tick at 131 reports failure
        // (31 is over 30).
        RxTimer.getInstance().interval("PRODUCTION_LISTENER", 3000, (number -> {

            long currentTime = DateUtil.secondTime();
            // A channel is checked only when it holds an order in the map, has an order id and has
            // a timestamp other than -1.
            if(!TextUtils.isEmpty(getMap().get(PRO_ID_1))) {
                if(!TextUtils.isEmpty(mOrderId_1) &&
                        mProID1Time != -1 && currentTime - mProID1Time > 5) {

                    if (currentTime - mProID1Time > 30) {
                        //超过30秒未更新，主动报告制作失败
                        //未收到指令返回导致的制作问题，也会走到这里兼容处理下
                        L.dw("制作超时失败 orderId1->" + mOrderId_1);
                        // Reporting with a null result sends status 2 and frees the channel, which
                        // also stops further retries.
                        reportProductionStatus(PRO_ID_1, null);
                    } else {
                        //属于执行中的状态
                        L.dw("尝试获取制作状态 orderId1->" + mOrderId_1);
                        // Until the device acknowledges with 5300, the stored production command
                        // is resent instead of a status query. With no stored command, it falls
                        // through to a status query. Either way the AAF2 check below still runs.
                        if (!isDeviceProductionResultStatus1
                                && mProcessInterface1 != null
                                && mProcessInterface1.getProductionCMD() != null) {
                            L.dw("重试发送制作指令 orderId1->" + mOrderId_1);
                            ACMSerialManager.getInstance().sendCmd(mProcessInterface1.getProductionCMD());
                        } else {
                            if (!isDeviceProductionResultStatus1) {
                                L.dw("重试指令为空 mProcessInterface1->" + mProcessInterface1);
                            }
                            ACMSerialManager.getInstance().sendCmd(ACMCmdBuilder.buildCmdProductionStatus(PRO_ID_1));
                        }
                    }
                }
            }
            // 检查第二通道
            if(!TextUtils.isEmpty(getMap().get(PRO_ID_2))) {
                if (!TextUtils.isEmpty(mOrderId_2) && mProID2Time != -1
                        && currentTime - mProID2Time > 5) {

                    if (currentTime - mProID2Time > 30) {
                        //超过30秒未更新，主动报告制作失败
                        L.dw("制作超时失败 orderId2->" + mOrderId_2);
                        // Same timeout rule as the first channel: silence of more than 30 seconds
                        // reports failure and frees AAF2.
                        reportProductionStatus(PRO_ID_2, null);
                    } else {
                        //属于执行中的状态
                        L.dw("尝试获取制作状态 orderId2->" + mOrderId_2);
                        if (!isDeviceProductionResultStatus2
                                && mProcessInterface2 != null
                                && mProcessInterface2.getProductionCMD() != null) {
                            L.dw("重试发送制作指令 orderId2->" + mOrderId_2);

                            ACMSerialManager.getInstance().sendCmd(mProcessInterface2.getProductionCMD());
                            // Nothing follows in this tick, so returning only skips the status query.
                            return;
                        }else if (!isDeviceProductionResultStatus2){
                            L.dw("重试指令为空 mProcessInterface2->" + mProcessInterface2);
                        }
                        ACMSerialManager.getInstance().sendCmd(ACMCmdBuilder.buildCmdProductionStatus(PRO_ID_2));
                    }
                }
            }
        }));
    }
}
