// Stand-in for XUpdate's update run: checks with the app's checker over the app's http service,
// parses with the app's parser, prompts with the app's prompter, downloads through the http
// service and hands the package to the system installer.
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateChecker;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class UpdateManager implements IUpdateProxy {
    private final Context mContext;
    private final String mUrl;
    private final Map<String, Object> mParams;
    private final boolean mIsGet;
    private final boolean mIsWifiOnly;
    private final IUpdateHttpService mIUpdateHttpService;
    private final IUpdateChecker mIUpdateChecker;
    private final IUpdateParser mIUpdateParser;
    private final IUpdatePrompter mIUpdatePrompter;
    private String mDownloadingUrl;

    private UpdateManager(Builder b) {
        XUpdate x = XUpdate.get();
        mContext = b.context;
        mUrl = b.updateUrl;
        mParams = b.params;
        mIsGet = b.isGet != null ? b.isGet : x.mIsGet;
        mIsWifiOnly = b.isWifiOnly != null ? b.isWifiOnly : x.mIsWifiOnly;
        mIUpdateHttpService = b.updateHttpService != null ? b.updateHttpService : x.mIUpdateHttpService;
        mIUpdateChecker = b.updateChecker;
        mIUpdateParser = b.updateParser;
        mIUpdatePrompter = b.updatePrompter;
    }

    public void update() {
        if (mIsWifiOnly && !UpdateUtils.isWifi(mContext)) {
            onUpdateError(new UpdateError(UpdateError.CHECK_NO_WIFI));
            return;
        }
        if (!UpdateUtils.isNetworkAvailable(mContext)) {
            onUpdateError(new UpdateError(UpdateError.CHECK_NO_NETWORK));
            return;
        }
        XUpdate.log(Log.DEBUG, "checking " + mUrl, null);
        mIUpdateChecker.checkVersion(mIsGet, mUrl, mParams, this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean isGet() {
        return mIsGet;
    }

    @Override
    public Map<String, Object> getParams() {
        return mParams;
    }

    @Override
    public IUpdateHttpService getIUpdateHttpService() {
        return mIUpdateHttpService;
    }

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        return mIUpdateParser.parseJson(json);
    }

    /**
     * Always hands the entity to the prompter, because this stub ignores XUpdate's isAutoMode
     * setting, under which XUpdate downloads and installs without showing a prompt.
     */
    @Override
    public void findNewVersion(UpdateEntity updateEntity) {
        mIUpdatePrompter.showPrompt(updateEntity, this);
    }

    @Override
    public void startDownload(final UpdateEntity updateEntity, final IUpdateHttpService.DownloadCallback callback) {
        String url = updateEntity.getDownloadUrl();
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        String path = new File(dir, "xupdate").getAbsolutePath();
        String last = url == null ? null : Uri.parse(url).getLastPathSegment();
        String fileName = last != null && last.endsWith(".apk") ? last : "app_" + updateEntity.getVersionName() + ".apk";
        mDownloadingUrl = url;
        mIUpdateHttpService.download(url, path, fileName, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (callback != null) callback.onProgress(progress, total);
            }

            @Override
            public void onSuccess(File file) {
                mDownloadingUrl = null;
                if (callback != null) callback.onSuccess(file);
                if (!UpdateUtils.installApk(mContext, file)) {
                    onUpdateError(new UpdateError(UpdateError.INSTALL_FAILED, file.getAbsolutePath()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mDownloadingUrl = null;
                if (callback != null) callback.onError(throwable);
                onUpdateError(new UpdateError(UpdateError.DOWNLOAD_FAILED, String.valueOf(throwable)));
            }
        });
    }

    @Override
    public void cancelDownload() {
        if (mDownloadingUrl != null) {
            mIUpdateHttpService.cancelDownload(mDownloadingUrl);
            mDownloadingUrl = null;
        }
    }

    @Override
    public void onUpdateError(UpdateError error) {
        XUpdate.onUpdateError(error);
    }

    public static class Builder {
        final Context context;
        String updateUrl;
        Map<String, Object> params = new TreeMap<>();
        Boolean isGet;
        Boolean isWifiOnly;
        IUpdateHttpService updateHttpService;
        IUpdateChecker updateChecker;
        IUpdateParser updateParser;
        IUpdatePrompter updatePrompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder isGet(boolean isGet) {
            this.isGet = isGet;
            return this;
        }

        public Builder updateHttpService(IUpdateHttpService updateHttpService) {
            this.updateHttpService = updateHttpService;
            return this;
        }

        public Builder updateChecker(IUpdateChecker updateChecker) {
            this.updateChecker = updateChecker;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            this.updateParser = updateParser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter updatePrompter) {
            this.updatePrompter = updatePrompter;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        public void update() {
            build().update();
        }
    }
}
