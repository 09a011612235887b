package com.auto.pad.device.serial.entity.coin.conf

/**
 * 登陆指令VO类
 */
data class CoinOutLoginConf(
    val loginAction: ByteArray,
    val reservedSpecialMark: Byte,
    val versionLength: Byte,
    val versionCode: ByteArray
)
