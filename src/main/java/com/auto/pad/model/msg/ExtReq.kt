package com.auto.pad.model.msg

/**
 * 必要拓展参数（请勿在这里添加任何附加其他参数）
 * @param status String 状态
 */
data class ExtReq(
    var status:String,
)
