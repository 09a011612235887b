/*
 * Holds onlyCode both as a Long and as bytes, and nothing here keeps the two in step.
 */
package com.auto.pad.device.serial.entity.pos.conf

data class POSApplyCollectMoneyConf(
    var onlyCode: Long,
    val onlyCodeByte: ByteArray
) {
}
