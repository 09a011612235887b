/*
 * Maps four reply statuses to upper-case text forms such as NOT_IMPLEMENTED.
 */
package com.auto.pad.constant

enum class WsStatus(val status: String) {
    Accepted("ACCEPTED"),
    Rejected("REJECTED"),
    Occupied("OCCUPIED"),
    NotImplemented("NOT_IMPLEMENTED")
}
