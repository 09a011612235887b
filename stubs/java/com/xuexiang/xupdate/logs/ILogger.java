// Stand-in for XUpdate's ILogger: where the updater's log lines go.
package com.xuexiang.xupdate.logs;

public interface ILogger {
    void log(int priority, String tag, String message, Throwable t);
}
