/*
 * Logging facade used throughout the app. Each public level method forwards, under the L.class
 * lock, to Blankj LogUtils when useBlankjLog is set, which this class never does, or otherwise to
 * the nested LogU. LogU prefixes each message with time, cached network type, ACM link state,
 * optional POS and coin-dispenser state, a main-thread flag and the calling class and line, then
 * writes it to logcat or stdout. dw and w also queue the line to LogFileUtils, whose worker thread
 * writes the log file. Exception helpers render stack traces as text.
 */
package com.auto.pad.utils;

import android.util.Log;

import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.device.serial.coin.manager.CoinOutSerialManager;
import com.auto.pad.device.serial.pos.manager.POSSerialManager;
import com.auto.pad.manager.GlobalThreadPool;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * 封装分装成公共日志方法
 */
public class L {

    /**
     * 是否改用 LogUtils 打印日志
     */
    private static boolean useBlankjLog = false;
    /**
     * Volatile because checkNetworkInfo may write it on a pool thread while logging threads read
     * it; it stays empty until the first check finishes, so early prefixes have no network part.
     */
    private volatile static String netInfo = "";
    /**
     * Read on every prefix build; when true, getDebugInfo also queries the POS and coin serial
     * managers.
     */
    public static boolean isPos; // 是否在日志前缀中附加POS与出币器状态


    /**
     * 常用信息打印 以Info标识
     * @param msg
     */
    public static void i(final String... msg) {
        logInfoInternal(msg);
    }

    /**
     * Most of the internal methods are static synchronized, so callers on different threads are
     * serialized on the same L.class lock.
     */
    private static synchronized void logInfoInternal(String... msg) {
        if (useBlankjLog) {
            // The varargs array is wrapped as the single element of an Object array.
            LogUtils.i(new Object[]{msg});
        } else {
            LogU.info(msg);
        }
    }

    /**
     * 错误提示 以 Error标识  不写本地文件  Debug logcat就可以
     *
     * @param msg
     */
    public static void e(final String... msg) {

        logErrorInternal(msg);



    }

    private static synchronized void logErrorInternal(String... msg) {

        if (useBlankjLog) {
            LogUtils.e(new Object[]{msg});
        } else {
            LogU.error(msg);
        }
    }

    public static void e(final Throwable tr) {

        logExceptionInternal(tr);

    }

    private static synchronized void logExceptionInternal(Throwable tr) {
        LogU.error(tr);
    }

    public static void d(final String... msg) {

        logDebugInternal(msg);

    }

    private static synchronized void logDebugInternal(String... msg) {

        if (useBlankjLog) {
            LogUtils.d(new Object[]{msg});
        } else {
            LogU.debug(msg);
        }

    }

    /**
     * 打印调试信息并写入本地日志文件
     *
     * @param msg String
     */
    public static void dw(final String msg) {
        logAndPersist("", msg);
    }

    /**
     * 打印调试信息并写入本地日志文件
     *
     * @param msg String
     */
    public static void dw(final String tag, final String msg) {
        logAndPersist(tag, msg);
    }

    /**
     * The line goes through d for logcat. A second getDebugInfo call then builds a separate prefix
     * for the file copy, which LogFileUtils only queues; the actual disk write happens on its
     * worker thread.
     */
    private static synchronized void logAndPersist(final String tag, final String msg) {
        d(tag + ": " + msg);
        LogFileUtils.writeBytes(LogU.getDebugInfo() + tag + ": " + msg);
    }


    /**
     * 在verbose级别上输出调试信息
     */
    public static void v(final String... msg) {
        logVerboseInternal(msg);
    }

    private static void logVerboseInternal(String... msg) {
        if (useBlankjLog) {
            LogUtils.v(new Object[]{msg});
        } else {
            LogU.verbose(msg);
        }
    }

    //警告提示 以 warn标识
    public static void w(final String... msg) {
        logWarnInternal(msg);
    }

    private static synchronized void logWarnInternal(String... msg) {
        if (useBlankjLog) {
            // In the Blankj branch, warnings are logged at error level.
            LogUtils.e(new Object[]{msg});
        } else {
            // For example, w("a", "b") becomes dw("[a, b]"), so every warning is also persisted to
            // the log file.
            dw(Arrays.toString(msg));
        }
    }

