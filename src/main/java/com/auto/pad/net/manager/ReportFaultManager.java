/*
 * Keeps the device's active fault codes, each stamped with the uptime second it was last added,
 * and reports them to the server in batches. Callers feed codes to the singleton through
 * addMessage. The first getInstance call also starts a thread that registers a repeating RxTimer
 * task. A tick that comes at least 29 seconds after the last accepted one snapshots the codes
 * under the instance lock, derives a status and calls sendFaultMessage. That method posts one
 * LogReportBody per code via loadLogReport and fires a device-alarm event when the code list
 * changes.
 */
package com.auto.pad.net.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.manager.EventManager;
import com.auto.pad.model.entity.ReportMessage;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.model.net.body.LogReportBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.net.request.api.Api;
import com.auto.pad.net.request.retrofit.RetrofitManager;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.XCSetting;
import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设备上报故障
 */
public class ReportFaultManager implements BaseContract.LogReportPresenter {
    private volatile static ReportFaultManager instance;
    private static final int TIME_OUT = 20;
    /**
     * JSON of the last reported code list, empty before the first report; sendFaultMessage
     * compares against it to detect a change.
     */
    public volatile String mLastCodesJson = "";


    public static ReportFaultManager getInstance() {
        if (instance == null) {
            synchronized (ReportFaultManager.class) {
                if (instance == null) {
                    instance = new ReportFaultManager();
                    instance.createReportRunnable();
                }
            }
        }
        return instance;
    }

