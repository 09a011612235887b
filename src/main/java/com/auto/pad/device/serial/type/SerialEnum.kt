/*
 * Three serial device kinds, each carrying a short fixed identity string.
 */
package com.auto.pad.device.serial.type

enum class SerialEnum(val identity: String) {
    idACM("ACM"),
    idPOS("POS"),
    idCOIN("COIN")
}
