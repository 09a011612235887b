package x.xcharger.a.service.ocpp_interface

import com.auto.pad.net.ws.WsManager

/**
 * 连接相关接口
 */
interface WsServiceInterface {
    /**
     * 设置是否连接
     */
    fun setConnect(connect: Boolean)

    /**
     * 获取连接状态
     */
    fun isConnect(): Boolean

    /**
     * 获取是否tls
     */
    fun isTls(): Boolean

    /**
     * Boot-state getter, paired with setIsBoot the way isConnect pairs with setConnect.
     */
    fun isBoot(): Boolean

    /**
     * Sets the flag that isBoot reads; this interface imposes no ordering relative to setConnect.
     */
    fun setIsBoot(isBoot: Boolean)
    /**
     * 通过这个方法进行回调ws层各个分支的消息
     */
    fun respondMessageProcess(messageProcess: WsMessageProcessInterface)

    /**
     * 外部调用断开ws连接
     */
    fun closeConnect()

    /**
     * 获取当前的ws管理对象
     */
    fun getWsManager(): WsManager

    /**
     * 通知业务层重新推送代码
     */
    fun restartPush()

    /**
     * 发送给APP端的消息
     *
     * @param action 请求码
     * @param data 数据
     */
    fun sendMsgToApp(
        action: String,
        data: String
    )

    /**
     * 发送给server端
     *
     * @param uid 流水号
     * @param action 请求码
     * @param message 数据
     */
    fun sendMsgToSer(
        uid: String?,
        action: String?,
        message: String
    )
}