    /**
     * 拼接上报消息，"0000" 清空其余消息，超过 TIME_OUT 秒未更新的消息被移除
     */
    public synchronized void addMessage(String error) {
        // While isBusy is set, the timer skips its tick and does not read the map during the
        // change; the lock it shares with the timer's read keeps the two apart.
        isBusy = true;
        // error must be non-null, since equals is called on it; "0000" wipes every other code and
        // becomes the sole entry, so until another code arrives, reports carry status "0".
        if (error.equals("0000")) {
            mReportMessages.clear();
            mReportMessages.put(error, new ReportMessage(SystemClock.uptimeMillis() / 1000, error));
        } else {
            ReportMessage reportMessage = mReportMessages.get(error);
            if (reportMessage != null) {
                reportMessage.setTime(SystemClock.uptimeMillis() / 1000);
            } else {
                reportMessage = new ReportMessage(SystemClock.uptimeMillis() / 1000, error);
            }
            mReportMessages.put(error, reportMessage);
            // Prunes entries idle for more than TIME_OUT (20) seconds, a stale "0000" included;
            // the code just added is age 0 and stays. E.g. E1 added at uptime 100 s and E2 at 125
            // s: E1 is 25 s old and removed, while exactly 20 s would survive.
            Iterator<String> iterator = mReportMessages.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ReportMessage message = mReportMessages.get(key);
                long timeStamp = SystemClock.uptimeMillis() / 1000;
                if (message == null || timeStamp - message.getTime() > TIME_OUT) {
                    iterator.remove();
                }
            }
        }
        isBusy = false;
    }

    /**
     * 创建线程
     */
    private void createReportRunnable() {
        new Thread(new ReportFaultThreadRunnable()).start();
    }

    /**
     * Scratch list reused by the timer: cleared on every tick, then refilled from the map's keys.
     */
    public volatile List<String> reportMessageCodes = new ArrayList<>();

    /**
     * Uptime second of the last tick that passed the gate; 0 means none yet, so the first tick
     * that is not busy passes.
     */
    long lastTime = 0;

    /**
     * 上报设备故障
     *
     * @param errorCodes 错误代码
     */
    private void sendFaultMessage(List<String> errorCodes, String status) {
        L.d("codes->" + errorCodes);
        // No device token, or status "-1" meaning no codes at all, sends nothing and leaves
        // mLastCodesJson unchanged.
        if (TextUtils.isEmpty(XCSetting.getDeviceToken()) || status.equals("-1")) {
            return;
        }
        L.d("codes.size->" + errorCodes.size());
        PadDeviceBean padBean = DepositSituationManager.getInstance().getPadDevice();
        // Without a pad device carrying an equipment id, nothing is sent either.
        if (padBean != null && padBean.getData() != null && !TextUtils.isEmpty(padBean.getData().getEquipmentId())) {
            List<LogReportBody> bodies = new ArrayList<>();
            for (String msg : errorCodes) {
                LogReportBody body = new LogReportBody();
                body.setEquipmentId(padBean.getData().getEquipmentId());
                body.setElementCode(msg);
                body.setStatus(status);
                bodies.add(body);
            }
            String codesJson = "";
            if (!errorCodes.isEmpty()) {
                codesJson = GsonUtils.toJson(errorCodes);
            }
            // The event fires only when this JSON differs from the last sent one: ["E1"] then
            // ["E1"] fires nothing, then ["0000"] fires.
            if (!(mLastCodesJson.equals(codesJson))) {
                EventManager.INSTANCE.sendDeviceAlarmChange();
            }
            mLastCodesJson = codesJson;

            L.d("上报故障 -> bodies->" + mLastCodesJson);
            loadLogReport(bodies);
        }
    }

    /**
     * 定时检查并上报故障
     */
    class ReportFaultThreadRunnable implements Runnable {


        @Override
        public void run() {

            // The callback gates itself: if ticks come every 10 s, gaps of 10 and 20 s fail the 29
            // s test, so a report goes out on every third tick, 30 s apart.
            RxTimer.getInstance().interval(ReportFaultManager.class.getName(), 10 * 1000L, aLong -> {
                long timeStamp = SystemClock.uptimeMillis() / 1000;
                L.d("监测上报消息-> lastTime->" + lastTime + ", tempTime->" + timeStamp);
                reportMessageCodes.clear();
                // lastTime is set before sending, so a tick that sendFaultMessage rejects (no
                // token, no device or no codes) still restarts the 29 s wait.
                if ((lastTime == 0 || timeStamp - lastTime >= 29) && !isBusy) {
                    lastTime = timeStamp;
                    synchronized (ReportFaultManager.this) {
                        reportMessageCodes.addAll(mReportMessages.keySet());
                    }
                    // Status rules: no codes gives "-1", only "0000" gives "0", and anything else,
                    // including "0000" plus another code, gives "1".
                    String status = "1";
                    if (reportMessageCodes.size() <= 1) {
                        if (reportMessageCodes.size() == 1) {
                            if (reportMessageCodes.get(0).equals("0000")) {
                                status = "0";
                            }
                        } else {
                            //空列表
                            status = "-1";
                        }
                    }
                    sendFaultMessage(reportMessageCodes, status);
                }

            });
        }
    }

    /**
     * 设备日志上报
     */

    @Override
    public void loadLogReport(LogReportBody logReportBody) {
        // Posts on the io scheduler and handles the reply on the Android main thread; code 200 is
        // logged as success, any other code and any transport error as failure, with no retry and
        // no result passed on.
        RetrofitManager.getRetrofit().create(Api.class).onLoadLogReport(logReportBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getCode() == 200) {
                            L.d("日志上报 ->" + value.getMsg());
                        } else {
                            L.e("日志上报失败 - code->" + value.getCode() + ", msg->" + value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("日志上报失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 故障上报
     */

    @Override
    public void loadLogReport(List<LogReportBody> logReportBodies) {
        // Same flow for the batch built by sendFaultMessage; a failed batch is not kept, and the
        // next report sends whatever codes are active at that time.
        RetrofitManager.getRetrofit().create(Api.class).onLoadLogReport(logReportBodies)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getCode() == 200) {
                            L.d("故障上报 ->" + value.getMsg());
                        } else {
                            L.e("故障上报失败 - code->" + value.getCode() + ", msg->" + value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("故障上报失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {

    }

    private boolean isBusy = false;
    /**
     * Maps each fault code to a ReportMessage holding its last-added uptime second; within this
     * class it changes only in synchronized addMessage and is read by the timer under the same
     * lock.
     */
    HashMap<String, ReportMessage> mReportMessages = new HashMap<>();
}
