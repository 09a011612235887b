/*
 * State of one countdown timer: its total length, a tick interval and remaining time in
 * milliseconds, an int action code, a finished flag and an optional callback of TimerUtils.OnTimer
 * type. Both constructors set total, interval and action, and the second also sets the callback.
 * Remaining time starts at 0 and finished at false until their setters change them. The callback
 * can only be given at construction, since it has a getter but no setter.
 */
package com.auto.pad.model.entity;

import com.auto.pad.utils.TimerUtils;

public class TimerBean {
    private boolean isFinish = false;
    private long sumTimeMillis;
    /**
     * Neither constructor sets this, so it reads 0 until setResidualMillis is called.
     */
    private long residualMillis;
    private long intervalTimerMillis;
    private int action;
    private TimerUtils.OnTimer onTimer;

    /**
     * This form leaves the callback null.
     */
    public TimerBean(long sumTimeMillis, long intervalTimerMillis, int action) {
        this.sumTimeMillis = sumTimeMillis;
        this.intervalTimerMillis = intervalTimerMillis;
        this.action = action;
    }

    public TimerBean(long sumTimeMillis, long intervalTimerMillis, int action, TimerUtils.OnTimer onTimer) {
        this.sumTimeMillis = sumTimeMillis;
        this.intervalTimerMillis = intervalTimerMillis;
        this.action = action;
        this.onTimer = onTimer;
    }

    public long getSumTimeMillis() {
        return sumTimeMillis;
    }

    public void setSumTimeMillis(long sumTimeMillis) {
        this.sumTimeMillis = sumTimeMillis;
    }

    public long getIntervalTimerMillis() {
        return intervalTimerMillis;
    }

    public void setIntervalTimerMillis(long intervalTimerMillis) {
        this.intervalTimerMillis = intervalTimerMillis;
    }

    public long getResidualMillis() {
        return residualMillis;
    }

    public void setResidualMillis(long residualMillis) {
        this.residualMillis = residualMillis;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public TimerUtils.OnTimer getOnTimer() {
        return onTimer;
    }

    /**
     * Leaves out the callback.
     */
    @Override
    public String toString() {
        return "TimerBean{" +
                "isFinish=" + isFinish +
                ", sumTimeMillis=" + sumTimeMillis +
                ", residualMillis=" + residualMillis +
                ", intervalTimerMillis=" + intervalTimerMillis +
                ", action=" + action +
                '}';
    }
}
