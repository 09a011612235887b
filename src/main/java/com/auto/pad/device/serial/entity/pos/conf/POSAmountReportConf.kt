/*
 * Holds a POS amount report: onlyCode, pay type and amount, with onlyCode and amount also stored
 * as bytes.
 */
package com.auto.pad.device.serial.entity.pos.conf

data class POSAmountReportConf(
    var onlyCode: Long,
    val onlyCodeByte: ByteArray,
    val payType: Byte,
    var amount: Long,
    var amountByte: ByteArray
) {
}
