/*
 * Connects a payment screen to the backend. Each load method sends one Retrofit request through
 * RxJava, running it on the io scheduler and delivering the result on the Android main thread.
 * Every reply is split on its code field: 200 goes to the method's success callback on the view,
 * and any other code goes to its fail callback with that code and message. A thrown error goes to
 * the same fail callback with code -1 and the exception message. The only shared state is mView,
 * which onDestroy clears: observers that fire afterwards return early, and load methods called
 * afterwards throw on mView!!.
 */
package com.auto.pad.mvp.presenter

import com.auto.pad.model.net.base.BaseBean
import com.auto.pad.model.net.bean.AppletQRBean
import com.auto.pad.model.net.bean.CreateAppletOrderBean
import com.auto.pad.model.net.bean.PayQRBean
import com.auto.pad.model.net.bean.RequestPayResultBean
import com.auto.pad.model.net.body.AppletQRBody
import com.auto.pad.model.net.body.CancelOrderBody
import com.auto.pad.model.net.body.CreateOrderAppletBody
import com.auto.pad.model.net.body.POSReportPaymentBody
import com.auto.pad.model.net.body.PayQRBody
import com.auto.pad.model.net.body.RequestPayBody
import com.auto.pad.model.net.body.RequestPayResultBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.net.request.api.Api
import com.auto.pad.net.request.retrofit.RetrofitManager
import com.auto.pad.utils.L

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the view nullable so onDestroy can drop it. No observer here keeps its Disposable, so
 * nothing in this class cancels a request in flight; the null checks in each observer are what
 * stop late results.
 */
