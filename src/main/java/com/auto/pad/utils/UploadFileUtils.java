/*
 * Uploads a file body to an absolute URL and hands the response to a WorkObserver. Both public
 * methods build an Api from a Retrofit rooted at that URL's origin, pass the full URL to the call,
 * apply RxSchedulers.compose() and subscribe the caller's observer.
 */
package com.auto.pad.utils;

import com.auto.pad.entity.UploadFileBean;
import com.auto.pad.net.request.api.Api;
import com.auto.pad.net.request.retrofit.RetrofitManager;
import com.auto.pad.net.request.rx.RxSchedulers;
import com.auto.pad.net.request.rx.WorkObserver;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * <p>
 *     Sends a file to an absolute URL, as a multipart POST or a raw PUT.
 * </p>
 */
public class UploadFileUtils {

    public static void uploadFileToServerPOST(String url, MultipartBody.Part body,
                                              WorkObserver<Response<UploadFileBean>> observer) {
        Api api = api(url);
        // A null or unparseable URL reaches the observer as an error Observable instead of a
        // thrown exception.
        Observable<Response<UploadFileBean>> call = api == null
                ? Observable.error(new IllegalArgumentException("bad upload url: " + url))
                : api.uploadFileToServer(url, body);
        call.compose(RxSchedulers.compose()).subscribe(observer);
    }

    public static void uploadFileToServerPUT(String url, RequestBody body,
                                             WorkObserver<Response<UploadFileBean>> observer) {
        Api api = api(url);
        Observable<Response<UploadFileBean>> call = api == null
                ? Observable.error(new IllegalArgumentException("bad upload url: " + url))
                : api.uploadFileToServer(url, body);
        call.compose(RxSchedulers.compose()).subscribe(observer);
    }

    /**
     * Retrofit needs a base ending in "/"; the root of the absolute URL serves, and @Url overrides it.
     */
    private static Api api(String url) {
        // HttpUrl.parse returns null for text it cannot parse, so a null url and a malformed one
        // both end as null.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        return RetrofitManager.buildUploadRetrofit(httpUrl.resolve("/").toString()).create(Api.class);
    }
}
