// Stand-in for XUpdate's update proxy: what one update run offers its checker and prompter.
package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;

import java.util.Map;

public interface IUpdateProxy {
    Context getContext();

    String getUrl();

    boolean isGet();

    Map<String, Object> getParams();

    IUpdateHttpService getIUpdateHttpService();

    /** Runs the app's parser on the check reply. */
    UpdateEntity parseJson(String json) throws Exception;

    /** Hands a newer version to the app's prompter. */
    void findNewVersion(UpdateEntity updateEntity);

    /** Downloads through the http service, then hands the file to the system installer. */
    void startDownload(UpdateEntity updateEntity, IUpdateHttpService.DownloadCallback callback);

    void cancelDownload();

    /** Reports a failure to the OnUpdateFailureListener. */
    void onUpdateError(UpdateError error);
}
