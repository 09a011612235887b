/*
 * Carries one connection flag, isConn, which is false until a caller sets it.
 */
package com.auto.pad.model.msg;

public class WsConnEvent {

    public static final String TAG = "WsConnEvent";

    public boolean isConn;

}
