/*
 * Callback type passed to respondMessageProcess to receive message strings.
 */
package x.xcharger.a.service.ocpp_interface

interface WsMessageProcessInterface {
    /**
     * 业务层要做的事情
     */
    fun onMessageResponse(message: String)
}
