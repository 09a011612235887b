/*
 * Adapts the app's Retrofit and OkHttpUtils clients to the XUpdate IUpdateHttpService contract, so
 * the update library can check for new versions and download them. Version checks call the fixed
 * check-update endpoint on an IO thread and return the result to XUpdate's Callback as JSON.
 * asyncPost also unwraps the data and compares versions. When no update applies or the request
 * fails, it reports through EventManager instead of the callback. Downloads go through OkHttpUtils
 * tagged with their URL, which is what lets cancelDownload abort them.
 */
package com.auto.pad.net.request;

import android.text.TextUtils;

import com.auto.pad.base.BaseApplication;
import com.auto.pad.manager.EventManager;
import com.auto.pad.model.net.CheckUpdateBean;
import com.auto.pad.net.request.api.Api;
import com.auto.pad.net.request.retrofit.RetrofitManager;
import com.auto.pad.net.request.rx.RxSchedulers;
import com.auto.pad.net.request.rx.WorkObserver;
import com.auto.pad.type.UpdateEnum;
import com.auto.pad.update.CustomUpdateParser;
import com.auto.pad.utils.L;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.GsonBuilder;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * <pre>
 *     desc  : OKHttp版本更新
 * </pre>
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    private static final String TAG = "OKHttpUpdateHttpService";

    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        // The request comes from the fixed Api path. The whole response bean, envelope included,
        // is serialized back to JSON for the callback's parser.
        RetrofitManager.getRetrofit().create(Api.class).checkUpdateByGet()
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())        //请求完成后在主线程中执行
                .subscribe(new WorkObserver<CheckUpdateBean>() {        //订阅
                    @Override
                    public void onSuccess(CheckUpdateBean bean) {
                        callBack.onSuccess(GsonUtils.toJson(bean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, final Callback callBack) {
        RetrofitManager.getRetrofit().create(Api.class).checkUpdateByPost()
                .compose(RxSchedulers.<CheckUpdateBean>compose())            //线程转换和异常处理
                .flatMap(new Function<CheckUpdateBean, ObservableSource<CheckUpdateBean.DataBean>>() {
                    @Override
                    public ObservableSource<CheckUpdateBean.DataBean> apply(CheckUpdateBean checkUpdateBean) throws Exception {
                        // Only a 200 code with a non-null data payload continues; anything else
                        // becomes an error that goes to the second Consumer below.
                        if (checkUpdateBean.getCode() == 200 && checkUpdateBean.getData() != null) {
                            return Observable.just(checkUpdateBean.getData());
                        } else {
                            // Example: code 500 with msg "busy" gives "500:busy", and an empty msg
                            // gives ":检查更新出错". Only the error consumer sees this message, and it
                            // logs a fixed text.
                            return Observable.error(new Throwable((checkUpdateBean != null && !TextUtils.isEmpty(checkUpdateBean.getMsg())) ? checkUpdateBean.getCode() + ":" + checkUpdateBean.getMsg() : ":检查更新出错"));
                        }
                    }
                })
                .subscribe(new Consumer<CheckUpdateBean.DataBean>() {
                    @Override
                    public void accept(CheckUpdateBean.DataBean result) throws Exception {
                        String name = UpdateUtils.getVersionName(BaseApplication.app);

                        // Only a positive result counts as a newer server version; zero or a
                        // negative result means no update.
                        int compare = CustomUpdateParser.compareVersion(result.getVersionName(), name);
                        L.d(TAG + ",检查更新----版本比对结果:compare=" + compare + ",服务器版本=" + result.getVersionName() + ",本地版本=" + name);
                        if (compare > 0) {
                            // Unlike asyncGet, only the unwrapped data object is serialized here,
                            // so the parser gets the inner fields rather than the envelope.
                            callBack.onSuccess(new GsonBuilder().create().toJson(result));
                        } else {
                            L.d(TAG + "检查更新----不用更新");
                            // The callback is not called on this path; listeners learn the outcome
                            // through EventManager with UPDATE_EMPTY.
                            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_EMPTY.getType());
                        }
                    }

                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.d(TAG + ",检查更新出错");
                        // Both network errors and the non-200 errors built above end up here and
                        // are reported as UPDATE_ERROR; the callback is not notified.
                        EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_ERROR.getType());
                    }
                });
    }


    @Override
    public void download(String url, String path, String fileName, final DownloadCallback callback) {
        L.d("更新 安装包:" + url + ",path=" + path + ",fileName=" + fileName);
        // A null or empty url shows a toast and returns without calling any DownloadCallback
        // method.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("安装包下载地址为空");
            return;
        }
        L.d("更新:" + !url.startsWith("http") + ",更新1=" + !url.startsWith("https"));
        if (!url.startsWith("http") && !url.startsWith("https")) {
            ToastUtils.showShort("非法的安装包下载地址");
            return;
        }
        // The call is tagged with the url itself, which cancelDownload later passes to cancelTag.
        // FileCallBack writes the body to fileName inside path.
        OkHttpUtils.get()
                .url(url)
                .tag(url)
                .build().execute(new FileCallBack(path, fileName) {

            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e);
            }

            @Override
            public void onResponse(File response, int id) {
                callback.onSuccess(response);
            }

            @Override
            public void onBefore(Request request, int id) {
                // The superclass hook runs first, then onStart tells the caller the download has
                // begun, before any progress events.
                super.onBefore(request, id);
                callback.onStart();
            }
        });
    }


    @Override
    public void cancelDownload(String url) {
        // Cancels any OkHttpUtils call tagged with this url, matching the tag set in download.
        OkHttpUtils.getInstance().cancelTag(url);
    }

    //---------------------------------------Private Methods------------------------------------

    private Map<String, String> transform(Map<String, Object> params) {
        Map<String, String> maps = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            maps.put(entry.getKey(), entry.getValue().toString());
        }
        return maps;
    }
}
