/*
 * Contract for opening, reading from and closing a reader; read may throw any exception.
 */
package com.auto.pad.device.serial.iInterface.io;

public interface IReader {
    void closeReader();

    void openReader();

    void read() throws Exception;
}
