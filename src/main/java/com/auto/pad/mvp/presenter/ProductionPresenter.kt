/*
 * Sends a production report to the server, either as a ProductionReportBody or as a key-value map,
 * and passes the outcome to a ProductionView. Each load call shows the loading view, runs the
 * request on the IO scheduler and handles the single BaseBean reply on the Android main thread.
 * There, code 200 goes to the success callback, and any other code or a thrown error goes to the
 * failure callback. The view reference is the only state in use: onDestroy clears it, replies that
 * arrive afterwards are dropped, and a new load call afterwards throws.
 */
package com.auto.pad.mvp.presenter

import com.auto.pad.model.net.base.BaseBean
import com.auto.pad.model.net.body.ProductionReportBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.net.request.api.Api
import com.auto.pad.net.request.retrofit.RetrofitManager
import com.auto.pad.utils.L
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class ProductionPresenter(view: BaseContract.ProductionView) : BaseContract.ProductionPresenter {

    /**
     * Nullable so that onDestroy can release the view; the onNext and onError callbacks check it
     * before any use.
     */
    private var mView: BaseContract.ProductionView? = view

    companion object {
        private val mGson = Gson()
    }

    override fun loadProduction(body: ProductionReportBody) {

        L.dw("上报制作结果->$body")

        // The non-null assertion means calling this after onDestroy throws a NullPointerException
        // before any request starts.
        mView!!.showLoadingView()

        RetrofitManager.getRetrofit().create(Api::class.java).onLoadProductionReport(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // The loading view is hidden before the result is reported, so the view handles
                // success or failure with loading already hidden. For example, a reply with code
                // 500 becomes onLoadProductionFail(500, msg).
                override fun onNext(t: BaseBean) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    if (t.code == 200) {
                        mView!!.onLoadProductionSuccess(t)
                    } else {
                        mView!!.onLoadProductionFail(t.code, t.msg)
                    }
                }

                // A network or parsing failure carries no server code, so -1 marks it; e.message
                // may be null.
                override fun onError(e: Throwable) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    mView!!.onLoadProductionFail(-1, e.message)
                }

            })
    }

    /**
     * Same flow as the body overload, but the map is handed to the Api as it is, including when it
     * is null.
     */
    override fun loadProduction(map: HashMap<String, Any>?) {
        mView!!.showLoadingView()

        RetrofitManager.getRetrofit().create(Api::class.java).onLoadProductionReport(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    if (t.code == 200) {
                        mView!!.onLoadProductionSuccess(t)
                    } else {
                        mView!!.onLoadProductionFail(t.code, t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    if (mView == null) return

                    mView!!.hideLoadingView()
                    mView!!.onLoadProductionFail(-1, e.message)
                }

            })
    }

    /**
     * Only detaches the view; the Disposable is not kept, so a request in flight still finishes
     * and the null checks drop its result.
     */
    override fun onDestroy() {
        mView = null
    }
}
