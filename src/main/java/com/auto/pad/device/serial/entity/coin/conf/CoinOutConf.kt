package com.auto.pad.device.serial.entity.coin.conf

/**
 * 出币指令VO类
 */
data class CoinOutConf(
    var onlyCode: Long, //后台唯一订单码
    val onlyCodeByte: ByteArray, //后台唯一订单码
    var amount: Int, // 出币数量
    var amountByte: ByteArray, // 出币数量单字节
    val startResult: Byte, // 开启结果
    val coinOutNumber: Int, // 出币结果数量
    val coinOutByte: ByteArray   // 出币结果单字节
)
