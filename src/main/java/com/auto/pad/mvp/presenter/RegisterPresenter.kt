/*
 * Registers the device with the server and fetches the payment ways and currencies set up for an
 * equipment id, reporting each result to a RegisterView. Every request comes from
 * RetrofitManager's Retrofit instance, runs on the IO scheduler and is answered on the Android
 * main thread. A reply with code 200 goes to the matching success callback, any other code goes to
 * the fail callback with the server's code and message, and a thrown error goes to it with -1. The
 * two registration calls wrap the request in showLoadingView and hideLoadingView, while the
 * payment-way and currency lookups never touch the loading view.
 */
package com.auto.pad.mvp.presenter

import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean
import com.auto.pad.model.net.bean.PadDeviceBean
import com.auto.pad.model.net.body.EquipmentIdBody
import com.auto.pad.model.net.body.RegisterBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.net.request.api.Api
import com.auto.pad.net.request.retrofit.RetrofitManager
import com.auto.pad.utils.L
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RegisterPresenter(view: BaseContract.RegisterView) : BaseContract.RegisterPresenter {

    /**
     * Cleared by onDestroy; once it is null, the registration callbacks return early and the
     * lookup callbacks skip the view through safe calls.
     */
    private var mView: BaseContract.RegisterView? = view

    companion object {
        private val mGson = Gson()
    }

    /**
     * Registers by equipment code alone; the other overload sends a full RegisterBody. Must be
     * called before onDestroy, because mView!! throws once the view is cleared.
     */
    override fun loadRegisterDevice(equipmentCode: String) {
        mView!!.showLoadingView()

        RetrofitManager.getRetrofit().create(Api::class.java)
            .onRegisterDevice(equipmentCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PadDeviceBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // hideLoadingView runs before either outcome is reported; if the view was detached
                // in the meantime, nothing is hidden or reported.
                override fun onNext(t: PadDeviceBean) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    if (t.code == 200) {
                        mView!!.onLoadRegisterDeviceSuccess(t)
                    } else {
                        mView!!.onLoadRegisterDeviceFail(t.code, t.msg)
                    }
                }

                // -1 marks a failure with no server reply, such as a network or parsing error;
                // e.message may be null.
                override fun onError(e: Throwable) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    mView!!.onLoadRegisterDeviceFail(-1, e.message)
                }

            })
    }

    /**
     * Same flow as the equipment-code overload, with the whole RegisterBody sent as the request.
     */
    override fun loadRegisterDevice(body: RegisterBody) {

        L.dw("设备注册->$body")

        mView!!.showLoadingView()

        RetrofitManager.getRetrofit().create(Api::class.java)
            .onRegisterDevice(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PadDeviceBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: PadDeviceBean) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    if (t.code == 200) {
                        mView!!.onLoadRegisterDeviceSuccess(t)
                    } else {
                        mView!!.onLoadRegisterDeviceFail(t.code, t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    mView!!.onLoadRegisterDeviceFail(-1, e.message)
                }

            })
    }

    /**
     * Wraps the id in an EquipmentIdBody for the request. No loading view is shown or hidden here,
     * so the view receives only the success or fail callback.
     */
    override fun loadPaymentWay(equipmentId: String) {
        RetrofitManager.getRetrofit().create(Api::class.java)
            .onGetPaymentPayWayByEquipmentId(EquipmentIdBody(equipmentId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PaymentPayWayByEquipmentIdBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // Uses safe calls instead of an early return, so after onDestroy the result is
                // simply dropped. For example, code 404 becomes onLoadPaymentWayFail(404, msg).
                override fun onNext(t: PaymentPayWayByEquipmentIdBean) {
                    if (t.code == 200) {
                        mView?.onLoadPaymentWaySuccess(t)
                    } else {
                        mView?.onLoadPaymentWayFail(t.code, t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.onLoadPaymentWayFail(-1, e.message)
                }

            })
    }

    /**
     * Mirrors loadPaymentWay for the currency list, with the same code-200 rule and -1 for thrown
     * errors.
     */
    override fun loadCurrency(equipmentId: String) {
        RetrofitManager.getRetrofit().create(Api::class.java)
            .onGetCurrencyPayWayByEquipmentId(EquipmentIdBody(equipmentId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PaymentPayCurrencyByEquipmentIdBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: PaymentPayCurrencyByEquipmentIdBean) {
                    if (t.code == 200) {
                        mView?.onLoadCurrencySuccess(t)
                    } else {
                        mView?.onLoadCurrencyFail(t.code, t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.onLoadCurrencyFail(-1, e.message)
                }

            })
    }

    /**
     * Only the view is released; pending requests are not cancelled, and the null handling in
     * their callbacks discards the results.
     */
    override fun onDestroy() {
        mView = null
    }

}
