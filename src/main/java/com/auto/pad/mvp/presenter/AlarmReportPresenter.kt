/*
 * Sends an alarm report to the server and relays the result to an AlarmReportView. reportAlarm
 * shows the loading view and runs the request on the IO scheduler. On the main thread it hides the
 * loading view, then calls the success callback when the response code is 200 and the fail
 * callback otherwise. onDestroy clears the view, and responses that arrive after that are dropped.
 * reportAlarm itself dereferences the view with !!, so it must be called before onDestroy.
 */
package com.auto.pad.mvp.presenter

import com.auto.pad.model.net.base.BaseBean
import com.auto.pad.model.net.body.AlarmBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.net.request.api.Api
import com.auto.pad.net.request.retrofit.RetrofitManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AlarmReportPresenter(view: BaseContract.AlarmReportView) : BaseContract.AlarmReportPresenter {

    private var mView: BaseContract.AlarmReportView? = view

    override fun reportAlarm(body: AlarmBody?) {
        mView!!.showLoadingView()
        val api: Api = RetrofitManager.getRetrofit().create(Api::class.java)
        // onNext and onError run on the main thread, so the view may touch its widgets there, and
        // onDestroy called on that thread cannot drop the view between the null check and its use.
        api.onReportAlarm(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(bean: BaseBean) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        if (bean.code == 200) {
                            mView!!.onReportAlarmSuccess(bean)
                        } else {
                            mView!!.onReportAlarmFail(bean.code, bean.msg)
                        }
                    }

                    // Transport failures, such as a lost connection or a parse error, end here
                    // instead of in onNext. They are reported as code -1 with the exception
                    // message, which can be null.
                    override fun onError(e: Throwable) {
                        if (mView == null) return
                        mView!!.hideLoadingView()
                        mView!!.onReportAlarmFail(-1, e.message)
                    }

                })
    }

    override fun onDestroy() {
        mView = null
    }
}
