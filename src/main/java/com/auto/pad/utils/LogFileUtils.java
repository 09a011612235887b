/*
 * Persists log lines to a daily text file without blocking callers: writeBytes only enqueues, and
 * one lazily started worker thread drains the queue, appending each line to the current file.
 * Before each take, the worker calls checkDateChange. On a new yyMMdd day this switches the file
 * path, creates the file, prunes old zips and log files, and resets uploadLogFileStatus, so the
 * worker triggers UploadManager once after each switch. zipFilesLastAllDaysLog compresses every
 * entry in the log directory into one archive.
 */
package com.auto.pad.utils;

import android.text.TextUtils;

import com.auto.pad.net.manager.UploadManager;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class LogFileUtils {

    /**
     * 日志目录，以 / 结尾
     */
    public static String FILE_PATH = "/data/data/com.auto.wlz_pad/files"+ File.separator;

    /**
     * 写入日志的文件路径
     */
    private static String FILE_TEXT_PATH = FILE_PATH;

    /**
     * 当前日期 yyMMdd
     */
    private static String CURR_DAY = "log.txt";

    /**
     * 最多保留15个日志文件
     */
    private static final int LOG_FILE_DAY_SIZE = 15;

    /**
     * 日志文件最大为 30M
     */
    private static final int FILE_MAX_LENGTH = 1024 * 1024 * 30;

    /**
     * 日志内容之间分隔标记
     */
    private static String LOG_SEPARATOR = "|||->->|||";

    private static Thread mLogWriteWorkThread;

    /**
     * 0 means no upload has been started since the last day switch; the worker sets it to 2 before
     * calling startUploadWork.
     */
    public static int uploadLogFileStatus = 0; //文件上传状态

    /**
     * The deque's capacity is Integer.MAX_VALUE, so offer in writeBytes returns at once instead of
     * waiting for the writer.
     */
    private final static LinkedBlockingDeque<String> mWorkLogWriteLinkedBlockingDeque = new LinkedBlockingDeque<>();

    /**
     * 切换日志文件
     */
    public static void checkDateChange() {
        // Besides switching files, this ensures the worker is running. CURR_DAY starts as
        // "log.txt", which never matches a yyMMdd string, so the first call always switches to
        // FILE_PATH + "DH_Log" + yyMMdd + ".txt". Until then, FILE_TEXT_PATH is the directory
        // itself.
        LogFileUtils.startLogWriteThread();
        String currDay = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(CURR_DAY) || !CURR_DAY.equals(currDay)) {
            CURR_DAY = currDay;
            FILE_TEXT_PATH = FILE_PATH + "DH_Log" + CURR_DAY + ".txt";
            createLogFile(new File(FILE_TEXT_PATH));
            deleteOldLogFiles();
            uploadLogFileStatus = 0;
        }
    }

    /**
     * 本地文件每天都会更新,本地设置最大文件保持 15天 的日志
     */
    private static void deleteOldLogFiles() {
        List<File> listFolderFiles = FileUtils.listFilesInDir(FILE_PATH);
        for (File listFolderFile : listFolderFiles) {
            if (listFolderFile.getName().contains(".zip")) {
                // Zip files whose last modification is more than 24 hours (86,400,000 ms) old are
                // deleted.
                if (System.currentTimeMillis() - listFolderFile.lastModified() > 1000 * 60 * 60 * 24) {
                    FileUtils.delete(listFolderFile);
                    L.dw("删除压缩文件->" + listFolderFile.getPath());
                }
            }
        }

        // The directory is listed again after the zip cleanup and sorted oldest first, so the
        // oldest entries are the ones deleted. Every file in the directory is counted, not only
        // the dated logs; e.g. 18 files gives 3 deletions. The return at 628 ends the method, so
        // the listing loop below runs only when nothing is deleted.
        List<File> files = logFileSort(FileUtils.listFilesInDir(FILE_PATH));
        if (files.size() > LOG_FILE_DAY_SIZE) {
            int deleteCount = files.size() - LOG_FILE_DAY_SIZE;

            for (File f : files) {
                if (deleteCount < 1) return;
                deleteCount--;
                FileUtils.delete(f);
                L.dw("删除日志文件->" + f.getPath());
            }
        }

        for (File f : files) {
            L.d("f->" + f.getName());
        }

    }

    /**
     * 按修改时间由远到近排序集合
     *
     * @return new List files
     */
    public static List<File> logFileSort(List<File> files) {
        List<File> newFiles = new ArrayList<>(files);
        if (newFiles.size() > 0) {
            // Ascending by lastModified; Collections.sort is stable, so files with equal times
            // keep their listed order.
            Collections.sort(newFiles, (o1, o2) -> {
                if (o1.lastModified() > o2.lastModified()) {
                    return 1;
                } else if (o1.lastModified() == o2.lastModified()) {
                    return 0;
                } else {
                    return -1;
                }
            });

        }
        return newFiles;
    }

    private static void createLogFile(File file) {
        // A null or existing file is left alone, and an IOException is only printed; the
        // append-mode FileWriter in the worker creates the file anyway if it is still missing.
        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeBytes(String str) {
        /**
         * 为防止因IO问题造成卡顿 将日志存入阻塞队列中 由工作线程去写入本地文件的IO行为
         */
        mWorkLogWriteLinkedBlockingDeque.offer(str + "\n");
    }

    /**
     * The thread is created and started once; its field is assigned before start, and run reads it
     * in its loop condition.
     */
    public static void startLogWriteThread() {
        if (mLogWriteWorkThread == null) {
            mLogWriteWorkThread = new Thread(new WriteLogThreadRunnable(), "LogWriteWorkThread");
            mLogWriteWorkThread.start();
        }
    }

    public static boolean zipFilesLastAllDaysLog(String zipFileName) {
        try {
            File logFolderPath = new File(FILE_PATH);
            final File[] files = logFolderPath.listFiles();
            if (files == null || files.length < 1) {
                L.dw("无日志文件");
                return false;
            }
            // Every entry in the log directory, including earlier zip archives, is passed to
            // ZipTools.zipFolder by absolute path.
            final String[] lastAllLogPathString = new String[files.length];
            for (int i = 0; i < lastAllLogPathString.length; i++) {
                lastAllLogPathString[i] = files[i].getAbsolutePath();
            }

            // The difference between two DateUtil.engineTimeMillis readings is logged as the
            // compression time.
            long currEngineTimeMillis = DateUtil.engineTimeMillis();
            L.dw("ZIP File 2 zipFilesFolder 压缩日志文件" + "->" + GsonUtils.toJson(files));
            ZipTools.zipFolder(lastAllLogPathString, zipFileName);
            L.dw("ZIP File 2 zipFilesFolder 压缩日志文件- 压缩完成, 用时：" + (DateUtil.engineTimeMillis() - currEngineTimeMillis));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            L.w("zipFiles - 压缩出现问题： " + e.getMessage());
            // On any exception, the exception's frames are written through writeException and
            // false is returned.
            L.writeException(e.getStackTrace());
        }
        return false;
    }


    static class WriteLogThreadRunnable implements Runnable {

        @Override
        public void run() {
            while (!mLogWriteWorkThread.isInterrupted()) {
                try {
                    // The date check runs before take, so a line that arrives while take is
                    // blocked across midnight is written to the previous day's path.
                    checkDateChange();

                    if (uploadLogFileStatus == 0) {
                        uploadLogFileStatus = 2;
                        UploadManager.INSTANCE.startUploadWork();
                    }

                    // This blocks until a line is queued.
                    String line = mWorkLogWriteLinkedBlockingDeque.take();
                    File file = new File(FILE_TEXT_PATH);
                    // Once the current file passes 30 MB (31,457,280 bytes), entries are dropped
                    // until the next day's file; the thread goes on, so the queue keeps draining.
                    if (file.length() > FILE_MAX_LENGTH) {
                        continue;
                    }
                    // Each line is appended with a new FileWriter in append mode and closed
                    // immediately after.
                    FileWriter fw = new FileWriter(FILE_TEXT_PATH, true);
                    fw.write(line);
                    fw.close();
                } catch (Exception e) {
                    // Failures are logged with L.d, which does not queue to this file, so a
                    // failing write does not feed more lines into the queue.
                    L.d("writeBytes-" + e.getMessage());
                }

            }
        }
    }

}
