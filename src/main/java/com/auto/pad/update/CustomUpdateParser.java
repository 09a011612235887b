package com.auto.pad.update;

import android.text.TextUtils;

import com.auto.pad.base.BaseApplication;
import com.auto.pad.model.net.CheckUpdateBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.utils.UpdateUtils;

/**
 * Turns the CheckUpdateBean JSON (or its data object alone) into an UpdateEntity; there is an
 * update when the server's versionName is newer than the installed one.
 */
public class CustomUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(json, JsonObject.class);
        if (object == null) {
            throw new Exception("检查更新结果为空");
        }
        CheckUpdateBean.DataBean data;
        if (object.has("versionName")) {
            data = gson.fromJson(object, CheckUpdateBean.DataBean.class);
        } else {
            CheckUpdateBean bean = gson.fromJson(object, CheckUpdateBean.class);
            if (bean.getCode() != 200) {
                throw new Exception(bean.getCode() + ":" + bean.getMsg());
            }
            data = bean.getData();
        }
        UpdateEntity updateEntity = new UpdateEntity();
        if (data == null || TextUtils.isEmpty(data.getVersionName())) {
            return updateEntity.setHasUpdate(false);
        }
        String localVersion = UpdateUtils.getVersionName(BaseApplication.app);
        return updateEntity
                .setHasUpdate(compareVersion(data.getVersionName(), localVersion) > 0)
                .setForce(data.isForce())
                .setVersionCode(data.getVersionCode())
                .setVersionName(data.getVersionName())
                .setUpdateContent(data.getUpdateContent())
                .setDownloadUrl(data.getDownloadUrl())
                .setSize(data.getApkSize());
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers
     * ("1.10" > "1.9"); a missing part counts as 0.
     */
    public static int compareVersion(String server, String local) {
        String[] a = server.trim().split("\\.");
        String[] b = local == null ? new String[0] : local.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
