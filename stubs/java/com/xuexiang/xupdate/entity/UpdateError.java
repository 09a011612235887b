// Stand-in for XUpdate's UpdateError: a failure code and message.
package com.xuexiang.xupdate.entity;

public class UpdateError extends RuntimeException {
    /** Not on Wi-Fi while the check is Wi-Fi only. */
    public static final int CHECK_NO_WIFI = 2000;
    /** The check request failed. */
    public static final int CHECK_NET_REQUEST = 2001;
    /** No network connection. */
    public static final int CHECK_NO_NETWORK = 2002;
    /** The check reply could not be parsed. */
    public static final int CHECK_PARSE = 2006;
    /** The package download failed. */
    public static final int DOWNLOAD_FAILED = 4000;
    /** The package could not be handed to the installer. */
    public static final int INSTALL_FAILED = 5000;

    private final int mCode;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String message) {
        super(message == null ? defaultMessage(code) : defaultMessage(code) + ": " + message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    private static String defaultMessage(int code) {
        switch (code) {
            case CHECK_NO_WIFI: return "update check needs Wi-Fi";
            case CHECK_NET_REQUEST: return "update check request failed";
            case CHECK_NO_NETWORK: return "no network connection";
            case CHECK_PARSE: return "update check reply could not be parsed";
            case DOWNLOAD_FAILED: return "update download failed";
            case INSTALL_FAILED: return "update install failed";
            default: return "update error";
        }
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + mCode + ", message=" + getMessage() + "}";
    }
}
