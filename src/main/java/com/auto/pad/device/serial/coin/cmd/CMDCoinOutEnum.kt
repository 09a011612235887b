/*
 * Command bytes for the coin-out device: one for login and one for the coin-out command.
 */
package com.auto.pad.device.serial.coin.cmd

enum class CMDCoinOutEnum(val cmd: Byte) {
    cmdLogin((0x01).toByte()),
    cmdCoinOut((0xd1).toByte())
}
