/*
 * Contract for a writer that opens, closes, writes bytes and reports whether it is stopped.
 */
package com.auto.pad.device.serial.iInterface.io;

import java.io.IOException;

public interface IWriter {
    boolean isStop();

    void write(byte[] bytes) throws IOException;

    void openWriter();

    void closeWriter();
}
