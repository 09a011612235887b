package com.auto.pad.model.msg

/**
 * 远控协议
 */
data class RemoteControlConf(
    var id:String,//消息的唯一标识
    var equipmentId:String,//设备Id
    var status: String?,//状态
)
