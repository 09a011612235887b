package com.auto.pad.model.msg

/**
 * status is required, while errorCode may be null when absent.
 */
data class RemoteControlReq (
    var id:String,//消息的唯一标识
    var status: String,//状态
    var errorCode: String?,//错误码
)
