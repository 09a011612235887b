/*
 * Names message kinds as client and server pairs for heartbeat, material and equipment, each
 * holding its own name as text in msg.
 */
package com.auto.pad.constant

enum class MessageEnum(val msg:String) {
    HEARTBEAT_CLIENT("HEARTBEAT_CLIENT"),
    HEARTBEAT_SERVER("HEARTBEAT_SERVER"),
    MATERIAL_CLIENT("MATERIAL_CLIENT"),
    MATERIAL_SERVER("MATERIAL_SERVER"),
    EQUIPMENT_CLIENT("EQUIPMENT_CLIENT"),
    EQUIPMENT_SERVER("EQUIPMENT_SERVER"),
}
