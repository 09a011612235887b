/*
 * Writes command bytes to a connection's output stream, flushing after each write, and logs every
 * command. openWriter marks the writer running and fetches the stream. closeWriter marks it
 * stopped, then closes and clears the stream, so writing again needs another openWriter first.
 */
package com.auto.pad.device.serial.connection.io;

import android.text.TextUtils;

import com.auto.pad.device.serial.iInterface.io.IWriter;
import com.auto.pad.device.serial.iInterface.serial.IConnection;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.DateUtil;
import com.auto.pad.utils.L;

import java.io.IOException;
import java.io.OutputStream;

public class SerialWriter implements IWriter {

    private IConnection mIConnection;

    private OutputStream outputStream;
    private final String identity;
    /**
     * Starts false. It is set by openWriter and closeWriter, and IOManager checks it before each
     * send.
     */
    private boolean isStop;
    /**
     * Holds the time and hex text of the last command logged at the louder level, and is used to
     * quiet repeats.
     */
    private long lastTime;
    private String lastCmd;

    @Override
    public boolean isStop() {
        return isStop;
    }

    public SerialWriter(IConnection connection, String identity) {
        this.identity = identity;
        this.mIConnection = connection;
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        if (bytes != null) {
            writeLog(bytes);
            outputStream.write(bytes);
            outputStream.flush();
        }
    }
    // 写日志
    private void writeLog(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        String cmd = DataHelper.hexToStringFill(bytes);
        // Example: a repeat 20 units after the last loud log goes to debug only, while one at 31
        // units is logged loudly and resets lastTime. The window therefore counts from the last
        // loud log, not from the last send.
        if (!TextUtils.isEmpty(lastCmd) && lastCmd.equals(cmd) && lastTime != 0 && DateUtil.engineTime() - lastTime <= 30) {
            // 与上一条命令相同且间隔不超过30时，只输出调试日志
            L.d( identity + ",Serial->发送数据byte[]-->" + cmd);
        } else {
            lastTime = DateUtil.engineTime();
            lastCmd = cmd;
            L.dw( identity + ",Serial->发送数据byte[]-->" + cmd);
        }
    }

    @Override
    public void closeWriter() {
        isStop = true;
        closeWriterAll();
    }

    @Override
    public void openWriter() {
        L.dw(identity + ",Serial-> openWriter-> 打开写功能");
        isStop = false;
        outputStream = mIConnection.getOutStream();
    }


    /**
     * 关闭写
     */
    private void closeWriterAll() {
        L.dw(identity + ",Serial-> closeWriterAll-> 关闭写功能");
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            outputStream = null;
        }
    }
}