    public static void writeException(final StackTraceElement[] stackTraceElements) {
        writeStackTraceInternal(stackTraceElements);
    }

    public static void writeException(Throwable ex) {
        String traceMsg = getStackTrace(ex);
        // The trace text from getStackTrace, including any "Caused by" sections, goes through dw,
        // reaching both logcat and the file.
        dw(traceMsg);
    }

    /**
     * 获取异常的堆栈信息
     *
     * @param tr 异常
     * @return 异常信息
     */
    public static String getStackTrace(Throwable tr) {
        // printStackTrace writes the throwable's full trace into the StringWriter, and the
        // buffer's text is returned as one multi-line string.
        StringWriter writer = new StringWriter();
        tr.printStackTrace(new PrintWriter(writer, true));
        return writer.getBuffer().toString();
    }

    /**
     * A null array logs nothing, and an empty array logs only the banner line; otherwise each
     * frame is written on its own line in a single call.
     */
    private static synchronized void writeStackTraceInternal(final StackTraceElement[] stackTraceElements) {
        StringBuilder builder = new StringBuilder();
        if (stackTraceElements != null) {
            LogU.writeExceptionW("\n\nWhen the wind and the waves break, there will be time when the clouds sail to the sea.\n\n");

            if (stackTraceElements.length > 0) {
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    builder.append(stackTraceElement.toString()).append("\n");
                }
                LogU.writeExceptionW(builder.toString());
            }
        }
    }

    public static void printException(Throwable e) {
        printExceptionInternal(e);
    }

    private static synchronized void printExceptionInternal(Throwable e) {
        // Output goes through writeExceptionW, the warn path. Frames are numbered from 0, one per
        // line, after a line holding the localized message and toString of the exception.
        LogU.writeExceptionW("Exception :" + e.getLocalizedMessage() + "===" + e.toString());
        final StackTraceElement[] stackTraceElements = e.getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < stackTraceElements.length; i++) {
                builder.append(i).append(" :").append(stackTraceElements[i].toString()).append("\n");
            }
            LogU.writeExceptionW("stackTraceElements :\n" + builder.toString());
        }

    }


    private static class LogU {

        /**
         * 是否运行日志的输出
         */
        public static boolean debugEnabled = true;
        /**
         * 输出打印日志的标签
         */
        public static final String LOGTAG = "wlzpad";

        /**
         * 此方法用于打印日志debug部分的信息前缀
         */
        private synchronized static String getDebugInfo() {
            String msg;
            // A new Throwable captures the current call stack, and frames are indexed from
            // getDebugInfo itself at 0.
            final StackTraceElement[] stacks = new Throwable().fillInStackTrace()
                    .getStackTrace();
            // On the L.d → logDebugInternal → LogU.debug path, frame 4 is the code that called
            // L.d, so the prefix names that class and line. Adding or removing a wrapper layer
            // shifts which frame is reported.
            final int level = 4;
            msg = stacks[level].getClassName() + "->"
                    + stacks[level].getLineNumber();
            // On the main thread the network check is handed to GlobalThreadPool, so the prefix
            // built here may carry the value from an earlier check. Other threads refresh netInfo
            // synchronously before it is read below.
            if (ThreadUtils.isMainThread()) {
                GlobalThreadPool.getInstance().execute(LogU::checkNetworkInfo);
            } else {
                checkNetworkInfo();
            }
            String logTime = "[" + DateUtil.getLogTime() + "]";
            String acmConnectStatus = "[ACM:" + ACMSerialManager.getInstance().isConnectStatus() + "]";
            String posConnectInfo = "";
            if (isPos)
                posConnectInfo = "[POS:" + POSSerialManager.INSTANCE.isConnectStatus() + "]";
            String coinInfo = "";
            if (isPos)
                coinInfo = "[COIN:" + CoinOutSerialManager.INSTANCE.isConnectStatus() + ":" + CoinOutSerialManager.INSTANCE.isLoginStatus() + ":" + CoinOutSerialManager.INSTANCE.isCoinLack() + "]";
            String mainThreadInfo = "[MT:" + ThreadUtils.isMainThread() + "]";
            // For example, with isPos false this gives the bracketed time, then "[NET:" type "]",
            // then "[ACM:true][MT:false]com.x.Foo->42: ".
            return logTime + netInfo + acmConnectStatus + posConnectInfo + coinInfo + mainThreadInfo + msg + ": ";

        }

        /**
         * This writes the shared netInfo field; any exception from Util.getNetworkType is printed
         * and replaced by the no-network label, so a failing lookup never reaches the log call.
         */
        private static void checkNetworkInfo() {
            String networkType;
            try {
                networkType = Util.getNetworkType();
            } catch (Exception e) {
                e.printStackTrace();
                networkType = "无网络";
            }
            netInfo = "[NET:" + networkType + "]";
        }


        /**
         * Each element is followed by a space, e.g. {"a", "b"} becomes "a b "; a null element is
         * appended as "null".
         */
        private static String getLogInfoByArray(String[] msg) {
            StringBuilder logInfo = new StringBuilder();
            for (final String s : msg) {
                logInfo.append(s).append(" ");
            }
            return logInfo.toString();
        }

        /**
         * 此方法用于打印 info 信息
         *
         * @param msg
         */
        public static void info(final String... msg) {
            if (debugEnabled) {
                // Info output goes to System.out rather than the Log API, with the tag and a
                // full-width colon before the prefix.
                printInfo(LOGTAG, getDebugInfo() + getLogInfoByArray(msg));
            }
        }


        /**
         * 此方法用于打印异常信息
         *
         * @param tr
         */
        public static void error(final Throwable tr) {
            if (debugEnabled) {
                // The Throwable is passed to Log.e, so logcat prints its stack trace below the
                // prefix.
                Log.e(LOGTAG, getDebugInfo(), tr);
            }
        }

        /**
         * 此方法用于打印 error 信息
         *
         * @param msg
         */
        public static void error(final String... msg) {
            if (debugEnabled) {
                printError(LOGTAG, getDebugInfo() + getLogInfoByArray(msg));
            }
        }

        /**
         * 此方法用于打印 debug 信息
         *
         * @param msg
         */
        public static void debug(final String... msg) {
            if (debugEnabled) {
                printDebug(LOGTAG, getDebugInfo() + getLogInfoByArray(msg));
            }
        }

        /**
         * 此方法用于打印不带前缀的 debug 信息
         *
         * @param msg
         */
        public static void threadD(final String... msg) {
            if (debugEnabled) {
                // No getDebugInfo call here, so there is no stack capture, status query or network
                // check.
                printDebug(LOGTAG, getLogInfoByArray(msg));
            }
        }

        public static void verbose(final String... msg) {
            if (debugEnabled) {
                printVerbose(LOGTAG, getDebugInfo() + getLogInfoByArray(msg));
            }
        }


        /**
         * 此方法用于打印 warning 信息
         *
         * @param msg
         */
        public static void warn(final String... msg) {
            if (debugEnabled) {
                printWarn(LOGTAG, getDebugInfo() + getLogInfoByArray(msg));
            }
        }

        /**
         * 此方法用于打印 warning 信息
         *
         * @param msg
         */
        public static void writeExceptionW(final String... msg) {
            if (debugEnabled) {

                // No prefix is added here, but printWarn adds one before forwarding.
                printWarn(LOGTAG, getLogInfoByArray(msg));
            }
        }

        /**
         * 输出到标准输出
         *
         * @param msg 需要打印的内容
         */
        private static void printInfo(String tag, String msg) {
            System.out.println(tag + "："+msg);
        }

        /**
         * DEBUG 级别的打印
         *
         * @param msg 需要打印的内容
         */
        private static void printDebug(String tag, String msg) {
            Log.d(tag, msg);
        }

        private static void printVerbose(String tag, String msg) {
            Log.v(tag, msg);
        }
        /**
         * Error 级别的打印
         *
         * @param msg 需要打印的内容
         */
        private static void printError(String tag, String msg) {
            Log.e(tag, msg);
        }

        /**
         * WARN 级别的打印
         *
         * @param msg 需要打印的内容
         */
        private static void printWarn(String tag, String msg) {
            // Warn output re-enters L.w, which with useBlankjLog off ends in dw. The text is
            // therefore logged at debug level and queued to the file, and each of those steps adds
            // another getDebugInfo prefix. The nested locks are reentrant, so the same thread does
            // not block itself.
            L.w(getDebugInfo() + ": " + tag + " -> " + msg);

        }
    }
}
