/*
 * Kinds of pad, each paired with the string code held in type.
 */
package com.auto.pad.type

enum class PADType(val type: String) {

    TYPE_QZ("QZ"),
    TYPE_OTHER("OTHER");
}
