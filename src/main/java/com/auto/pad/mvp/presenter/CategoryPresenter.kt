/*
 * Drives a CategoryView through five kinds of server call: device info lookup, device
 * registration, advertisement, payment way and payment currency. Each method builds an Api from
 * RetrofitManager, subscribes on the IO scheduler and observes on the main thread. A response code
 * of 200 goes to the view's success callback, and any other code goes to its fail callback with
 * that code and message. A thrown error becomes code -1. Calls that show the loading view hide it
 * again in both onNext and onError. onDestroy nulls the view so that responses arriving later are
 * discarded.
 */
package com.auto.pad.mvp.presenter

import com.auto.pad.model.entity.AdvertisementBean
import com.auto.pad.model.entity.PaymentPayCurrencyBean
import com.auto.pad.model.entity.PaymentPayWayBean
import com.auto.pad.model.net.bean.GetDeviceInfoBean
import com.auto.pad.model.net.bean.PadDeviceBean
import com.auto.pad.model.net.body.GetDeviceInfoBody
import com.auto.pad.model.net.body.RegisterBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.net.request.api.Api
import com.auto.pad.net.request.retrofit.RetrofitManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CategoryPresenter(view: BaseContract.CategoryView) : BaseContract.CategoryPresenter {

    /**
     * Public and nullable, and set to null by onDestroy. Every onNext and onError below either
     * checks it for null first or reaches it only through safe calls.
     */
    var mView: BaseContract.CategoryView? = view

    /**
     * Clearing the view does not stop requests in flight, because onSubscribe discards the
     * Disposable. Their callbacks then find the view null and either return or do nothing.
     */
    override fun onDestroy() {
        mView = null
    }

    /**
     * 加载设备信息
     * */
    override fun loadGetDeviceInfo(body: GetDeviceInfoBody?) {
        mView!!.showLoadingView()
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        api.onLoadDeviceInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetDeviceInfoBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Checked for null first because onDestroy may have cleared the view while the
                    // request was in flight, and the subscription is not kept, so the request
                    // itself is not cancelled.
                    override fun onNext(bean: GetDeviceInfoBean) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        if (bean.code == 200) {
                            mView!!.onLoadGetDeviceInfoSuccess(bean)
                        } else {
                            mView!!.onLoadGetDeviceInfoFail(bean.code, bean.msg)
                        }
                    }

                    // Network or parsing failures end here instead of in onNext. They are reported
                    // as code -1 with the exception message, which may be null.
                    override fun onError(e: Throwable) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        mView!!.onLoadGetDeviceInfoFail(-1, e.message)
                    }

                })
    }

    /**
     * 加载设备信息
     * */
    override fun loadGetDeviceInfo(map: HashMap<String, Any>?) {
        mView!!.showLoadingView()
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        api.onLoadDeviceInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetDeviceInfoBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: GetDeviceInfoBean) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        if (bean.code == 200) {
                            mView!!.onLoadGetDeviceInfoSuccess(bean)
                        } else {
                            mView!!.onLoadGetDeviceInfoFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        mView!!.onLoadGetDeviceInfoFail(-1, e.message)
                    }

                })
    }

    /**
     * 设备注册
     * */
    override fun loadRegisterDeviceVerification(body: RegisterBody?) {
        // Delegates with isShowDialog set to true, so this overload always shows the loading view
        // and later hides it.
        loadRegisterDeviceVerification(body, true)
    }

    /**
     * 设备注册
     * */
    override fun loadRegisterDeviceVerification(body: RegisterBody?, isShowDialog: Boolean) {
        // The observer below captures isShowDialog, so hideLoadingView runs only when
        // showLoadingView ran here. With false, neither is called, and only the success or fail
        // callback reaches the view.
        if (isShowDialog) {
            mView!!.showLoadingView()
        }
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
                        if (isShowDialog) {
                            mView!!.hideLoadingView()
                        }
                        if (bean.code == 200) {
                            mView!!.onLoadRegisterDeviceVerificationSuccess(bean)
                        } else {
                            mView!!.onLoadRegisterDeviceVerificationFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (mView == null) return
                        if (isShowDialog) {
                            mView!!.hideLoadingView()
                        }
                        mView!!.onLoadRegisterDeviceVerificationFail(-1, e.message)
                    }

                })
    }
    /**
     * 加载广告
     * */
    override fun loadAdvertisement() {
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        api.onAdvertisement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AdvertisementBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: AdvertisementBean) {
                        if (bean.code == 200) {
                            mView?.loadAdvertisementSuccess(bean)
                        } else {
                            mView?.loadAdvertisementFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.loadAdvertisementFail(-1, e.message)
                    }

                })
    }

    /**
     * 加载支付方式
     * */
    override fun loadPaymentPayWay(isShowAlert: Boolean) {
        if (isShowAlert) {
            mView?.showLoadingView()
        }
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        api.onGetPaymentPayWay()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PaymentPayWayBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: PaymentPayWayBean) {
                        if (isShowAlert) {
                            mView?.hideLoadingView()
                        }
                        if (bean.code == 200) {
                            mView?.onLoadPaymentPayWaySuccess(bean)
                        } else {
                            mView?.onLoadPaymentPayWayFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (isShowAlert) {
                            mView?.hideLoadingView()
                        }
                        mView?.onLoadPaymentPayWayFail(-1, e.message)
                    }

                })
    }

    /**
     * 加载货币方式
     * */
    override fun loadPaymentPayCurrency(isShowAlert: Boolean) {
        if (isShowAlert) {
            mView?.showLoadingView()
        }
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        api.onGetPaymentPayCurrency()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PaymentPayCurrencyBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: PaymentPayCurrencyBean) {
                        if (isShowAlert) {
                            mView?.hideLoadingView()
                        }
                        if (bean.code == 200) {
                            mView?.onLoadPaymentCurrencySuccess(bean)
                        } else {
                            mView?.onLoadPaymentCurrencyFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (isShowAlert) {
                            mView?.hideLoadingView()
                        }
                        mView?.onLoadPaymentCurrencyFail(-1, e.message)
                    }

                })
    }
}
