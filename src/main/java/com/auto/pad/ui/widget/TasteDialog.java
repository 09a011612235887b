/*
 * Shows a modal where the user picks one taste and at most one ingredient for a product, with its
 * price and a 120-second countdown, and passes the choice to a callback. The constructor sorts the
 * product's material list into default, ingredient and taste lists and preselects the first taste.
 * onCreate wraps the view from onCreateView in a full-window layout. Every tap goes through
 * selectCommodities, which sets the DTO check flags, the chosen names and the spec label. Paying
 * needs a taste and then dismisses. show starts the timer, which dismisses on expiry, and dismiss
 * and hide stop it.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.ui.adapter.TasteAdapter;
import com.auto.pad.utils.L;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

public class TasteDialog extends BaseDialog<TasteDialog> {

    private TextView mTvProductName;
    private RecyclerView mRvTaste;
    private RecyclerView mRvIngredients;
    private TextView mTvTxtSelectTaste;
    private TextView mTvCurrency;
    private TextView mTvMoney;
    private Button mBtnPay;
    private TasteAdapter mTasteAdapter;
    private TasteAdapter mIngredientsAdapter;
    private TextView mTvTimerInfo;
    private ImageView mImgClose;
    /**
     * Shown through String.valueOf, so 12.5f reads "12.5" and 12f reads "12.0", and passed
     * unchanged to onClick.
     */
    private float mPrice;//价格
    /**
     * -1 means no taste is chosen, and the pay button refuses to go on until this holds a valid
     * index.
     */
    private int mTastePosition = -1;
    /**
     * -1 means no ingredient is chosen; otherwise it is the index of the single checked
     * ingredient.
     */
    private int mIngredientsPosition = -1;
    private String mProductName = "";
    private String mTasteName = "";
    private String mIngredientsName = "";
    private String mSelectNorm = "";
    private GetDeviceInfoBean.RowsDTO mDeviceInfoRows;
    private OnAlertCallBack onAlertCallBack;
    /**
     * onClick gets the pay button, the chosen taste, the chosen ingredient or null, the default
     * materials and the price; onCancel is called only from the close icon, not on timeout or an
     * outside tap.
     */
    public interface OnAlertCallBack {
        void onClick(View view,
                     GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO tasteProductDTO,
                     GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO ingredientsProductDTO,
                     ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> defaultMaterialList,
                     float price);

        void onCancel();
    }
    /**
     * These lists hold the DTOs from the product's material list, and selection is kept in each
     * DTO's check flag rather than in a separate set.
     */
    private ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> mTasteList = new ArrayList<>();
    private ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> mIngredientsList = new ArrayList<>();
    private ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> mDefaultMaterialList = new ArrayList<>();

    public TasteDialog(Context context, float price, GetDeviceInfoBean.RowsDTO deviceInfoRows, OnAlertCallBack onAlertCallBack) {
        super(context);
        this.mPrice = price;
        this.onAlertCallBack = onAlertCallBack;
        this.mDeviceInfoRows = deviceInfoRows;
        // deviceInfoRows and its material list must be non-null, as both are read here without a
        // check.
        this.mProductName = this.mDeviceInfoRows.getProductName();
        splitDataTask(this.mDeviceInfoRows.getSysEquipmentProductMaterialList());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(mTag, "onCreate");

        // mLlTop fills the window and centres mLlControlHeight, which holds the inflated content.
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
        setContentView(mLlTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A tap on the area around the content closes the dialog only when mCancel is set.
        mLlTop.setOnClickListener(v -> {
            if (mCancel) {
                dismiss();
            }
        });
        // A clickable content view consumes its own taps, so they never reach mLlTop's dismiss
        // listener.
        mOnCreateView.setClickable(true);
    }

    private void splitDataTask(ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> sysEquipmentProductMaterialList) {
        mTasteList.clear();
        mIngredientsList.clear();
        for (GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO productMaterialDTO : sysEquipmentProductMaterialList) {
            // Items with defaultMaterial "1" go to the default list only when their type is "0".
            // Non-default items of type "0" become ingredients and those of type "1" become
            // tastes. Any other item is dropped.
            if (!TextUtils.isEmpty(productMaterialDTO.getDefaultMaterial()) && productMaterialDTO.getDefaultMaterial().equals("1")) {
                if (!TextUtils.isEmpty(productMaterialDTO.getMaterialType()) && productMaterialDTO.getMaterialType().equals("0")) {
                    mDefaultMaterialList.add(productMaterialDTO);
                }
            } else {
                if (!TextUtils.isEmpty(productMaterialDTO.getMaterialType())) {
                    if (productMaterialDTO.getMaterialType().equals("0")) {
                        mIngredientsList.add(productMaterialDTO);
                    } else if (productMaterialDTO.getMaterialType().equals("1")) {
                        mTasteList.add(productMaterialDTO);
                    }
                }
            }
        }
        // Ingredients always start unchecked, whatever flags the data carried.
        for (GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO productMaterialDTO : mIngredientsList) {
            productMaterialDTO.setCheckBox(false);
        }
        // This runs before onCreateView, so adapters and label are still null and are skipped. If
        // the first taste is sold out, mTastePosition stays -1 and the user must tap one.
        if (!mTasteList.isEmpty() && selectCommodities(mTasteList, 0,1)) {
            mTastePosition = 0;
        }
    }

    /**
     * inflate子布局，建议在该方法中findviewById
     */
    @Override
    public View onCreateView() {
        View inflate = View.inflate(getContext(), R.layout.dialog_taste_1024x768, null);
        mTvTimerInfo = inflate.findViewById(R.id.tv_timer_info);
        mImgClose = inflate.findViewById(R.id.img_close);
        mRvTaste = inflate.findViewById(R.id.rv_taste);
        mRvIngredients = inflate.findViewById(R.id.rv_ingredients);
        mTvTxtSelectTaste = inflate.findViewById(R.id.tv_txt_select_taste);
        mTvCurrency = inflate.findViewById(R.id.tv_currency);
        mTvMoney = inflate.findViewById(R.id.tv_money);
        mBtnPay = inflate.findViewById(R.id.btn_checkout);
        mTvProductName = inflate.findViewById(R.id.tv_product_name);

        if (!TextUtils.isEmpty(AppData.sCurrency)) {
            mTvCurrency.setText(AppData.sCurrency);
        }
        // The price label is filled once and does not change with the selection.
        mTvMoney.setText(String.valueOf(mPrice));
        //口味
        mRvTaste.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTasteAdapter = new TasteAdapter(mTasteList);
        mRvTaste.setAdapter(mTasteAdapter);
        //配料 CheckBox
        mRvIngredients.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mIngredientsAdapter = new TasteAdapter(mIngredientsList);
        mRvIngredients.setAdapter(mIngredientsAdapter);
        // Taps act only when isApply is non-empty and not "1"; a sold-out item or one with an
        // empty isApply ignores the tap.
        mTasteAdapter.setOnItemClickListener((adapter, view, position) -> {//Item点击事件
            L.d("口味选择 1 ->" + position);
            if (!TextUtils.isEmpty(mTasteList.get(position).getIsApply())
                    && !mTasteList.get(position).getIsApply().equals("1")) {
                if (selectCommodities(mTasteList, position,1)) {
                    mTastePosition = position;
                }
            }
        });
        // A tap on a child view of a row is handled exactly like a tap on the row itself.
        mTasteAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            L.d("口味选择 2 ->" + position);
            if (!TextUtils.isEmpty(mTasteList.get(position).getIsApply())
                    && !mTasteList.get(position).getIsApply().equals("1")) {
                if (selectCommodities(mTasteList, position,1)) {
                    mTastePosition = position;
                }
            }
        });
        // Ingredients toggle: with X checked, tapping X unchecks it, and the isCheckBox read below
        // then sets mIngredientsPosition to -1.
        mIngredientsAdapter.setOnItemClickListener((adapter, view, position) -> {
            L.d("小料选择 1 ->" + position);
            if (!TextUtils.isEmpty(mIngredientsList.get(position).getIsApply())
                    && !mIngredientsList.get(position).getIsApply().equals("1")) {
                if (selectCommodities(mIngredientsList, position,2)) {
                    mIngredientsPosition = mIngredientsList.get(position).isCheckBox() ? position : -1;
                }
            }
        });
        mIngredientsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            L.d("小料选择 2 ->" + position);
            if (!TextUtils.isEmpty(mIngredientsList.get(position).getIsApply())
                    && !mIngredientsList.get(position).getIsApply().equals("1")) {
                if (selectCommodities(mIngredientsList, position,2)) {
                    mIngredientsPosition = mIngredientsList.get(position).isCheckBox() ? position : -1;
                }
            }
        });
        mBtnPay.setOnClickListener(v -> {
            // Without a chosen taste the dialog stays open and only shows a toast.
            if (mTastePosition == -1) {
                ToastUtils.showLong(getContext().getString(R.string.method_unknown));
                return;
            }
            // The size checks guard against an index beyond the list; an ingredient index of -1
            // becomes null.
            GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO taste = mTasteList.size() > mTastePosition ? mTasteList.get(mTastePosition) : null;
            GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO ingredients = mIngredientsPosition == -1 || mIngredientsList.size() <= mIngredientsPosition ? null : mIngredientsList.get(mIngredientsPosition);
            // onAlertCallBack must be non-null here, as it is called without a check.
            onAlertCallBack.onClick(v, taste, ingredients, mDefaultMaterialList, mPrice);
            dismiss();
        });
        // Shows the taste name that the constructor preselected before this label existed.
        buildProductNorm();
        return inflate;
    }

    /**
     * Returns false only when the item at position is sold out (isApply "1"). In that case the
     * first item that was checked before the call is checked again, or none if none was. Type 1
     * behaves as a radio group. Any other type toggles the tapped item and unchecks the rest, so
     * selectName is empty after a toggle-off.
     */
    private boolean selectCommodities(ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> list, int position, int type) {
        String selectName = "";
        boolean isApply = true;
        // An out-of-range position is moved to 0: with three items, position 5 acts on item 0.
        if(position < 0 || position >= list.size()){
            position = 0;
        }
        if (!list.isEmpty()) {
            // The first item checked before this call is remembered so it can be checked again if
            // the target is sold out.
            int lastPosition = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCheckBox()) {
                    lastPosition = i;
                    break;
                }
            }

            // Type 2 flips the target and clears the rest; any other type checks only the target.
            for (int i = 0; i < list.size(); i++) {//刷新选中
                if (type == 2) {
                    if (i == position) {
                        list.get(i).setCheckBox(!list.get(i).isCheckBox());
                    } else {
                        list.get(i).setCheckBox(false);
                    }
                } else {
                    list.get(i).setCheckBox(position == i);
                }
                if (position == i) {//判断是否选中
                    // A sold-out target is unchecked, the earlier choice is checked again, and
                    // selectName stays empty.
                    if (!TextUtils.isEmpty(list.get(i).getIsApply()) && list.get(i).getIsApply().equals("1")) {//是否售完
                        list.get(i).setCheckBox(false);
                        if (lastPosition >= 0) list.get(lastPosition).setCheckBox(true);
                        isApply = false;
                    } else if (list.get(i).isCheckBox()) {
                        selectName = list.get(i).getMaterialName();
                    }
                }
            }
        }
        // Both branches rebuild the label and redraw the matching adapter, whose null check covers
        // the call from the constructor.
        if (type == 1) {
            this.mTasteName = selectName;
            buildProductNorm();
            if (mTasteAdapter != null) {
                mTasteAdapter.notifyDataSetChanged();
            }
        } else {
            this.mIngredientsName = selectName;
            buildProductNorm();
            if (mIngredientsAdapter != null) {
                mIngredientsAdapter.notifyDataSetChanged();
            }
        }
        return isApply;
    }
    private void buildProductNorm() {
        // With taste "Sweet" and ingredient "Pearl" the label is the select_norm text followed by
        // "Sweet + Pearl"; an empty ingredient adds nothing.
        String value = mContext.getString(R.string.select_norm) + mTasteName;
        if (!TextUtils.isEmpty(mIngredientsName)) {
            value += " + " + mIngredientsName;
        }
        // During the constructor call the view is not yet inflated, so the label is only set once
        // it exists.
        if (mTvTxtSelectTaste != null) {
            mTvTxtSelectTaste.setText(value);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window win = getWindow();
        // Keeps the window centred on screen each time the dialog starts.
        win.setGravity(Gravity.CENTER);
    }

    @Override
    public void setUiBeforShow() {
        // The close icon reports onCancel before dismissing, and the callback may be null here.
        mImgClose.setOnClickListener(v -> {
            if(onAlertCallBack != null) {
                onAlertCallBack.onCancel();
            }
            this.dismiss();
        });
    }

    @Override
    public void dismiss() {
        // Stopping the timer first keeps a running countdown from calling dismiss again later.
        this.cancelTimer();
        super.dismiss();
    }

    @Override
    public void hide() {
        this.cancelTimer();
        super.hide();
    }

    @Override
    public void show() {
        // The window is non-focusable while it is shown, so the immersive fullscreen flags take
        // effect before it gains focus; focus is restored right after show.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The timer starts even when there is no window and nothing was shown.
        this.startTimer();
    }
    boolean isTimer = false;
    CountDownTimer countDownTimer;
    public void startTimer(){
        this.isTimer = true;
        // Cancelling the old timer keeps repeated show calls from running two countdowns.
        if(this.countDownTimer != null) this.countDownTimer.cancel();
        // Counts down 120 000 ms with a tick every 1 000 ms.
        this.countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {//计算过程

                TasteDialog.this.isTimer = millisUntilFinished > 0 ? true : false;
                // Whole seconds left, rounded down: 119 500 ms shows "119S".
                int value = (int) (millisUntilFinished / 1000);
                L.d("Dialog -> countDownTimer -> onTick - millisUntilFinished->"+millisUntilFinished+", value-> "+value);

                if (TasteDialog.this.mTvTimerInfo != null) {
                    TasteDialog.this.mTvTimerInfo.setText(value + "S");
                }
            }

            @Override
            public void onFinish() {//计算完毕
                TasteDialog.this.isTimer = false;
                // On expiry the dialog closes without calling onCancel or onClick.
                TasteDialog.this.dismiss();
                if (TasteDialog.this.mTvTimerInfo != null) {
                    // The label is reset to the full "120S" for the next show.
                    TasteDialog.this.mTvTimerInfo.setText("120S");
                }
                L.d("countDownTimer -> onFinish()");
            }
        };
        this.countDownTimer.start();
    }
    public void cancelTimer(){
        L.d("Dialog -> cancelTimer()");
        // Does nothing when no timer has been started yet.
        if(this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }
}
