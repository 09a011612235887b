/*
 * Numbers view kinds; type is only a constructor parameter, so the value is not stored.
 */
package com.auto.pad.constant

enum class ViewType (type: Int ){
    VIEW_CATEGORY(1),
    VIEW_PAYMENT(2),
    VIEW_PRODUCTION(5),
    VIEW_PRODUCTION_RESULT(6),
}
