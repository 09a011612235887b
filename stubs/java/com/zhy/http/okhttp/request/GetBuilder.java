// Stand-in for okhttputils' GetBuilder: url(...) then build().
package com.zhy.http.okhttp.request;

public class GetBuilder {
    private String mUrl;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mUrl, mUrl, 0);
    }
}
