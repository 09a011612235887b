/*
 * Verifies the device registration and fetches the payment ways and currencies for an equipment id
 * on behalf of a WelcomeView. Each call sends one request through RetrofitManager's Retrofit
 * instance on the IO scheduler and handles the reply on the Android main thread. Code 200 goes to
 * the success callback; any other code, or -1 on a thrown error, goes to the fail callback. No
 * loading view is shown here, and every callback reaches the view through a safe call, so results
 * that arrive after onDestroy are dropped without error.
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
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WelcomePresenter(view: BaseContract.WelcomeView) : BaseContract.WelcomePresenter {

    /**
     * The only mutable state; it is null after onDestroy.
     */
    private var mView: BaseContract.WelcomeView? = view

    /**
     * Calls the same onRegisterDevice endpoint that RegisterPresenter uses, with a body that may
     * be null. A non-200 code such as 401 reaches onLoadRegisterDeviceVerificationFail(401, msg).
     */
    override fun loadRegisterDeviceVerification(body: RegisterBody?) {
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
                    if (t.code == 200) {
                        mView?.onLoadRegisterDeviceVerificationSuccess(t)
                    } else {
                        mView?.onLoadRegisterDeviceVerificationFail(t.code, t.msg)
                    }
                }

                // -1 stands for a failure with no server code; e.message may be null.
                override fun onError(e: Throwable) {
                    mView?.onLoadRegisterDeviceVerificationFail(-1, e.message)
                }

            })
    }

    /**
     * Same request and routing as RegisterPresenter.loadPaymentWay, reported to the welcome view
     * instead.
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
     * Currency lookup with the same code-200 split and the same -1 error code as loadPaymentWay.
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
     * Clears the view without cancelling any request; because the callbacks use safe calls, later
     * replies are ignored.
     */
    override fun onDestroy() {
        mView = null
    }

}
