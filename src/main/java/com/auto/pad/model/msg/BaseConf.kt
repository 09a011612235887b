package com.auto.pad.model.msg

/**
 * A whole system-WebSocket frame as Gson reads it; subclasses fix the entity type.
 */
open class BaseConf<T> {
    var uniqueId: String? = null
    var messageId: String? = null
    var action: String? = null
    var entity: T? = null
    var ext: Any? = null
}
