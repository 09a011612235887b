/*
 * Tracks reported codes with the same uptime-stamped map rules as ReportFaultManager, and
 * separately posts caller-built MaterialBody lists to the server. The singleton's map is updated
 * by addMessage; loadReportMaterial sends its argument as given and only logs the reply.
 */
package com.auto.pad.net.manager;

import android.os.SystemClock;

import com.auto.pad.model.entity.ReportMessage;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.body.MaterialBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.net.request.api.Api;
import com.auto.pad.net.request.retrofit.RetrofitManager;
import com.auto.pad.utils.L;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设备上报缺料
 */
public class ReportMaterialManager implements BaseContract.ReportMaterialPresenter {
    private static ReportMaterialManager instance;
    /**
     * Seconds, matched against uptime seconds in addMessage.
     */
    private static final int TIME_OUT = 20;

    public static ReportMaterialManager getInstance() {
        if (instance == null) {
            synchronized (ReportMaterialManager.class) {
                if (instance == null) {
                    instance = new ReportMaterialManager();
                    instance.createReportRunnable();
                }
            }
        }
        return instance;
    }

    /**
     * 拼接上报消息，"0000" 清空其余消息，超过 TIME_OUT 秒未更新的消息被移除
     */
    public void addMessage(String error) {
        // error must be non-null. "0000" replaces every other entry; any other code is stamped or
        // re-stamped with the current uptime second, then entries idle for more than TIME_OUT
        // seconds are pruned, e.g. a code last added at 50 s is dropped by an add at 71 s but kept
        // by one at 70 s.
        isBusy = true;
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
    }

    long lastTime = 0;

    /**
     * 上报设备缺料
     *
     * @param errorCodes 错误代码
     */
    private void sendMaterialMessage(List<String> errorCodes, String status) {

    }

    @Override
    public void loadReportMaterial(List<MaterialBody> materialBodies) {
        // Subscribes on the io scheduler and observes on the Android main thread; code 200 is
        // logged as success, other codes and transport errors as failure, with no retry.
        RetrofitManager.getRetrofit().create(Api.class).onLoadReportMaterial(materialBodies)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getCode() == 200) {
                            L.d("物料上报 ->" + value.getMsg());
                        } else {
                            L.e("物料上报失败 - code->" + value.getCode() + ", msg->" + value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("物料上报失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Set true only for the duration of addMessage.
     */
    private boolean isBusy = false;
    /**
     * Maps each code to a ReportMessage with the uptime second it was last added; a code appears
     * at most once as a key.
     */
    HashMap<String, ReportMessage> mReportMessages = new HashMap<>();
}
