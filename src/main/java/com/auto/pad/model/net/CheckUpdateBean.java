/*
 * Holds the version query reply: code and msg from BaseBean, and in data the name, number,
 * download address, notes, size and force flag of the latest version. Every field has only a
 * getter, and apkSize is a long, so sizes beyond the int range fit.
 */
package com.auto.pad.model.net;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply of the app version query; data describes the latest published version.
 */
public class CheckUpdateBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versionName;
        private int versionCode;
        private String downloadUrl;
        private String updateContent;
        private long apkSize;
        private boolean isForce;

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public long getApkSize() {
            return apkSize;
        }

        public boolean isForce() {
            return isForce;
        }
    }
}
