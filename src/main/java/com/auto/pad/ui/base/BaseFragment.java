/*
 * Abstract base for the app's fragments: it inflates the subclass's 1024x768 layout, binds views
 * with ButterKnife, then calls findView, setListener and applyData in that order once the view
 * exists. Lifecycle callbacks keep the host activity, its resources and the view-created and
 * visible flags, and onResume hides the notification, status and navigation bars each time. It
 * also offers a lazily created loading dialog, a network-aware error toast helper, and one
 * reusable two-minute countdown that onDestroy cancels before it unbinds the views.
 */
package com.auto.pad.ui.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.auto.pad.R;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.ui.widget.LoadingDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    private static final String TAG = "BaseFragment";
    protected Activity mActivity = null;
    protected Resources mResources = null;

    protected boolean isViewCreated = false; // 是否已创建View
    protected boolean isVisibleToUser = false; // 是否在最前面，onResume时置为true，onDetach时置为false
    protected boolean isLoadDataCompleted = false; // 数据加载完成标志
    /**
     * Time in milliseconds when showLoading last opened the dialog; this class writes it but never
     * reads it.
     */
    private long mStart;
    private Unbinder unbinder;
    /**
     * Created on the first showLoading and then reused, so one dialog instance serves the
     * fragment.
     */
    private LoadingDialog mLoadingDialog;
    CountDownTimer countDownTimer;
    /**
     * Set true by startTimer and false by onFinish; cancelTimer leaves it unchanged.
     */
    boolean isTimer = false;

    protected abstract int getLayoutView();

    /**
     * onCreateView inflates this layout; getLayoutView is never called in this class.
     */
    protected abstract int getLayoutView1024x768();

    protected abstract void findView();

    protected abstract void setListener();

    protected abstract void applyData();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a non-null activity replaces the stored one.
        if (activity != null) {
            this.mActivity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mResources = this.getResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so bars shown while the fragment was away are hidden again
        // when it returns.
        BarUtils.setNotificationBarVisibility(false);
        BarUtils.setStatusBarVisibility(getActivity(), false);
        BarUtils.setNavBarVisibility(getActivity(), false);
        isVisibleToUser = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutView1024x768(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        isViewCreated = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs here, after onCreateView has returned, so subclass findView code can use the
        // bound views.
        init();
    }

    private void init() {
        // Views are looked up before listeners are set on them and before applyData fills them.
        findView();
        setListener();
        applyData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isVisibleToUser = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before unbinding so no later tick reaches callbacks that touch
        // unbound views.
        cancelTimer();
        unbinder.unbind();
    }


    @Deprecated
    private void bindView() {
    }

    private boolean isDialogAvailable() {
        return null != mLoadingDialog;
    }

    private void createDialog() {
        mLoadingDialog = new LoadingDialog(getActivity(), "");
    }

    public void showLoading() {
        if (!isDialogAvailable()) {
            createDialog();
        }
        mLoadingDialog.show();
        mStart = System.currentTimeMillis();
    }

    public void hideLoading() {
        if (isDialogAvailable()) {
            // Does nothing if showLoading never ran, since no dialog exists yet.
            mLoadingDialog.hideLoadingDialog();
        }
    }

    /**
     * 判断网络，给出错误提示
     */
    public int verError(String msg) {
        // Returns 1 when offline, 2 for a known timeout or HTTP error text, and -1 otherwise.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.no_network);
            return 1;
        }
        Log.d("TAG", "错误信息：" + msg);

        // For example, "failed to connect to host after 10000ms" matches here, shows the timeout
        // toast and returns 2; the isEmpty check keeps a null msg away from contains.
        if ((!TextUtils.isEmpty(msg) && msg.contains("failed to connect to")) && msg.contains("after")) {
            ToastUtils.showShort(R.string.request_timeout);
            return 2;
        } else if ((!TextUtils.isEmpty(msg) && msg.contains("HTTP")) && msg.contains("Error")) {
            ToastUtils.showShort(R.string.request_timeout);
            return 2;
        } else if ((!TextUtils.isEmpty(msg) && msg.contains("http")) && msg.contains("error")) {
            ToastUtils.showShort(R.string.request_timeout);
            return 2;
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Failed to connect to")) {
            return 2;
        }

        // A null or empty msg while connected always ends here with -1.
        return -1;
    }

    public void startTimer(BaseInterface.OnClickTimer onClickTimer) {
        isTimer = true;
        // The first call builds a 120000 ms countdown that ticks every 1000 ms and captures that
        // call's callback, so later calls restart the same timer and its ticks still go to the
        // first callback.
        if (null == countDownTimer)
            countDownTimer = new CountDownTimer(120 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, a tick at millisUntilFinished = 45000 passes 45000 ms to the
                    // callback while isTimer stays true.
                    isTimer = millisUntilFinished > 0;
                    if (null != onClickTimer) {
                        onClickTimer.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    isTimer = false;
                    if (null != onClickTimer)
                        onClickTimer.onFinish();
                }
            };
        else
            countDownTimer.cancel();
        // Cancelling first makes start() run again from the full two minutes.
        countDownTimer.start();
    }

    public void cancelTimer() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    public void finishTimer() {
        // This stops the running countdown, then runs the finish callback directly and clears
        // isTimer, so the callback fires once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }
}
