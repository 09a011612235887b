/*
 * Shows production progress for one order and reports the outcome to the server once progress
 * reaches 100. The factory stores the callback and the aisle, and setOrderInfo supplies the order
 * id used by the report. setProductionProcess is called with progress values, and only increases
 * move the bar. The report's success or failure is passed to onClickCallBack with
 * PRODUCTION_STATUS and a true or false flag.
 */
package com.auto.pad.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.Constants;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.body.ProductionReportBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.ProductionPresenter;
import com.auto.pad.ui.base.BaseFragment;
import com.auto.pad.ui.widget.StripeProgressBar;
import com.auto.pad.utils.L;
import com.blankj.utilcode.util.ToastUtils;

/**
 * @info: 机器正常制作
 */
public class ProductionFragment extends BaseFragment implements BaseContract.ProductionView {
    @BindView(R.id.stripe_progress_bar)
    StripeProgressBar stripeProgressBar;
    // 业务回调
    BaseInterface.OnProductionCallBack onClickCallBack;
    private String mOrderId;
    private String mAisle;

    BaseContract.ProductionPresenter mPresenter;

    /**
     * Highest progress seen so far; it starts at 0, so a first value of 0 or less is ignored.
     */
    float mProcess = 0;


    public static ProductionFragment getInstance(BaseInterface.OnProductionCallBack onClick,String aisle) {
        ProductionFragment productionFragment = new ProductionFragment();
        productionFragment.onClickCallBack = onClick;
        productionFragment.mAisle = aisle;
        return productionFragment;
    }
    /**
     * Must be called before progress reaches 100; otherwise the report is sent with a null order
     * id.
     */
    public void setOrderInfo(String orderId) {
        this.mOrderId = orderId;
    }
    @Override
    protected int getLayoutView() {
        return R.layout.fragment_production;
    }

    @Override
    protected int getLayoutView1024x768() {
        return R.layout.fragment_production_1024x768;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void setListener() {
        L.d("isViewCreated->" + isViewCreated);
    }

    @Override
    protected void applyData() {

    }

    @Override
    protected void findView() {
        mPresenter = new ProductionPresenter(this);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is destroyed here and again in onDestroy; the null check lets whichever
        // runs second skip it.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    public void setProductionProcess(int process, String message) {
        L.d("制作进度-> process -> " + process);
        // Values not above the stored maximum are ignored, so 40, 30, 60 moves the bar to 40 and
        // then to 60.
        if (process > mProcess) {
            mProcess = process;
            if (stripeProgressBar != null)
                stripeProgressBar.setProgress(mProcess);
            // Every increase at or above 100 sends a report, so 100 followed by 101 reports twice.
            // An empty message gives result 1; a non-empty message gives 2 and is sent along.
            if (mProcess >= 100) {
                mPresenter.loadProduction(new ProductionReportBody(mOrderId, TextUtils.isEmpty(message) ? 1 : 2,message));
            }
        }
    }

    /**
     * 显示加载提示
     */
    @Override
    public void showLoadingView() {
        showLoading();
    }

    /**
     * 隐藏加载提示
     */
    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    @Override
    public void onLoadProductionSuccess(BaseBean message) {
        onClickCallBack.onCallBack(Constants.PRODUCTION_STATUS, ProductionFragment.class, true, "制作状态-> 上报成功");
    }

    @Override
    public void onLoadProductionFail(int code, String e) {
        L.d("onLoadProductionFail->" + code + "," + e);
        // The callback gets false here, and true in onLoadProductionSuccess.
        ToastUtils.showShort("上报失败->" + code + ":" + e);
        onClickCallBack.onCallBack(Constants.PRODUCTION_STATUS, ProductionFragment.class, false, "制作状态-> 上报失败");
    }

    private void process(int process) {
        // Each run happens 2000 ms after posting on a new Handler, and it sets the bar and
        // schedules the next value only while process is above 102.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (process > 102) {
                    stripeProgressBar.setProgress(process);
                    process(process + 1);
                }
            }
        }, 2000);
    }
}
