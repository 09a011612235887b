/*
 * Callbacks for a WebSocket payment connection: open, incoming message, failure and close.
 */
package com.auto.pad.net.ws_interface

interface IWsPayProcess {

    fun onFailure(errorMsg: String?)

    fun onOpen()

    fun onMessageResponse(message: String?)

    fun onClosed(code: Int, reason: String?)

}
