/*
 * Reads raw bytes from a connection's input stream on a background thread and hands each non-empty
 * chunk, wrapped as HexData, to a parser task chosen by identity. openReader fetches the stream,
 * clears the stop flag, starts a thread if none is alive and replaces the parser task. closeReader
 * only raises the flag and stops the task; the loop then ends and closeReaderAll closes the thread
 * and stream. Any exception while reading tears down the reader, its task and the whole serial
 * connection.
 */
package com.auto.pad.device.serial.connection.io;

import com.auto.pad.device.serial.connection.task.ACMReaderTask;
import com.auto.pad.device.serial.connection.task.CoinOutReaderTask;
import com.auto.pad.device.serial.connection.task.POSReaderTask;
import com.auto.pad.device.serial.entity.HexData;
import com.auto.pad.device.serial.iInterface.io.IReader;
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch;
import com.auto.pad.device.serial.iInterface.serial.IConnection;
import com.auto.pad.device.serial.iInterface.task.IReaderTask;
import com.auto.pad.device.serial.type.SerialEnum;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class SerialReader implements IReader {


    private IConnection mIConnection;
    private IActionDispatch mIActionDispatch;

    /**
     * Counts consecutive reads that return -1. Any other result, including 0, resets it to 0.
     */
    long endOfStreamCount = 0;
    /**
     * serial 接收到的字节输入流
     */
    private InputStream inputStream;

    /**
     * Volatile because openReader and closeReader set it from other threads while the reader loop
     * polls it.
     */
    private volatile boolean stopThread;
    private IReaderTask iReaderTask;
    private Thread readerThread;

    /**
     * On any exception the loop stops the parser task, releases the thread and stream, and closes
     * the serial connection.
     */
    private Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            try {
                while (!stopThread) {
                    read();
                }
                if (stopThread) closeReaderAll();
            } catch (IOException | InterruptedException e) {
                L.dw(identity + ",  读取数据IO异常 -> " + e.getMessage());
                L.writeException(e.getStackTrace());
                closeReader();
                closeReaderAll();
                mIConnection.closeSerial();
                e.printStackTrace();
            } catch (Exception e1) {
                L.dw(identity + ",  读取数据异常 -> " + e1.getMessage());
                L.writeException(e1.getStackTrace());
                closeReader();
                closeReaderAll();
                mIConnection.closeSerial();
                e1.printStackTrace();
            }
        }
    };

    private final String identity;

    public SerialReader(IConnection connection, IActionDispatch actionDispatch, String identity) {
        this.identity = identity;
        this.mIConnection = connection;
        this.mIActionDispatch = actionDispatch;
    }

    /**
     * Performs one poll: read a chunk, update the counter, then sleep 10 ms. Example: after 100
     * straight -1 results, the reader closes itself and sleeps an extra 500 ms, and the loop then
     * exits on the raised flag.
     */
    @Override
    public void read() throws Exception {
        L.d(identity + ", Serial->  read()");
        int read = readBodyFromStream();
        if (read == -1) {
            endOfStreamCount++;
        } else {
            endOfStreamCount = 0;
        }

        // 连续100次读到流结束则停止读取
        if (endOfStreamCount >= 100) {
            closeReader();
            Thread.sleep(500);
        } else {
            L.d(identity + ", Serial-> leg - >" + read);
        }
        Thread.sleep(10);
    }


    /**
     * Uses a fresh 64-byte buffer on each call, so one chunk is at most 64 bytes.
     */
    private int readBodyFromStream() throws IOException {
        byte[] buffer = new byte[64];
        // Only a positive count makes a HexData. A result of 0 or -1 only feeds endOfStreamCount.
        int read = inputStream.read(buffer);
        if (read > 0) {
            // Both calls get offset 0 and the count just read, not the full buffer length.
            byte[] capture = DataHelper.hexToSectionCapture(buffer, 0, read);
            /** 数据解析实体 */
            HexData temp = new HexData(capture, 0, read);
            addHexData(temp);
        }
        return read;
    }

    private void addHexData(HexData hexData) {
        // A chunk read while no parser task is set is dropped.
        if (hexData != null && iReaderTask != null) {
            iReaderTask.offer(hexData);
        }
    }

    @Override
    public void openReader() {
        // Runs before the thread is started or reused, so the loop reads the connection's current
        // stream.
        init();
        L.dw(identity + ", Serial-> openReader-> 打开读取的功能 identity:" + identity);
        // Cleared even when the old thread is still alive (waiting in read or sleep after an
        // earlier closeReader), so it goes on reading the new stream instead of closing it.
        stopThread = false;
        if (readerThread == null || !readerThread.isAlive()) {
            readerThread = new Thread(readerTask, "reader thread " + identity);
            readerThread.start();
        }
        if (iReaderTask != null) {
            iReaderTask.stopTask();
            iReaderTask = null;
        }
        if (identity != null) {
            // Identity picks the parser: an ACM, POS or coin-out reader task, each given the same
            // dispatcher.
            if (identity.equals(SerialEnum.idACM.getIdentity())) {
                iReaderTask = new ACMReaderTask(mIActionDispatch);
            } else if (identity.equals(SerialEnum.idPOS.getIdentity())) {
                iReaderTask = new POSReaderTask(mIActionDispatch);
            } else if (identity.equals(SerialEnum.idCOIN.getIdentity())) {
                iReaderTask = new CoinOutReaderTask(mIActionDispatch);
            }
            iReaderTask.openTask();
        }

    }

    @Override
    public void closeReader() {
        // Only signals the loop; the thread and stream are freed later by closeReaderAll.
        stopThread = true;
        closeReaderTask();
    }

    void closeReaderTask() {
        if (iReaderTask != null) {
            iReaderTask.stopTask();
        }
    }


    /**
     * init
     */
    private void init() {
        inputStream = mIConnection.getInputStream();
    }

    /**
     * closeReaderAll
     */
    public void closeReaderAll() {
        try {
            shutDownThread();
            release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    // 释放资源
    private void release() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared even when close fails, so the next openReader must fetch a new stream
            // through init.
            this.inputStream = null;
        }
    }

    // 关闭线程
    private void shutDownThread() throws InterruptedException {
        // Acts only on a live thread that is not yet interrupted. It raises the flag, interrupts
        // the thread to wake it from sleep, and drops the reference so openReader makes a new one.
        if (readerThread != null && readerThread.isAlive() && !readerThread.isInterrupted()) {
            closeReader();
            if (readerThread != null) {
                readerThread.interrupt();
            }
            readerThread = null;
        }

        // The parser task's own thread is shut down whether or not the reader thread was alive.
        if (iReaderTask != null) {
            iReaderTask.shutDownThread();
        }

    }

}
