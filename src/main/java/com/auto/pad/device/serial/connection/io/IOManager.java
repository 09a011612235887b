/*
 * Pairs a SerialReader and a SerialWriter, both built over the same connection and identity, and
 * passes start, close and send calls on to them. The connection owner calls startIO once the port
 * is open, sendMsg while connected, and closeIO on shutdown. Both startIO and closeIO handle the
 * writer before the reader.
 */
package com.auto.pad.device.serial.connection.io;

import com.auto.pad.device.serial.entity.IMessageReqImpl;
import com.auto.pad.device.serial.iInterface.io.IIOManager;
import com.auto.pad.device.serial.iInterface.io.IReader;
import com.auto.pad.device.serial.iInterface.io.IWriter;
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch;
import com.auto.pad.device.serial.iInterface.serial.IConnection;

import java.io.IOException;

public class IOManager implements IIOManager {

    private IConnection mIConnection;
    private IActionDispatch mIActionDispatch;
    private IReader reader;
    private IWriter writer;

    private final String identity;

    /**
     * Set just before a message's command bytes are written, so a send that is skipped leaves it
     * unchanged.
     */
    public IMessageReqImpl lastMessage;

    public IOManager(IConnection connection, IActionDispatch actionDispatch, String identity) {
        this.identity = identity;
        this.mIConnection = connection;
        this.mIActionDispatch = actionDispatch;
        initIO();
    }


    private void initIO() {
        this.reader = new SerialReader(mIConnection, mIActionDispatch,identity);
        this.writer = new SerialWriter(mIConnection,identity);
    }

    @Override
    public void sendMsg(IMessageReqImpl message) throws IOException {

        // When the writer is stopped, the message is dropped without any error.
        if (writer != null && !writer.isStop()) {
            this.lastMessage = message;
            writer.write(message.getCommandData());
        }
    }

    @Override
    public void closeIO() {
        if (writer != null) {
            writer.closeWriter();
        }
        if (reader != null) {
            reader.closeReader();
        }
    }

    @Override
    public void startIO() {
        if (writer != null) {
            writer.openWriter();
        }
        if (reader != null) {
            reader.openReader();
        }
    }
}
