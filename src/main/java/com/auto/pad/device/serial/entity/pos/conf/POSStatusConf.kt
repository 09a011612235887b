/*
 * Holds a board number byte and a version string, with no behaviour of its own.
 */
package com.auto.pad.device.serial.entity.pos.conf

data class POSStatusConf(
    var boardNumber: Byte,
    val version: String
) {
}
