package com.auto.pad.model.msg

/**
 * 上行消息
 */
data class StickMsg(
    var uniqueId:String,//消息的唯一标识
    var messageId: String,//序列标识
    var action:String,//当时消息通道类型
    var message:String,//消息内容

)
