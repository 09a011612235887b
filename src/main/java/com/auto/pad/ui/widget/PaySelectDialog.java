/*
 * Shows a centered, full-screen, immersive dialog that lists the payment methods from
 * AppData.sPaymentPayWayList with a non-empty code, and passes the chosen method to an
 * OnAlertCallBack as an int. onCreate builds the wrapper layout and calls onCreateView, which
 * fills the list and wires item clicks. setUiBeforShow wires the close button to onCancel. show
 * starts a 120-second CountDownTimer that shows the seconds left and closes the dialog when it
 * runs out, and dismiss and hide both cancel that timer. The callback must be set before the user
 * taps a method.
 */
package com.auto.pad.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.device.serial.coin.manager.CoinOutSerialManager;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
import com.auto.pad.ui.adapter.PaymentAdapter;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.L;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

public class PaySelectDialog extends BaseDialog<PaySelectDialog> {

    private TextView tvTitle;
    private TextView mTvTimerInfo;
    private RecyclerView mRvPayment;
    private ImageView mImgClose;
    private OnAlertCallBack onAlertCallBack;
    private PaymentAdapter mPaymentAdapter;
    /**
     * The methods the adapter shows, refilled on each onCreateView. Item-click positions index
     * into this filtered list, not into the global one.
     */
    ArrayList<PaymentPayWayByEquipmentIdBean.DataBean> mPaymentPayWayList = new ArrayList<>();

    public PaySelectDialog(Context context) {
        super(context);
    }



    /**
     * Builds the content itself: a full-size outer layout centers an inner vertical layout that
     * holds the inflated view. onViewCreated runs after the view is attached, and the maximum
     * height is taken as the full screen height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(mTag, "onCreate");
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mMaxHeight = mDisplayMetrics.heightPixels;
        L.d("mDisplayMetrics.heightPixels-> " + mDisplayMetrics.heightPixels);
        L.d("mMaxHeight-> " + mMaxHeight);

        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(Gravity.CENTER);

        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);

        mOnCreateView = onCreateView();
        mLlControlHeight.addView(mOnCreateView);


        mLlTop.addView(mLlControlHeight);
        onViewCreated(mOnCreateView);

        setContentView(mLlTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Taps outside the content close the dialog only when cancelling is allowed. The content
        // is made clickable below, so taps on it are consumed and never reach this listener.
        mLlTop.setOnClickListener(v -> {
            if (mCancel) {
                dismiss();
            }
        });

        mOnCreateView.setClickable(true);
    }

    public PaySelectDialog setOnAlertCallBack(OnAlertCallBack onAlertCallBack) {
        this.onAlertCallBack = onAlertCallBack;
        return this;
    }

    @Override
    public View onCreateView() {
        final View inflate = View.inflate(getContext(), R.layout.dialog_pay_select_new_1024x768, null);

        tvTitle = inflate.findViewById(R.id.tv_title);
        mTvTimerInfo = inflate.findViewById(R.id.tv_timer_info);
        mRvPayment = inflate.findViewById(R.id.rv_payment);
        mImgClose = inflate.findViewById(R.id.img_close);

        // Clearing first keeps a repeated inflate from duplicating entries; entries whose code is
        // null or empty are skipped.
        mPaymentPayWayList.clear();
        for (PaymentPayWayByEquipmentIdBean.DataBean dataBean : AppData.sPaymentPayWayList) {
            if (!TextUtils.isEmpty(dataBean.getPaymentMethodCode())) {
                mPaymentPayWayList.add(dataBean);
            }
        }

        mRvPayment.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mPaymentAdapter = new PaymentAdapter(mPaymentPayWayList);
        mRvPayment.setAdapter(mPaymentAdapter);
        mPaymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The code must parse as an int. A non-numeric code shows a toast with the method
                // name and leaves the dialog open.
                String selectPayTypeStr = mPaymentPayWayList.get(position).getPaymentMethodCode();
                if (!DataHelper.isInt(selectPayTypeStr)){
                    ToastUtils.showShort(getContext().getString(R.string.select_pay_type_error) + "->" + mPaymentPayWayList.get(position).getPaymentMethodName());
                    return;
                }
                // Code "5" is accepted only when the coin serial manager reports a connection and
                // no lack. Otherwise the tap is ignored without a message and the dialog stays
                // open.
                if (selectPayTypeStr.equals("5")) {
                    if (!CoinOutSerialManager.INSTANCE.isCoinConnectStatus() || CoinOutSerialManager.INSTANCE.isCoinLack()) {
                        return;
                    }
                }

                // The callback gets the parsed code, so "3" becomes 3. The dialog then closes,
                // which also stops the countdown.
                onAlertCallBack.onClick(view, Integer.parseInt(selectPayTypeStr));
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void setUiBeforShow() {
        // The close button calls onCancel only if a callback is set, and then dismisses.
        mImgClose.setOnClickListener(v -> {
            if (onAlertCallBack != null) {
                onAlertCallBack.onCancel();
            }
            dismiss();
        });
    }

    /**
     * Cancelling the countdown here means a dialog closed by selection, the close button or an
     * outside tap gets no later tick or onFinish.
     */
    @Override
    public void dismiss() {
        cancelTimer();
        super.dismiss();
    }

    @Override
    public void hide() {
        cancelTimer();
        super.hide();
    }

    /**
     * A single timer reused by every show. isTimer is true from startTimer until a tick with no
     * time left or until onFinish.
     */
    CountDownTimer countDownTimer;
    boolean isTimer = false;

    @Override
    public void show() {
        // The window is not focusable while it is shown, so the immersive flags on the decor view
        // take hold and the system bars stay hidden. Focus is restored right after super.show so
        // the dialog can take input.
        if (getWindow() != null){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // The empty check looks at the unfiltered global list: with no methods, a toast is shown
        // and the dialog closes before any timer starts. A list that holds only empty codes passes
        // this check and shows an empty list.
        if (AppData.sPaymentPayWayList.isEmpty()){
            ToastUtils.showShort(getContext().getString(R.string.payment_pay_way_error_alert));
            dismiss();
            return;
        }
        startTimer();
    }


    public  interface OnAlertCallBack {
        void onClick(View view, int paymentMethod);
        void onCancel();
    }


    /**
     * Each call restarts the full 120 seconds. The timer is built once, and later calls cancel it
     * and start it again.
     */
    public void startTimer() {

        isTimer = true;
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(120 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    isTimer = millisUntilFinished > 0;
                    // The time left is shown as whole seconds, truncated: 119400 ms gives 119, so
                    // the label reads "119S".
                    int timeValue = (int) (millisUntilFinished / 1000);
                    L.d("Dialog -> countDownTimer -> onTick - millisUntilFinished->" + millisUntilFinished + ", value-> " + timeValue);
                    if (mTvTimerInfo != null){
                        mTvTimerInfo.setText( timeValue+ "S");
                    }

                }

                @Override
                public void onFinish() {
                    isTimer = false;
                    // When time runs out the dialog closes and the label resets to 120S for the
                    // next show.
                    dismiss();
                    if (mTvTimerInfo != null){
                        mTvTimerInfo.setText( 120+ "S");
                    }

                    L.d("countDownTimer -> onFinish()");
                }
            };
        } else {
            countDownTimer.cancel();
        }

        countDownTimer.start();

    }

    public void cancelTimer() {
        L.d("Dialog -> cancelTimer()");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
