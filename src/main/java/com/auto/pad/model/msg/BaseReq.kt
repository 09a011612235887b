/*
 * Message envelope holding identifiers and an action name, with nullable untyped entity and ext
 * payloads.
 */
package com.auto.pad.model.msg

data class BaseReq(
    var uniqueId:String,//消息的唯一标识
    var messageId: String,//序列标识
    var action:String,//当时消息通道类型
    var entity:Any?,
    var ext:Any?
)
