package com.auto.pad.device.serial.connection.task;

import com.auto.pad.device.serial.entity.HexData;
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch;
import com.auto.pad.device.serial.iInterface.task.IReaderTask;
import com.auto.pad.utils.L;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Reader task for the POS line. Offered packets are queued in cacheHex, and the worker loop shown
 * only sleeps in 30 ms steps until stopTask is called.
 */
public class POSReaderTaskTest implements IReaderTask {
    @Override
    public void offer(HexData hexData) {
        // Null packets are skipped because LinkedBlockingDeque rejects null elements.
        if (hexData != null) {
            cacheHex.offer(hexData);
        }
    }

    /**
     * 转发IO
     */
    IActionDispatch mIActionDispatch;

    public POSReaderTaskTest(IActionDispatch actionDispatch) {
        mIActionDispatch = actionDispatch;
    }

    ByteBuffer mByteBuffer;

    private LinkedBlockingDeque<HexData> cacheHex = new LinkedBlockingDeque<>();

    @Override
    public void openTask() {
            // Cleared on every open, so a task stopped earlier runs again. A new worker starts
            // only when none is alive, so repeated calls do not start duplicate threads.
            stopThread = false;
            if (taskThread == null || !taskThread.isAlive()) {
                taskThread = new Thread(packTask, "POS task thread");
                taskThread.start();
            }
    }

    private volatile boolean stopThread;

    private volatile Thread taskThread;

    private byte[] temporaryBytes;

    Runnable packTask = new Runnable() {
        @Override
        public void run() {
            // A worker that shutDownThread has let go ends even if openTask has since cleared the flag.
            while (!stopThread && taskThread == Thread.currentThread()) {
                try {
                    // The interrupt from shutDownThread lands here. It is logged, and the loop
                    // then ends because stopThread is already set.
                    Thread.sleep(30);
                } catch (Exception e) {
                    L.dw("$sTAG 整包数据异常");
                    L.writeException(e);
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void stopTask() {
        stopThread = true;
    }

    @Override
    public void shutDownThread() {
        if (taskThread != null && taskThread.isAlive() && !taskThread.isInterrupted()) {
            // The flag is set before the interrupt so the loop exits instead of sleeping again.
            stopTask();
            taskThread.interrupt();
            taskThread = null;
        }
    }

    private boolean isHeadBody(byte b) {
        return b == 170;
    }
}
