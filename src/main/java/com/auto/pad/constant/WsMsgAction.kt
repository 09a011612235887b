/*
 * Names the two message actions, heartbeat and update, with their text forms.
 */
package com.auto.pad.constant

enum class WsMsgAction(val action: String) {
    HEARTBEAT("HEARTBEAT"),
    UPDATE("UPDATE"),
}
