/*
 * Has no fields, so an instance conveys meaning only through its type.
 */
package com.auto.pad.model.msg;

public class WsServiceEvent {


    public WsServiceEvent() {
    }

}
