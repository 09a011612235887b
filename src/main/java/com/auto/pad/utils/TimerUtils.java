/*
 * Counts down TimerBean entries held in a list by posting delayed Handler messages whose what
 * field is the bean's action id. Each message looks up the matching bean, subtracts one interval
 * from its remaining time, reports the remainder through the bean's OnTimer, and schedules the
 * next message. When the time runs out, the bean gets onFinish and is removed from the list.
 */
package com.auto.pad.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.auto.pad.model.entity.TimerBean;

import java.util.ArrayList;
import java.util.List;

public class TimerUtils {
    private static TimerUtils instance;
    private List<TimerBean> mTimerBeans = new ArrayList<>();

    private TimerUtils() {
    }

    /**
     * Lazy singleton. The handler is created with the instance, so it uses the looper of the
     * thread that makes the first call.
     */
    public static TimerUtils getInstance() {
        TimerUtils timerUtils = instance;
        if (timerUtils == null) {
            synchronized (TimerUtils.class) {
                if (instance == null)
                    instance = new TimerUtils();
                return instance;
            }
        }
        return timerUtils;
    }

    public TimerUtils buildTimer() {
        return instance;
    }

    public void start() {
    }

    Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timer(msg.what);
        }
    };

    /**
     * Example with an interval of 1000 and 2500 left. The first tick leaves 1500, reports 1500 and
     * waits 1000. The second leaves 500, so the bean is marked finished, set to 0, reports 0 and
     * waits 500. The third computes -1000, reports 0, calls onFinish and removes the bean. The
     * message then sent with delay 0 finds no bean and returns.
     */
    private void timer(int what) {
        TimerBean timerBean = null;
        for (TimerBean b : mTimerBeans) {
            if (b.getAction() == what) {
                timerBean = b;
                break;
            }
        }
        if (timerBean == null) {
            return;
        }

        long time = 0;
        long nextInterval = -1L;
        long intervalTimerMillis = timerBean.getIntervalTimerMillis();
        long residualMillis = timerBean.getResidualMillis();
        long newResidualMillis = residualMillis - intervalTimerMillis;
        if (newResidualMillis >= intervalTimerMillis) {
            nextInterval = intervalTimerMillis;
            timerBean.setResidualMillis(newResidualMillis);
        } else if (newResidualMillis < intervalTimerMillis) {
            nextInterval = newResidualMillis;
            timerBean.setFinish(true);
            newResidualMillis = 0L;
            timerBean.setResidualMillis(newResidualMillis);
        }
        if (timerBean.getResidualMillis() <= 0L) {
            timerBean.setFinish(true);
        }
        if (nextInterval <= 0L) {
            if (timerBean.getOnTimer() != null) {
                timerBean.getOnTimer().onCarryMillis(time);
                if (timerBean.isFinish())
                    timerBean.getOnTimer().onFinish();
            }
            mTimerBeans.remove(timerBean);
        } else {
            time = nextInterval;
            if (timerBean.getOnTimer() != null) {
                timerBean.getOnTimer().onCarryMillis(timerBean.getResidualMillis());
            }
        }
        timerHandler.sendEmptyMessageDelayed(timerBean.getAction(), time);
    }

    public interface OnTimer {
        /**
         * 开始
         */
        void onStart();

        /**
         * 倒计时剩余的毫秒
         */
        void onCarryMillis(long residualMillis);

        /**
         * 倒计时完成
         */
        void onFinish();
    }
}
