package com.auto.pad.model.entity;

/**
 * A fault or material code with the time (seconds) it was last reported.
 */
public class ReportMessage {
    private long time;
    private String code;

    public ReportMessage(long time, String code) {
        this.time = time;
        this.code = code;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ReportMessage{" +
                "time=" + time +
                ", code='" + code + '\'' +
                '}';
    }
}
