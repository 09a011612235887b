// Stand-in for XUpdate's UpdateEntity: what the parser found out about the newest version.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean mHasUpdate;
    private boolean mIsForce;
    private int mVersionCode;
    private String mVersionName;
    private String mUpdateContent;
    private String mDownloadUrl;
    private long mSize; // KB

    public boolean isHasUpdate() { return mHasUpdate; }
    public UpdateEntity setHasUpdate(boolean hasUpdate) { mHasUpdate = hasUpdate; return this; }
    public boolean isForce() { return mIsForce; }
    /**
     * This flag alone decides isIgnorable in this stub, unlike XUpdate, which keeps a separate
     * ignorable flag with its own setter.
     */
    public UpdateEntity setForce(boolean force) { mIsForce = force; return this; }
    /** A forced update cannot be ignored. */
    public boolean isIgnorable() { return !mIsForce; }
    public int getVersionCode() { return mVersionCode; }
    public UpdateEntity setVersionCode(int versionCode) { mVersionCode = versionCode; return this; }
    public String getVersionName() { return mVersionName; }
    public UpdateEntity setVersionName(String versionName) { mVersionName = versionName; return this; }
    public String getUpdateContent() { return mUpdateContent; }
    public UpdateEntity setUpdateContent(String updateContent) { mUpdateContent = updateContent; return this; }
    public String getDownloadUrl() { return mDownloadUrl; }
    public UpdateEntity setDownloadUrl(String downloadUrl) { mDownloadUrl = downloadUrl; return this; }
    public long getSize() { return mSize; }
    public UpdateEntity setSize(long sizeKb) { mSize = sizeKb; return this; }
}