class PayPresenter(view: BaseContract.PayView) : BaseContract.PayPresenter {
    private var mView: BaseContract.PayView? = view
    override fun loadPayQR(body: PayQRBody) {
        // Runs on the caller's thread before the request starts, and mView!! throws
        // NullPointerException if this is called after onDestroy.
        mView!!.showLoadingView()
        // A fresh Api proxy is built from the shared Retrofit instance on every call.
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets the observer update views directly.
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadPayQR(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PayQRBean> {
                // The Disposable is ignored, so this request cannot be cancelled from the
                // presenter.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bean: PayQRBean) {
                    // onDestroy may have cleared the view while the request was running; returning
                    // here drops the result instead of crashing on mView!!.
                    mView ?: return
                    mView!!.hideLoadingView()
                    // Success depends only on the body's code field. For example, code 500 with
                    // msg "busy" becomes onLoadPayQRFail(500, "busy"), and only code 200 reaches
                    // the success callback.
                    if (bean.code == 200) {
                        mView!!.onLoadPayQRSuccess(bean)
                    } else {
                        mView!!.onLoadPayQRFail(bean.code, bean.msg)
                    }
                }

                // Network, HTTP and parsing errors arrive here rather than in onNext. They are
                // reported with code -1 and e.message, which can be null.
                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadPayQRFail(-1, e.message)
                }

                // Nothing to do on completion, because onNext and onError already hide the loading
                // view.
                override fun onComplete() {

                }
            })
    }

    /**
     * Sends the same onLoadPayQR request as the PayQRBody overload of loadPayQR but reports
     * through the POS order callbacks, so the view learns which flow it started from the callback
     * it receives.
     */
    override fun loadPayPOS(body: PayQRBody) {
        mView!!.showLoadingView()
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadPayQR(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PayQRBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bean: PayQRBean) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    // On code 200 the view receives a PayQRBean, the same type the QR flow gets,
                    // through onLoadCreateOrderPOSSuccess.
                    if (bean.code == 200) {
                        mView!!.onLoadCreateOrderPOSSuccess(bean)
                    } else {
                        mView!!.onLoadCreateOrderPOSFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadCreateOrderPOSFail(-1, e.message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * RequestPayBody overload. The argument type selects the matching Api overload, and results go
     * to the same QR callbacks as the PayQRBody version, so the view cannot tell the two apart.
     */
    override fun loadPayQR(body: RequestPayBody) {
        mView!!.showLoadingView()
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadPayQR(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayQRBean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(bean: PayQRBean) {
                        mView ?: return
                        mView!!.hideLoadingView()
                        if (bean.code == 200) {
                            mView!!.onLoadPayQRSuccess(bean)
                        } else {
                            mView!!.onLoadPayQRFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView ?: return
                        mView!!.hideLoadingView()
                        mView!!.onLoadPayQRFail(-1, e.message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Creates an applet order. The body may be null and is passed unchanged to onLoadCreateOrder.
     */
    override fun loadCreateOrderApplet(body: CreateOrderAppletBody?) {
        //小程序 创建订单
        mView!!.showLoadingView()
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadCreateOrder(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CreateAppletOrderBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bean: CreateAppletOrderBean) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    if (bean.code == 200) {
                        mView!!.onLoadCreateOrderAppletSuccess(bean)
                    } else {
                        mView!!.onLoadCreateOrderAppletFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadCreateOrderAppletFail(-1, e.message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * RequestPayBody overload of applet order creation. It shares the success and fail callbacks
     * of the CreateOrderAppletBody version.
     */
    override fun loadCreateOrderApplet(body: RequestPayBody?) {
        //小程序 创建订单
        mView!!.showLoadingView()
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadCreateOrder(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CreateAppletOrderBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bean: CreateAppletOrderBean) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    if (bean.code == 200) {
                        mView!!.onLoadCreateOrderAppletSuccess(bean)
                    } else {
                        mView!!.onLoadCreateOrderAppletFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadCreateOrderAppletFail(-1, e.message)
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * Logs the body before requesting the applet QR code. A null body is printed as "null" by the
     * string template.
     */
    override fun loadAppletQR(body: AppletQRBody?) {
        //获取小程序二维码
        L.dw("获取小程序二维码->$body")
        mView!!.showLoadingView()
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadAppletQR(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AppletQRBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bean: AppletQRBean) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    if (bean.code == 200) {
                        mView!!.onLoadAppletQRSuccess(bean)
                    } else {
                        mView!!.onLoadAppletQRFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadAppletQRFail(-1, e.message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Unlike most methods here, this one does not call showLoadingView before the request, yet
     * onNext and onError still call hideLoadingView.
     */
    override fun loadRequestPayResult(body: RequestPayResultBody?) {
        //获取pos机支付 现金 支付结果
        L.dw("获取POS/现金-> 支付结果->$body")
        // The reply is a RequestPayResultBean. A code of 200 only means the query itself
        // succeeded; the view reads the payment outcome from the bean.
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadRequestPayResult(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RequestPayResultBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bean: RequestPayResultBean) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    if (bean.code == 200) {
                        mView!!.onLoadRequestPayResultSuccess(bean)
                    } else {
                        mView!!.onLoadRequestPayResultFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadRequestPayResultFail(-1, e.message)
                }

                override fun onComplete() {

                }
            })

    }

    /**
     * Reports a cash payment. Like loadRequestPayResult, it starts without showing a loading view,
     * while its observer still hides one.
     */
    override fun loadReportXJPayment(body: POSReportPaymentBody?) {
        //上报现金支付结果
        L.dw("上报现金 支付结果->$body")
        RetrofitManager.getRetrofit().create(Api::class.java).onReportXJPayment(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {

                }

                // BaseBean supplies the code and msg checked here. No payload beyond them is
                // passed to the view apart from the bean itself.
                override fun onNext(bean: BaseBean) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    if (bean.code == 200) {
                        mView!!.onLoadReportPayXJResultSuccess(bean)
                    } else {
                        mView!!.onLoadReportPayXJResultFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadReportPayXJResultFail(-1, e.message)
                }

                override fun onComplete() {

                }
            })

    }

    /**
     * Reports a POS payment through onReportPosPayment. The XJ variant above uses a different
     * endpoint with the same body type.
     */
    override fun loadReportPayment(body: POSReportPaymentBody?) {
        //上报POS机订单结果
        L.dw("上报POS机订单->$body")
        // The loading view is shown here, before the request.
        mView!!.showLoadingView()
        RetrofitManager.getRetrofit().create(Api::class.java).onReportPosPayment(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bean: BaseBean) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    if (bean.code == 200) {
                        mView!!.onLoadReportPaymentPOSSuccess(bean)
                    } else {
                        mView!!.onLoadReportPaymentPOSFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView ?: return
                    mView!!.hideLoadingView()
                    mView!!.onLoadReportPaymentPOSFail(-1, e.message)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Cancels an order with a non-null body and follows the same split: 200 goes to
     * onLoadCancelOrderSuccess, any other code or a thrown error goes to onLoadCancelOrderFail.
     */
    override fun loadCancelOrder(body: CancelOrderBody) {
        //取消订单
        L.dw("取消订单->$body")
        mView!!.showLoadingView()
        RetrofitManager.getRetrofit().create(Api::class.java).onLoadCancelOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(bean: BaseBean) {
                        // The same early return as in the other observers: a cancel reply that
                        // arrives after onDestroy is dropped silently.
                        mView ?: return
                        mView!!.hideLoadingView()
                        if (bean.code == 200) {
                            mView!!.onLoadCancelOrderSuccess(bean)
                        } else {
                            mView!!.onLoadCancelOrderFail(bean.code, bean.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView ?: return
                        mView!!.hideLoadingView()
                        mView!!.onLoadCancelOrderFail(-1, e.message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Clearing mView makes pending observers stop at their null checks without cancelling their
     * requests. Any load method called after this throws on mView!!.
     */
    override fun onDestroy() {
        mView = null
    }
}
