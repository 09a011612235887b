/*
 * Event object carrying a message type code, target and reality ints and a long code, filled
 * either all at once by the full constructor or field by field through setters after the empty
 * one.
 */
package com.auto.pad.model.event;

public class EventCoinOut {
    private int msgType;
    private int target;
    private int reality;
    /**
     * A long, unlike the three int fields; the empty constructor leaves it 0 like the others.
     */
    private long onlyCode;

    public EventCoinOut() {
    }

    public EventCoinOut(int msgType, int target, int reality, long onlyCode) {
        this.msgType = msgType;
        this.target = target;
        this.reality = reality;
        this.onlyCode = onlyCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getReality() {
        return reality;
    }

    public void setReality(int reality) {
        this.reality = reality;
    }

    public long getOnlyCode() {
        return onlyCode;
    }

    public void setOnlyCode(long onlyCode) {
        this.onlyCode = onlyCode;
    }

    @Override
    public String toString() {
        return "EventCoinOut{" +
                "msgType=" + msgType +
                ", target=" + target +
                ", reality=" + reality +
                ", onlyCode=" + onlyCode +
                '}';
    }
}
