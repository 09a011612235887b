package com.auto.pad.model.event;

/**
 * EventBus payload: a message type code (see EventManager) and a text message.
 */
public class EventQuery {
    private int msgType;
    private String message;

    public EventQuery(int msgType, String message) {
        this.msgType = msgType;
        this.message = message;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "EventQuery{" +
                "msgType=" + msgType +
                ", message='" + message + '\'' +
                '}';
    }
}
