/*
 * Lists the remote-control codes 4201 through 4211, each constant holding its number as a string
 * in control.
 */
package com.auto.pad.constant

enum class RemoteControlEnum(val control: String) {

    CONTROL_4201("4201"),
    CONTROL_4202("4202"),
    CONTROL_4203("4203"),
    CONTROL_4204("4204"),
    CONTROL_4205("4205"),
    CONTROL_4206("4206"),
    CONTROL_4207("4207"),
    CONTROL_4208("4208"),
    CONTROL_4209("4209"),
    CONTROL_4210("4210"),
    CONTROL_4211("4211"),

}
