package com.auto.pad.update;

import com.auto.pad.manager.EventManager;
import com.auto.pad.type.UpdateEnum;
import com.auto.pad.utils.L;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateChecker;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.Map;

/**
 * Runs the version check through the app's http service and reports its outcome to
 * WelcomeActivity with one update-result event: none (UPDATE_EMPTY), ignored version
 * (UPDATE_IGNORED), unreadable reply (UPDATE_ERROR). A newer version is shown in the prompt, whose
 * buttons report the user's choice. A failed request goes to the OnUpdateFailureListener as 2001,
 * which posts UPDATE_NO_NETWORK.
 */
public class CustomUpdateChecker implements IUpdateChecker {
    private static final String TAG = "CustomUpdateChecker";

    @Override
    public void checkVersion(boolean isGet, String url, Map<String, Object> params, final IUpdateProxy updateProxy) {
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                processCheckResult(result, updateProxy);
            }

            @Override
            public void onError(Throwable throwable) {
                L.dw(TAG + ",检查更新请求出错:" + throwable);
                updateProxy.onUpdateError(new UpdateError(UpdateError.CHECK_NET_REQUEST, String.valueOf(throwable)));
            }
        };
        if (isGet) {
            updateProxy.getIUpdateHttpService().asyncGet(url, params, callback);
        } else {
            updateProxy.getIUpdateHttpService().asyncPost(url, params, callback);
        }
    }

    private void processCheckResult(String result, IUpdateProxy updateProxy) {
        UpdateEntity updateEntity;
        try {
            updateEntity = updateProxy.parseJson(result);
        } catch (Exception e) {
            L.dw(TAG + ",检查更新结果解析出错:" + e);
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_ERROR.getType());
            updateProxy.onUpdateError(new UpdateError(UpdateError.CHECK_PARSE, e.getMessage()));
            return;
        }
        if (updateEntity == null || !updateEntity.isHasUpdate()) {
            L.dw(TAG + ",检查更新----不用更新");
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_EMPTY.getType());
        } else if (updateEntity.isIgnorable() && UpdateUtils.isIgnoreVersion(updateProxy.getContext(), updateEntity.getVersionName())) {
            L.dw(TAG + ",检查更新----已忽略版本:" + updateEntity.getVersionName());
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_IGNORED.getType());
        } else {
            L.dw(TAG + ",检查更新----有新版本:" + updateEntity.getVersionName());
            updateProxy.findNewVersion(updateEntity);
        }
    }
}
