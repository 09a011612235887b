/*
 * Holds onlyCode as a Long and as bytes; changing the var onlyCode leaves onlyCodeByte as it was.
 */
package com.auto.pad.device.serial.entity.pos.conf

data class POSStopCollectMoneyConf(
    var onlyCode: Long,
    val onlyCodeByte: ByteArray
) {
}
