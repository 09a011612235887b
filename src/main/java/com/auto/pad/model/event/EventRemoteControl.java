/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.auto.pad.model.event;

public class EventRemoteControl {
}
