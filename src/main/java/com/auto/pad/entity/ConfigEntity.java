/*
 * Mutable settings bean holding an upload type, four server and socket addresses, and flags for
 * self-check, POS, the cute flag, display type and coin unit. Values come from one of three
 * constructors and then from setters. Fields that are not passed keep their defaults: self-check
 * and POS are on, the cute flag is off, display type is TYPE_QZ and coin unit is 1.0. toString
 * prints every field.
 */
package com.auto.pad.entity;

import com.auto.pad.type.PADType;

public class ConfigEntity {

    /**
     * Leaves every address null and the upload type 0; the other fields keep their declared
     * defaults.
     */
    public ConfigEntity() {

    }

    /**
     * Sets only the upload type and the four addresses; the flags, display type and coin unit keep
     * their defaults.
     */
    public ConfigEntity(int uploadToServerType, String logUploadUrl, String wsUrl, String baseUrl, String wsPlayUrl) {
        this.uploadToServerType = uploadToServerType;
        this.logUploadUrl = logUploadUrl;
        this.wsUrl = wsUrl;
        this.baseUrl = baseUrl;
        this.wsPlayUrl = wsPlayUrl;
    }

    /**
     * Sets everything except the cute flag and the coin unit, which keep their defaults. Passing a
     * null displayType replaces the TYPE_QZ default with null.
     */
    public ConfigEntity(int uploadToServerType, String logUploadUrl, String wsUrl, String baseUrl, String wsPlayUrl,
                        boolean isDeviceSelfCheck, boolean isPosEnable, String displayType) {
        this.uploadToServerType = uploadToServerType;
        this.logUploadUrl = logUploadUrl;
        this.wsUrl = wsUrl;
        this.baseUrl = baseUrl;
        this.wsPlayUrl = wsPlayUrl;
        this.isDeviceSelfCheck = isDeviceSelfCheck;
        this.isPosEnable = isPosEnable;
        this.displayType = displayType;
    }

    /**
     * 上传到服务器的类型
     */
    private int uploadToServerType;
    /**
     * 日志上传 地址
     */
    private String logUploadUrl;
    /**
     * 主socket连接地址
     */
    private String wsUrl;
    /**
     * 网络请求根地址
     */
    private String baseUrl;
    /**
     * 播放视频socket连接地址
     */
    private String wsPlayUrl;

    public int getUploadToServerType() {
        return uploadToServerType;
    }

    /**
     * Any int is accepted; nothing here checks it against known upload types.
     */
    public void setUploadToServerType(int uploadToServerType) {
        this.uploadToServerType = uploadToServerType;
    }

    public String getLogUploadUrl() {
        return logUploadUrl;
    }

    public void setLogUploadUrl(String logUploadUrl) {
        this.logUploadUrl = logUploadUrl;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public void setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getWsPlayUrl() {
        return wsPlayUrl;
    }

    public void setWsPlayUrl(String wsPlayUrl) {
        this.wsPlayUrl = wsPlayUrl;
    }

    /**
     * 是否启动开机自检
     */
    private boolean isDeviceSelfCheck = true;

    /**
     * 是否开启pos机 默认开启
     */
    private boolean isPosEnable = true;

    /**
     * 是否是可爱版本  默认否
     */
    private boolean isCute = false;

    /**
     * 显示类型  默认为 TYPE_QZ
     */
    private String displayType = PADType.TYPE_QZ.getType();

    /**
     * 投币单位金额  默认1.0
     */
    private float coinUnit = 1.0f;

    public boolean isDeviceSelfCheck() {
        return isDeviceSelfCheck;
    }

    public void setDeviceSelfCheck(boolean deviceSelfCheck) {
        isDeviceSelfCheck = deviceSelfCheck;
    }

    public boolean isPosEnable() {
        return isPosEnable;
    }

    public void setPosEnable(boolean posEnable) {
        isPosEnable = posEnable;
    }

    public String getDisplayType() {
        return displayType;
    }

    /**
     * Null or any string is stored as given, with no check against PADType values.
     */
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public boolean isCute() {
        return isCute;
    }

    public void setCute(boolean cute) {
        isCute = cute;
    }

    @Override
    public String toString() {
        // The float coin unit is printed inside quotes like the strings, for example
        // coinUnit='1.0'.
        return "ConfigEntity{" +
                "uploadToServerType=" + uploadToServerType +
                ", logUploadUrl='" + logUploadUrl + '\'' +
                ", wsUrl='" + wsUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", wsPlayUrl='" + wsPlayUrl + '\'' +
                ", isDeviceSelfCheck=" + isDeviceSelfCheck +
                ", isPosEnable=" + isPosEnable +
                ", isCute=" + isCute +
                ", displayType='" + displayType + '\'' +
                ", coinUnit='" + coinUnit + '\'' +
                '}';
    }

    public float getCoinUnit() {
        return coinUnit;
    }

    /**
     * No range is checked, so zero or a negative unit is stored as given.
     */
    public void setCoinUnit(float coinUnit) {
        this.coinUnit = coinUnit;
    }
}
