/*
 * Pairs a coin code kept as raw bytes with the same code as a string.
 */
package com.auto.pad.device.serial.entity.pos.conf

data class CoinAmountReportConf(
    val codeByte: ByteArray,
    val codeCoin: String
) {
}
