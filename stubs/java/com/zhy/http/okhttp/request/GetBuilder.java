// Stand-in for okhttputils' GetBuilder: url(...), optionally tag(...), then build().
package com.zhy.http.okhttp.request;

public class GetBuilder {
    private String mUrl;
    private Object mTag;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mUrl, mTag != null ? mTag : mUrl, 0);
    }
}
