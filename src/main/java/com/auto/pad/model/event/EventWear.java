package com.auto.pad.model.event;

/**
 * EventBus payload: a message type code (see EventManager) and an int value (temperature, update result).
 */
public class EventWear {
    private int msgType;
    private int message;

    public EventWear(int msgType, int message) {
        this.msgType = msgType;
        this.message = message;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "EventWear{" +
                "msgType=" + msgType +
                ", message=" + message +
                '}';
    }
}
