/*
 * Fetches device info, payment ways and currencies from the Api for a maintenance view and hands
 * results back on the main thread. Each loader builds a Retrofit request, runs it on the IO
 * scheduler, and sends a code 200 response to the success callback. Any other code, or an error
 * thrown by the request, goes to the fail callback. The view reference is the only shared state:
 * onDestroy nulls it, so later responses are dropped, but requests already running are not
 * cancelled.
 */
package com.auto.pad.mvp.presenter

import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean
import com.auto.pad.model.net.bean.GetDeviceInfoBean
import com.auto.pad.model.net.body.EquipmentIdBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.net.request.api.Api
import com.auto.pad.net.request.retrofit.RetrofitManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 维修商Presenter
 * */
class MaintainPresenter constructor(view: BaseContract.MaintainView) :
    BaseContract.MaintainPresenter {

    /**
     * Nullable so onDestroy can detach the view; every callback checks it before use.
     */
    private var mView: BaseContract.MaintainView? = view

    /**
     * Call when the view is torn down; the observers below then skip delivery because they test
     * mView for null.
     */
    override fun onDestroy() {
        mView = null
    }

    /**
     * 获取设备信息入口
     * */
    override fun loadGetDeviceInfo(map: HashMap<String, Any>?) {
        // The map is passed straight to onLoadDeviceInfo as the request parameters.
        val observable: Observable<GetDeviceInfoBean> = RetrofitManager.getRetrofit().create(
            Api::class.java
        ).onLoadDeviceInfo(map)
        observable.subscribeOn(Schedulers.io()) //IO线程加载数据
            .observeOn(AndroidSchedulers.mainThread()) //主线程显示数据
            .subscribe(object : Observer<GetDeviceInfoBean> {
                override fun onComplete() {}

                override fun onError(e: Throwable) { //请求失败
                    // Only this loader hides the loading view, and it does so on both success and
                    // error.
                    if (mView == null) return
                    mView!!.hideLoadingView()
                    // Errors thrown by the request are reported with code -1 and the exception
                    // message, which may be null.
                    mView!!.onLoadGetDeviceInfoFail(-1, e.message)
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(bean: GetDeviceInfoBean) { //请求成功
                    if (mView == null) return
                    mView!!.hideLoadingView()
                    // Any other code is forwarded with the server's msg; for example, code 500
                    // calls onLoadGetDeviceInfoFail(500, msg).
                    if (bean.code == 200) {
                        mView!!.onLoadGetDeviceInfoSuccess(bean)
                    } else {
                        mView!!.onLoadGetDeviceInfoFail(bean.code, bean.msg)
                    }
                }
            })
    }

    /**
     * 设备请求所有支付方式
     * */
    override fun loadPaymentWay(equipmentId: String) {
        // The equipment id is wrapped in EquipmentIdBody and sent as the request body.
        val observable: Observable<PaymentPayWayByEquipmentIdBean> =
            RetrofitManager.getRetrofit().create(Api::class.java)
                .onGetPaymentPayWayByEquipmentId(EquipmentIdBody(equipmentId))
        observable.subscribeOn(Schedulers.io()) //IO线程加载数据
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PaymentPayWayByEquipmentIdBean> {
                override fun onNext(bean: PaymentPayWayByEquipmentIdBean) {
                    // The loading view is not touched here; the ?. call drops the result after
                    // onDestroy.
                    if (bean.code == 200) {
                        mView?.onLoadPaymentWaySuccess(bean)
                    } else {
                        mView?.onLoadPaymentWayFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.onLoadPaymentWayFail(-1, e.message)
                }

                override fun onComplete() {

                }

                // The Disposable is not stored, so this request cannot be cancelled from the
                // presenter.
                override fun onSubscribe(d: Disposable) {

                }
            })

    }

    /**
     * 设备请求本机所有币种
     * */
    override fun loadCurrency(equipmentId: String) {
        // Follows the same flow as loadPaymentWay, but reports to the currency callbacks.
        val observable: Observable<PaymentPayCurrencyByEquipmentIdBean> =
            RetrofitManager.getRetrofit().create(Api::class.java)
                .onGetCurrencyPayWayByEquipmentId(EquipmentIdBody(equipmentId))
        observable.subscribeOn(Schedulers.io()) //IO线程加载数据
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PaymentPayCurrencyByEquipmentIdBean> {
                override fun onNext(bean: PaymentPayCurrencyByEquipmentIdBean) {
                    if (bean.code == 200) {
                        mView?.onLoadCurrencySuccess(bean)
                    } else {
                        mView?.onLoadCurrencyFail(bean.code, bean.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // A thrown error reaches the view with code -1 and the exception message.
                    mView?.onLoadCurrencyFail(-1, e.message)
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }
            })
    }

}
