/*
 * Parses a raw message as JSON and wraps its uniqueId, messageId and action with the full text;
 * null input, bad JSON or a missing field gives null.
 */
package com.auto.pad.net.manager

import com.auto.pad.model.msg.StickMsg
import org.json.JSONObject

/**
 * enName: WSStickMSg
 */
object WSStickMSg {
fun analysisMsg(message: String?): StickMsg? = if (message == null) null else try {
    val json = JSONObject(message)
    val uniqueId = json.getString("uniqueId")
    val messageId = json.getString("messageId")
    val action = json.getString("action")
    StickMsg(uniqueId, messageId, action, message)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

}
