/*
 * Handles two server calls for a HomeView: device registration and advertisement loading. Both
 * follow the same path: show the loading view, build an Api from RetrofitManager and run the
 * request on the IO scheduler. On the main thread each hides the loading view, then passes a
 * code-200 response to the success callback, or any other code with its message to the fail
 * callback. Thrown errors are reported as code -1. After onDestroy nulls the view, late callbacks
 * return without touching it.
 */
package com.auto.pad.mvp.presenter

import com.auto.pad.model.entity.AdvertisementBean
import com.auto.pad.model.net.bean.PadDeviceBean
import com.auto.pad.model.net.body.RegisterBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.net.request.api.Api
import com.auto.pad.net.request.retrofit.RetrofitManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomePresenter(view: BaseContract.HomeView) : BaseContract.HomePresenter {

    /**
     * Cleared by onDestroy. Both public methods dereference it with !! on entry, so they must be
     * called before onDestroy, while the callbacks guard against null.
     */
    private var mView: BaseContract.HomeView? = view


    /**
     * 设备注册
     * */
    override fun loadRegisterDeviceVerification(body: RegisterBody?) {
        mView!!.showLoadingView()
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        api.onRegisterDevice(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PadDeviceBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: PadDeviceBean) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        if (bean.code == 200) {
                            mView!!.onLoadRegisterDeviceVerificationSuccess(bean)
                        } else {
                            mView!!.onLoadRegisterDeviceVerificationFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        mView!!.onLoadRegisterDeviceVerificationFail(-1, e.message)
                    }

                })
    }

    /**
     * 加载广告
     * */
    override fun loadAdvertisement() {
        mView!!.showLoadingView()
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        api.onAdvertisement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AdvertisementBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Unlike the CategoryPresenter version, this one shows the loading view first,
                    // so onNext and onError must both hide it or the indicator would stay up.
                    override fun onNext(bean: AdvertisementBean) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        if (bean.code == 200) {
                            mView!!.loadAdvertisementSuccess(bean)
                        } else {
                            mView!!.loadAdvertisementFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        mView!!.loadAdvertisementFail(-1, e.message)
                    }

                })
    }

    /**
     * Does not cancel in-flight requests; it only makes their callbacks return early.
     */
    override fun onDestroy() {
        mView = null
    }
}
