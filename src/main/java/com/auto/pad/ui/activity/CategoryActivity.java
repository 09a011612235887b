/*
 * Runs the kiosk ordering screen. Products appear in a horizontal list, a tap opens a taste
 * dialog, then a payment choice, and the result goes to the payment screen as a PayEntity. Each
 * resume re-checks device registration through CategoryPresenter, and the verification callback
 * decides whether to load products or route to the registration or maintenance screens. EventBus
 * messages about product updates, cleansing, resets, remote control and alarms open or close
 * dialogs, and temperature events update the gauges. An idle advertisement banner is fetched on a
 * 30-second timer and hidden again on touch, while isDialogShowing() is consulted throughout to
 * defer refreshes and loading.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.constant.Constants;
import com.auto.pad.constant.RemoteControlEnum;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.device.serial.pos.cmd.PosCmdBuilder;
import com.auto.pad.device.serial.pos.manager.POSSerialManager;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.manager.LanguageManager;
import com.auto.pad.manager.MediaPlayerManager;
import com.auto.pad.model.banner.entity.CustomViewsInfo;
import com.auto.pad.model.banner.holder.BannerHolderCreator;
import com.auto.pad.model.entity.AdvertisementBean;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.model.entity.PaymentPayCurrencyBean;
import com.auto.pad.model.entity.PaymentPayWayBean;
import com.auto.pad.model.event.EventQuery;
import com.auto.pad.model.event.EventWear;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.model.net.body.RegisterBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.CategoryPresenter;
import com.auto.pad.net.manager.AlarmManager;
import com.auto.pad.ui.adapter.CommoditiesViewAdapter;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.fragment.ACMAlarmDialogFragment;
import com.auto.pad.ui.fragment.ACMDeviceCleanseDialogFragment;
import com.auto.pad.ui.fragment.ACMResetDialogFragment;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.ui.widget.PaySelectDialog;
import com.auto.pad.ui.widget.TasteDialog;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.Util;
import com.auto.pad.utils.XCSetting;
import com.auto.pad.utils.ZDialogUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the CategoryView callbacks from the presenter built in findView. Every network result
 * lands in one of the onLoad... or loadAdvertisement... overrides below.
 */
public class CategoryActivity extends BaseActivity implements BaseContract.CategoryView {

    @BindView(R.id.xbanner)
    XBanner mXBanner;
    @BindView(R.id.btn_Pay)
    Button mBtnPay;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.tv_temperature)
    TextView mTvTemperature;
    @BindView(R.id.img_wares)
    ImageView img_wares;
    @BindView(R.id.tv_product_name)
    TextView mTvProductName;
    @BindView(R.id.arcProgressBarCake)
    ArcProgressBar mArcProgressBarCake;
    @BindView(R.id.arcProgressBarPot)
    ArcProgressBar mArcProgressBarPot;
    @BindView(R.id.rv_commodities)
    RecyclerView mRvCommodities;
    @BindView(R.id.btn_start_food)
    Button mBtnStartFood;
    @BindView(R.id.relative_layout)
    RelativeLayout mAdvertisementRl;

    @BindView(R.id.btn_chinese)
    Button mBtnChinese;
    @BindView(R.id.btn_english)
    Button mBtnEnglish;


    /**
     * Built in setListener over mBannerBeans and handed the refreshed list again in
     * updateBannerData.
     */
    BannerHolderCreator mBannerHolderCreator;
    /**
     * Created in findView and released and set to null in onDestroy; restartLoadAdvertisement
     * checks it for null before use.
     */
    BaseContract.CategoryPresenter mCategoryPresenter;


    /**
     * Banner entries for the advertisement view. They are replaced only when a fetch returns at
     * least one entry, so an empty or failed fetch keeps the previous ads.
     */
    List<CustomViewsInfo> mBannerBeans = new ArrayList<>();
    /**
     * Backs mGoodsViewAdapter, so adapter positions index directly into it. An empty list makes
     * the next successful registration check load products again.
     */
    private final ArrayList<GetDeviceInfoBean.RowsDTO> mCommoditiesBeans = new ArrayList<>();
    /**
     * At most one instance is kept: showSelectTaste dismisses and drops the old dialog before
     * creating a new one, and showSelectPay does the same for mPaySelectDialog.
     */
    TasteDialog mTasteDialog;
    PaySelectDialog mPaySelectDialog;
    PayEntity mPayEntity;
    /**
     * Created lazily and set back to null after a successful dismiss, so the next show builds a
     * fresh fragment. mACMResetDialogFragment behaves the same way.
     */
    ACMDeviceCleanseDialogFragment mACMDeviceCleanseDialogFragment;
    ACMResetDialogFragment mACMResetDialogFragment;
    /**
     * Unlike the cleanse and reset fragments, this reference is kept after dismiss, so
     * showAlarmDialogFragment reuses the same instance.
     */
    ACMAlarmDialogFragment mACMAlarmDialogFragment;
    /**
     * RxTimer keys: cancel calls must pass the same string that started the timer.
     */
    final String ACTION_TIMER_MAIN_ADVERTISEMENT = "Main_Advertisement";
    final String ACTION_TIMER_CHECK_DEVICE_CONNECT_STATE = "checkDeviceConnectState";
    private CommoditiesViewAdapter mGoodsViewAdapter;
    /**
     * Set when a product-update event arrives while a dialog is open. The next successful
     * registration check with no dialog showing then reloads products, and loadDataInfo clears it.
     */
    private boolean isRefreshProduct = false;

    /**
     * Holds seconds from Util.secondTime(), written when the banner or the start button is tapped.
     */
    private long mCheckLastTime = -1; //最近一次点击检测的时间
    /**
     * Seconds of the last advertisement request, with -1 meaning none yet, which forces a fetch on
     * the first timer tick.
     */
    private long mLastTimeLoadAdvertisement = -1;  //广告刷新标记


    /**
     * The EventBus registration lasts until onDestroy, so events also arrive while the screen is
     * paused or stopped. That is why the handlers check isVisible().
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.dw("onCreate");
        EventBus.getDefault().register(this);
    }

    protected void onStart() {
        super.onStart();
        L.dw("onStart");
    }

    /**
     * Order on resume: the alarm check fires after 1000 ms and the lazy data load after 300 ms.
     * The registration heartbeat then runs every 60 s, the ad countdown restarts, and the banner
     * starts hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        L.dw("onResume");
        checkAlarm();
        loadLazyData();
        checkDeviceConnectState();    //恢复心跳
        restartLoadAdvertisement();   //恢复定时刷新广告
        onHideShowAdvertisement(false); //隐藏广告
    }

    /**
     * Stops the resume-time timers so nothing polls the server or loads ads while another screen
     * is in front.
     */
    @Override
    protected void onPause() {
        L.dw("onPause");
        hideLoading();
        cancelTimer();
        // The heartbeat interval started in onResume is cancelled here.
        RxTimer.getInstance().cancel(ACTION_TIMER_CHECK_DEVICE_CONNECT_STATE);//暂停心跳如果返回未注册调转注册页面
        RxTimer.getInstance().cancel(ACTION_TIMER_MAIN_ADVERTISEMENT);//暂停定时刷新广告
        onHideShowAdvertisement(false); //隐藏广告
        super.onPause();
    }

    /**
     * Closes every dialog and releases media playback when the screen is no longer visible.
     * onDestroy repeats the same dismissals.
     */
    @Override
    protected void onStop() {
        L.dw("onStop");
        hideLoading();
        hideDeviceReset();
        dismissDeviceCleanseDialog();
        dismissAlarmDialogFragment();
        closeLoadAdvertisement();  //暂停定时刷新广告
        MediaPlayerManager.INSTANCE.onReleasePlay();
        super.onStop();
    }

    /**
     * The presenter is destroyed first so no late callback reaches a torn-down view. Then the
     * dialogs are closed and EventBus is unregistered to match onCreate.
     */
    @Override
    protected void onDestroy() {
        L.dw("onDestroy");
        if (mCategoryPresenter != null) {
            mCategoryPresenter.onDestroy();
            mCategoryPresenter = null;
        }
        hideLoading();
        hideDeviceReset();
        dismissDeviceCleanseDialog();
        dismissAlarmDialogFragment();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findView() {
        mCategoryPresenter = new CategoryPresenter(this);
    }

    /**
     * Highlights the active language button and wires the banner, start button, product list and
     * language buttons.
     */
    @Override
    protected void setListener() {

        //中英文按钮切换
        if (LanguageManager.INSTANCE.getLanguageCurrentLanguage().contains("en")) {
            mBtnChinese.setTextColor(getColor(R.color.color_ADADAD));
            mBtnEnglish.setTextColor(getColor(R.color.color_012BAF));
        } else {
            mBtnChinese.setTextColor(getColor(R.color.color_012BAF));
            mBtnEnglish.setTextColor(getColor(R.color.color_ADADAD));
        }

        //点击事件
        mXBanner.setOnItemClickListener((banner, model, view, position) -> {
            onCheckRegister();
            mCheckLastTime = Util.secondTime();
            onHideShowAdvertisement(false); //隐藏广告
        });

        mBtnStartFood.setOnClickListener(view -> {
            onCheckRegister();
            mCheckLastTime = Util.secondTime();
            onHideShowAdvertisement(false); //隐藏广告
        });


        mBannerHolderCreator = new BannerHolderCreator(mBannerBeans);

        // The list scrolls horizontally, and the adapter shares mCommoditiesBeans directly, so
        // notifyDataSetChanged is enough after the list is edited in place.
        mRvCommodities.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGoodsViewAdapter = new CommoditiesViewAdapter(mCommoditiesBeans);
        mRvCommodities.setAdapter(mGoodsViewAdapter);

        // Three guards run before selection. A row with an empty product number shows a data
        // error. A status that is non-empty and not "0", such as "1", marks the item unavailable,
        // while a null or empty status counts as available. A device in cleansing blocks all
        // orders.
        mGoodsViewAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (TextUtils.isEmpty(mCommoditiesBeans.get(position).getProductNum())) {
                ToastUtils.showShort(getString(R.string.service_data_fail));
                return;
            }

            //状态不为空且不为0时不可用
            if (!TextUtils.isEmpty(mCommoditiesBeans.get(position).getStatus())
                    && !mCommoditiesBeans.get(position).getStatus().equals("0")) {
                ToastUtils.showShort(getString(R.string.unavailable));
                return;
            }
            if (ACMSerialManager.getInstance().isDeviceCleanse()) {
                ToastUtils.showShort(getString(R.string.device_cleanse));
                return;
            }
            // The row is marked as selected first, then the same row is passed to the taste
            // dialog.
            selectCommodities(position);
            showSelectTaste(mCommoditiesBeans.get(position), position);
        });
        mBtnChinese.setOnClickListener(view -> {
            switchLanguage("zh");
        });
        mBtnEnglish.setOnClickListener(view -> {
            switchLanguage("en");
        });

    }

    /**
     * The loading view shown here stays until hideLoadingView or hideLoading runs, for example in
     * showSelectPay or onPause.
     */
    @Override
    protected void applyData() {
        initClickExit();
        updateVersionInfo();
        showLoadingView();
    }

    /**
     * Runs 300 ms after each resume. It clears AppData.isOpenCollection and sends the POS command
     * from buildSettingPaperMoneyClose. It then plays the take-meal prompt if the intent flag or
     * AppData.sViewTypeFlag is 1, otherwise the order-food prompt, and starts the registration
     * check.
     */
    public void loadLazyData() {
        RxTimer.getInstance().timer("lazyLoadData", 300, number -> {
            AppData.isOpenCollection = false;
            POSSerialManager.INSTANCE.sendCmd(PosCmdBuilder.INSTANCE.buildSettingPaperMoneyClose());
            mPayEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");
            int flag = getIntent().getIntExtra("intent_pay_FLAG", -1);
            L.dw("flag->" + flag);
            if (flag == 1 || AppData.sViewTypeFlag == 1) {
                MediaPlayerManager.INSTANCE.doTakeMeal();
            } else {
                MediaPlayerManager.INSTANCE.doOrderFood();
            }
            // Resetting the static flag to -1 limits a take-meal request passed through AppData to
            // one prompt.
            AppData.sViewTypeFlag = -1;
            onCheckRegister();
        });
    }

    /**
     * Turns a taste choice into a payment. With no payment ways it shows a toast. With exactly one
     * way it skips the dialog and uses that way's code as the pay id. With several ways it shows
     * PaySelectDialog and uses the type the user taps.
     */
    public void showSelectPay(GetDeviceInfoBean.RowsDTO mCommoditiesBean, GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO taste, GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO ingredient, ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> mDefaultMaterialList) {
        hideLoadingView();
        // The old dialog's timer is cancelled before dismissal, so its countdown cannot fire after
        // it is replaced.
        if (mPaySelectDialog != null) {
            mPaySelectDialog.cancelTimer();
            mPaySelectDialog.dismiss();
            mPaySelectDialog = null;
        }
        if (AppData.sPaymentPayWayList.isEmpty()) {
            ToastUtils.showShort(getString(R.string.payment_pay_empty));
            return;
        }
        if (AppData.sPaymentPayWayList.size() == 1) {
            String payCode = AppData.sPaymentPayWayList.get(0).getPaymentMethodCode();
            // The single payment code must be an integer string such as "3". Anything else shows
            // the select-pay error toast with the raw code appended, and the payment screen does
            // not open.
            if (DataHelper.isInt(payCode)) {
                int payId = Integer.parseInt(payCode);
                PayEntity payEntity;
                // Without an ingredient, the ingredient name and aisle are passed as empty
                // strings.
                if (ingredient != null) {
                    payEntity = new PayEntity(taste.getMaterialName(), taste.getAisle(), ingredient.getMaterialName(),
                            ingredient.getAisle(), payId, mCommoditiesBean.getPrice(),
                            mCommoditiesBean.getEquipmentProductId(), mCommoditiesBean.getEquipmentNum(), mCommoditiesBean.getEquipmentId(), mCommoditiesBean.getAllianceId());
                } else {
                    payEntity = new PayEntity(taste.getMaterialName(), taste.getAisle(), "", "",
                            payId, mCommoditiesBean.getPrice(),
                            mCommoditiesBean.getEquipmentProductId(), mCommoditiesBean.getEquipmentNum(), mCommoditiesBean.getEquipmentId(), mCommoditiesBean.getAllianceId());
                }
                // Only non-empty aisles are collected. For example, materials with aisles "A1", ""
                // and null give ["A1"]. If none qualify, setDefaultMaterialList is not called at
                // all, so it never receives an empty list.
                if (mDefaultMaterialList != null) {
                    ArrayList<String> aisles = null;
                    for (GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO sysEquipmentProductMaterialListDTO : mDefaultMaterialList) {
                        if (!TextUtils.isEmpty(sysEquipmentProductMaterialListDTO.getAisle())) {
                            if (aisles == null) {
                                aisles = new ArrayList<>();
                            }
                            aisles.add(sysEquipmentProductMaterialListDTO.getAisle());
                        }
                    }
                    if (aisles != null) {
                        payEntity.setDefaultMaterialList(aisles);
                    }
                }
                AppARouterManager.getInstance().startPayActivity(this, payEntity);
            } else {
                ToastUtils.showShort(getString(R.string.select_pay_type_error) + "->" + AppData.sPaymentPayWayList.get(0).getPaymentMethodCode());
            }
        } else {
            // This callback builds the PayEntity the same way as the single-way path, except that
            // the pay id is the type chosen in the dialog.
            mPaySelectDialog = ZDialogUtils.alertAffirmExit(this, new PaySelectDialog.OnAlertCallBack() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onClick(View view, int type) {
                    PayEntity payEntity;
                    if (ingredient != null) {
                        payEntity = new PayEntity(taste.getMaterialName(), taste.getAisle(), ingredient.getMaterialName(),
                                ingredient.getAisle(), type, mCommoditiesBean.getPrice(),
                                mCommoditiesBean.getEquipmentProductId(), mCommoditiesBean.getEquipmentNum(), mCommoditiesBean.getEquipmentId(), mCommoditiesBean.getAllianceId());
                    } else {
                        payEntity = new PayEntity(taste.getMaterialName(), taste.getAisle(), "", "",
                                type, mCommoditiesBean.getPrice(),
                                mCommoditiesBean.getEquipmentProductId(), mCommoditiesBean.getEquipmentNum(), mCommoditiesBean.getEquipmentId(), mCommoditiesBean.getAllianceId());
                    }
                    if (mDefaultMaterialList != null) {
                        ArrayList<String> aisles = null;
                        for (GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO sysEquipmentProductMaterialListDTO : mDefaultMaterialList) {
                            if (!TextUtils.isEmpty(sysEquipmentProductMaterialListDTO.getAisle())) {
                                if (aisles == null) {
                                    aisles = new ArrayList<>();
                                }
                                aisles.add(sysEquipmentProductMaterialListDTO.getAisle());
                            }
                        }
                        if (aisles != null) {
                            payEntity.setDefaultMaterialList(aisles);
                        }
                    }
                    AppARouterManager.getInstance().startPayActivity(CategoryActivity.this, payEntity);
                }
            });
        }
    }

    /**
     * Hides the loading view first so it does not sit over the cleanse dialog, then reuses any
     * existing fragment.
     */
    public void showDeviceCleanseDialog() {
        hideLoading();
        if (mACMDeviceCleanseDialogFragment == null) {
            mACMDeviceCleanseDialogFragment = new ACMDeviceCleanseDialogFragment();
        }
        mACMDeviceCleanseDialogFragment.show(getSupportFragmentManager(), "ACMDeviceCleanseDialogFragment");
    }

    /**
     * Any exception from dismiss is caught, logged and written, so teardown in onStop and
     * onDestroy still continues. The field is cleared only when dismiss succeeds.
     */
    public void dismissDeviceCleanseDialog() {
        try {
            L.d("dismissDeviceCleanseDialog  " + mACMDeviceCleanseDialogFragment);
            if (mACMDeviceCleanseDialogFragment != null) {
                mACMDeviceCleanseDialogFragment.dismiss();
                mACMDeviceCleanseDialogFragment = null;
            }
        } catch (Exception e) {
            L.dw("dismissDeviceCleanseDialog Error-> " + e.getMessage());
            L.writeException(e);
        }
    }

    /**
     * Shows the reset dialog 1000 ms later under the "showDeviceReset" timer key rather than at
     * once.
     */
    public void showDeviceReset() {
        RxTimer.getInstance().timer("showDeviceReset", 1000, number -> {
            hideLoading();
            if (mACMResetDialogFragment == null) {
                mACMResetDialogFragment = new ACMResetDialogFragment();
            }
            mACMResetDialogFragment.show(getSupportFragmentManager(), "ACMResetDialogFragmentDialog");
        });
    }

    /**
     * Guarded like dismissDeviceCleanseDialog: failures are logged, and the reference is dropped
     * only after a successful dismiss.
     */
    public void hideDeviceReset() {
        try {
            L.d("hideDeviceReset  " + mACMResetDialogFragment);
            if (mACMResetDialogFragment != null) {
                mACMResetDialogFragment.dismiss();
                mACMResetDialogFragment = null;
            }
        } catch (Exception e) {
            L.dw("hideDeviceReset Error-> " + e.getMessage());
            L.writeException(e);
        }
    }

    /**
     * True only while the fragment's dialog exists and is on screen; before it is attached, or
     * after dismissal, this returns false.
     */
    public boolean isAlarmShowing() {
        return mACMAlarmDialogFragment != null && mACMAlarmDialogFragment.getDialog() != null && mACMAlarmDialogFragment.getDialog().isShowing();
    }


    /**
     * The fragment is added only when not already visible, so repeated alarm changes do not show
     * it twice. updateMessage runs every time, which refreshes the text of an open dialog.
     */
    public void showAlarmDialogFragment() {
        if (mACMAlarmDialogFragment == null) {
            mACMAlarmDialogFragment = ACMAlarmDialogFragment.newInstance();
        }
        if (!isAlarmShowing()) {
            mACMAlarmDialogFragment.show(getSupportFragmentManager(), "AlarmDialogFragment");
        }
        mACMAlarmDialogFragment.updateMessage();
    }

    public void dismissAlarmDialogFragment() {
        try {
            L.d("dismissAlarmDialogFragment  " + mACMAlarmDialogFragment);
            if (mACMAlarmDialogFragment != null) {
                mACMAlarmDialogFragment.dismiss();
            }
        } catch (Exception e) {
            L.dw("dismissAlarmDialogFragment Error-> " + e.getMessage());
            L.writeException(e);
        }
    }

    /**
     * Central registration gate. A missing device number or token sends the user to registration.
     * A disconnected serial link with device self-check enabled sends the user to maintenance.
     * Otherwise an asynchronous verification starts, and its result arrives in
     * onLoadRegisterDeviceVerificationSuccess or onLoadRegisterDeviceVerificationFail.
     */
    private void onCheckRegister() {
        String equipmentCode = XCSetting.getDeviceNumber();
        String equipmentId = XCSetting.getDeviceToken();
        if (TextUtils.isEmpty(equipmentCode) || TextUtils.isEmpty(equipmentId)) {
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        } else {
            if (!ACMSerialManager.getInstance().isConnectStatus() && ConfigManager.INSTANCE.getConfig().isDeviceSelfCheck()) {
                L.dw("串口未正常连接，进入维护模式");
                AppARouterManager.getInstance().startMaintainActivity(this);
                ActivityManager.getInstance().finishActivity(this);
            } else {
                mCategoryPresenter.loadRegisterDeviceVerification(new RegisterBody(equipmentCode, equipmentId), false);
            }
        }
    }

    private void checkDeviceConnectState() {
        // Re-verifies registration every 60 000 ms from each resume until onPause cancels this
        // interval.
        RxTimer.getInstance().interval(ACTION_TIMER_CHECK_DEVICE_CONNECT_STATE, 1000 * 60, number -> {
            onCheckRegister();
        });
    }

    /**
     * The dialog is given the product price and the tapped row, and its confirm callback passes
     * taste, ingredient and default materials to showSelectPay. The computed totalPrice is not
     * forwarded.
     */
    private void showSelectTaste(GetDeviceInfoBean.RowsDTO mCommoditiesBean, int position) {
        if (mTasteDialog != null) {
            mTasteDialog.cancelTimer();
            mTasteDialog.dismiss();
            mTasteDialog = null;
        }
        mTasteDialog = ZDialogUtils.alertTaste(this, mCommoditiesBean.getPrice(), mCommoditiesBeans.get(position), new TasteDialog.OnAlertCallBack() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onClick(View view, GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO taste, GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO ingredient, ArrayList<GetDeviceInfoBean.RowsDTO.SysEquipmentProductMaterialListDTO> mDefaultMaterialList, float totalPrice) {
                showSelectPay(mCommoditiesBean, taste, ingredient, mDefaultMaterialList);
            }
        });
    }

    /**
     * Clears the pending-refresh flag and AppData.sGetDeviceInfoBean before requesting, so old
     * product data is not kept during the load. The request is page 1, size 20, sorted by
     * createTime ascending, for the stored equipmentId. Without stored pad device data the user is
     * sent back to registration.
     */
    private void loadDataInfo() {
        L.d("onLoadRegisterDeviceVerificationSuccess -> loadDataInfo ");
        isRefreshProduct = false;
        AppData.sGetDeviceInfoBean = null;
        PadDeviceBean padDevice = DepositSituationManager.getInstance().getPadDevice();
        if (padDevice != null && padDevice.getData() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("equipmentId", padDevice.getData().getEquipmentId());
            params.put("isAsc", "asc");
            params.put("orderByColumn", "createTime");
            params.put("pageNum", 1);
            params.put("pageSize", 20);
            mCategoryPresenter.loadGetDeviceInfo(params);
        } else {
            String mExMsg = getString(R.string.service_data_fail_register_again);
            ToastUtils.showShort(mExMsg);
            L.dw(mExMsg);
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        }
    }

    /**
     * A response is accepted only when it is non-null, has data and has code 200; anything else
     * forces registration again.
     */
    @Override
    public void onLoadRegisterDeviceVerificationSuccess(PadDeviceBean mBean) {
        if (mBean != null && mBean.getData() != null && mBean.getCode() == 200) {
            if (TextUtils.isEmpty(mBean.getData().getEquipmentCode())) {
                L.dw("EquipmentCode为空 -> " + GsonUtils.toJson(mBean));
                AppARouterManager.getInstance().startRegisterDeviceActivity(this);
                ActivityManager.getInstance().finishActivity(this);
            } else {
                // Saved device info is compared as the full Gson JSON string. A change in any
                // field of the response, or a missing token or info, rewrites the number, info and
                // token together.
                if (TextUtils.isEmpty(XCSetting.getDeviceToken()) || TextUtils.isEmpty(XCSetting.getDeviceInfo()) || !XCSetting.getDeviceInfo().equals(GsonUtils.toJson(mBean))) {
                    L.dw("注册信息发生变化，更新 -> " + GsonUtils.toJson(mBean) + ", old->" + XCSetting.getDeviceInfo());
                    XCSetting.saveDeviceNumber(mBean.getData().getEquipmentCode());
                    XCSetting.saveDeviceInfo(GsonUtils.toJson(mBean));
                    XCSetting.saveDeviceToken(mBean.getData().getEquipmentId());
                }
                // Products load on the first successful check, or when a refresh was deferred and
                // no dialog is open now. For example, an update that arrives during the taste
                // dialog is applied at the next heartbeat after the dialog closes.
                if (mCommoditiesBeans.isEmpty() || (isRefreshProduct && !isDialogShowing())) {
                    loadDataInfo();
                }
            }
        } else {
            L.dw("注册信息有误 -> " + GsonUtils.toJson(mBean));
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        }
    }

    /**
     * Error 5006 sends the user to registration and clears the saved token, so the next
     * onCheckRegister goes straight to registration. Any other error opens the maintenance screen.
     */
    @Override
    public void onLoadRegisterDeviceVerificationFail(int error, String mExMsg) {
        String msg = getString(R.string.device_register_data_fail);
        L.dw(msg + " - error -> " + error + ", mExMsg-> " + mExMsg);
        ToastUtils.showLong(msg + "->" + error);
        //错误码5006时清除设备令牌并重新注册
        if (error == 5006) {
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
            XCSetting.saveDeviceToken("");
        } else {
            AppARouterManager.getInstance().startMaintainActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        }
    }

    /**
     * Loading is not shown over an open dialog, so it does not cover a taste, payment, alarm,
     * cleanse or reset prompt.
     */
    @Override
    public void showLoadingView() {
        if (isDialogShowing()) {
            L.dw("有弹框显示，无法显示loading");
        } else {
            L.dw("显示loading");
            showLoading();
        }
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    /**
     * The list is cleared before anything else, so a null bean or null rows leaves it empty. The
     * next successful registration check then retries the load. AppData.sGetDeviceInfoBean stays
     * null in that case.
     */
    @Override
    public void onLoadGetDeviceInfoSuccess(GetDeviceInfoBean mBean) {
        mCommoditiesBeans.clear();
        if (mBean != null) {
            AppData.sGetDeviceInfoBean = mBean;
            if (mBean.getRows() != null) {
                mCommoditiesBeans.addAll(mBean.getRows());
            }
        }
        mGoodsViewAdapter.notifyDataSetChanged();
    }


    /**
     * Marks exactly one row as checked. An out-of-range position falls back to the first row; for
     * example, 5 in a three-item list selects index 0.
     */
    private void selectCommodities(int mPosition) {
        if (mPosition < 0 || mPosition >= mCommoditiesBeans.size()) {
            mPosition = 0;
        }
        if (!mCommoditiesBeans.isEmpty()) {
            for (int i = 0; i < mCommoditiesBeans.size(); i++) {
                mCommoditiesBeans.get(i).setCheckBox((mPosition == i));
            }
        }
        mGoodsViewAdapter.notifyDataSetChanged();
    }

    /**
     * Any product-load failure shows the error code and message, then leaves for the maintenance
     * screen.
     */
    @Override
    public void onLoadGetDeviceInfoFail(int error, String mExMsg) {
        L.dw("获取商品信息失败  error->" + error + ", mExMsg->" + mExMsg);
        ToastUtils.showLong("error->" + error + ", mExMsg->" + mExMsg);
        AppARouterManager.getInstance().startMaintainActivity(this);
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    public void onLoadPaymentPayWaySuccess(PaymentPayWayBean mBean) {

    }

    @Override
    public void onLoadPaymentPayWayFail(int error, String mExMsg) {

    }

    @Override
    public void onLoadPaymentCurrencySuccess(PaymentPayCurrencyBean mBean) {

    }

    @Override
    public void onLoadPaymentCurrencyFail(int error, String mExMsg) {
        L.dw("获取货币失败  error->" + error + ", mExMsg->" + mExMsg);

    }

    /**
     * Covers all five dialogs. It is used to defer product refreshes, skip the loading view and
     * hold back advertisement fetches.
     */
    private boolean isDialogShowing() {
        return (mPaySelectDialog != null && mPaySelectDialog.isShowing()) || (mTasteDialog != null && mTasteDialog.isShowing()) ||
                (mACMAlarmDialogFragment != null && mACMAlarmDialogFragment.getDialog() != null && mACMAlarmDialogFragment.getDialog().isShowing()) ||
                (mACMDeviceCleanseDialogFragment != null && mACMDeviceCleanseDialogFragment.getDialog() != null && mACMDeviceCleanseDialogFragment.getDialog().isShowing()) ||
                (mACMResetDialogFragment != null && mACMResetDialogFragment.getDialog() != null && mACMResetDialogFragment.getDialog().isShowing());
    }

    /**
     * EventBus already delivers this on the main thread, so runOnUiThread runs the block
     * immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventQuery event) {
        L.d("event->" + event);
        runOnUiThread(() -> {
            // A product update is recorded instead of applied while a dialog is open, so the list
            // does not change under a selection in progress.
            if (event.getMsgType() == Constants.MAIN_DEVICE_PRODUCT_UPDATE) { //如果接收到商品通知，则请求系统获取数据源
                if (isDialogShowing()) {
                    L.d("接收到通知，当前弹框显示中，只记录暂不刷新");
                    isRefreshProduct = true;
                } else {
                    L.d("接收到通知，重新加载产品数据");
                    loadDataInfo();
                }
            } else if (event.getMsgType() == Constants.MAIN_DEVICE_CLEANSE_START) { //如果清洗设备，则弹框提示
                AppData.sIsFirstMake = true;
                if (mACMDeviceCleanseDialogFragment != null && mACMDeviceCleanseDialogFragment.getDialog() != null && mACMDeviceCleanseDialogFragment.getDialog().isShowing()) {
                    L.d("清洗设备: 当前弹框正在显示中");
                } else if (!this.isVisible()) {
                    L.d("清洗设备: isVisible=false 不显示弹框提示清洗中");
                } else if (mTasteDialog != null && mTasteDialog.isShowing()) {
                    L.d("清洗设备: 口味选择中 不显示弹框提示清洗中");
                } else if (mPaySelectDialog != null && mPaySelectDialog.isShowing()) {
                    L.d("清洗设备: 支付方式选择中 不显示弹框提示清洗中");
                } else if (isAlarmShowing()) {
                    L.d("清洗设备: 故障显示中，无法提示清洗");
                } else {
                    showDeviceCleanseDialog();
                }
            } else if (event.getMsgType() == Constants.MAIN_DEVICE_CLEANSE_END) { //如果关闭清洗设备，则关闭弹框提示
                if (mACMDeviceCleanseDialogFragment == null || mACMDeviceCleanseDialogFragment.getDialog() == null || !mACMDeviceCleanseDialogFragment.getDialog().isShowing()) {
                    L.d("清洗设备: 清洗完成，当前弹框未显示");
                } else if (!this.isVisible()) {
                    L.d("清洗设备: 清洗完成，但是未在有效视图中");
                } else if (isAlarmShowing()) {
                    L.d("清洗设备: 故障显示中，无法执行关闭提示清洗");
                } else {
                    dismissDeviceCleanseDialog();
                }
            } else if (event.getMsgType() == Constants.MAIN_DEVICE_ACM_RESET) {  // 如果接收到设备复位
                if (event.getMessage().equals("0001")) {
                    if (mACMResetDialogFragment != null && mACMResetDialogFragment.getDialog() != null && mACMResetDialogFragment.getDialog().isShowing()) {
                        L.d("设备复位: 设备复位中，当前弹框显示中");
                    } else if (mTasteDialog != null && mTasteDialog.isShowing()) {
                        L.d("设备复位: 口味选择中 不显示弹框提示清洗中");
                    } else if (!this.isVisible()) {
                        L.d("设备复位: 设备需要复位，但是未在有效视图中");
                    } else if (isAlarmShowing()) {
                        L.d("设备复位: 故障显示中，无法提示复位");
                    } else {
                        L.dw("设备复位: 执行显示复位");
                        showDeviceReset();
                    }
                } else {
                    L.d("hideDeviceReset->" + mACMResetDialogFragment);
                    if (mACMResetDialogFragment != null) {
                        hideDeviceReset();
                    }
                }
            } else if (event.getMsgType() == Constants.MAIN_DEVICE_REMOTE_CONTROL) {
                L.d("收到远程控制: " + event.getMessage());
                if (event.getMessage().equals(RemoteControlEnum.CONTROL_4206.getControl()) || event.getMessage().equals(RemoteControlEnum.CONTROL_4210.getControl())
                        || event.getMessage().equals(RemoteControlEnum.CONTROL_4211.getControl())) {  //跳转不可用页面
                    AppARouterManager.getInstance().startUnAvailableActivity(this);
                }
            } else if (event.getMsgType() == Constants.MAIN_DEVICE_ACM_ALARM_CHANGE) {
                L.d("收到故障发生变化: " + event.getMessage());
                checkAlarm();
            }
        });
    }

    /**
     * Reads the alarm code after 1000 ms. The alarm dialog is shown when the code is non-empty,
     * not "0000-0000" and Util.isAlarm rejects it; otherwise the dialog is dismissed. A visible
     * reset dialog takes priority over the alarm.
     */
    public void checkAlarm() {
        RxTimer.getInstance().timer("checkAlarm", 1000, number -> {
            String alarms = AlarmManager.INSTANCE.getMAlarmCode();
            L.d("checkAlarm: " + alarms);
            if (!TextUtils.isEmpty(alarms) && !alarms.equals("0000-0000") && !Util.isAlarm(alarms)) {
                if (mACMResetDialogFragment != null && mACMResetDialogFragment.getDialog() != null && mACMResetDialogFragment.getDialog().isShowing()) { //如果当前弹框复位显示中，则不显示故障
                    L.d("checkAlarm: 设备复位中，当前弹框显示中");
                } else {
                    showAlarmDialogFragment();
                }
            } else {
                dismissAlarmDialogFragment();
            }
        });
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Events are dropped
     * while the screen is not visible.
     */
    @Subscribe
    public void onMessage(EventWear event) {
        if (!this.isVisible()) {
            return;
        }
        if (event.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_POT) {   //汤包的温度
            if (mArcProgressBarPot != null) {
                // Util.calculateProcess turns the reported temperature into gauge progress using
                // AppData.sMinTemperature and AppData.sMaxTemperature. The raw value plus a degree
                // sign is shown as the label.
                int progress = Util.calculateProcess(event.getMessage(), AppData.sMinTemperature, AppData.sMaxTemperature);
                mArcProgressBarPot.setProgress(progress);
                mArcProgressBarPot.setProgressDesc(event.getMessage() + "°");
            }

        } else if (event.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_CAKE) {  //蛋糕的温度

            if (mArcProgressBarCake != null) {
                int progress = Util.calculateProcess(event.getMessage(), AppData.sMinTemperature, AppData.sMaxTemperature);
                mArcProgressBarCake.setProgress(progress);
                mArcProgressBarCake.setProgressDesc(event.getMessage() + "°");
            }

        } else if (event.getMsgType() == Constants.MAIN_DEVICE_TEMPERATURE_AMBIENT) {  //实时环境温度
            // Ambient temperature is shown as the raw message text, without scaling.
            if (mTvTemperature != null) {
                mTvTemperature.setText(event.getMessage() + "");
            }
        }


    }


    /**
     * Builds banner entries from the ad URLs and skips null items. The banner is shown only if at
     * least one entry results; since fetches come from the idle timer, ads appear after 30 s
     * without touches.
     */
    @Override
    public void loadAdvertisementSuccess(AdvertisementBean mBean) {
        if (mBean != null && mBean.getData() != null && !mBean.getData().isEmpty()) {
            List<CustomViewsInfo> customViewsInfoList = new ArrayList<CustomViewsInfo>();
            for (AdvertisementBean.DataDTO dataDTO : mBean.getData()) {
                if (dataDTO != null) {
                    customViewsInfoList.add(new CustomViewsInfo(dataDTO.getUrl()));
                }
            }
            if (!customViewsInfoList.isEmpty()) {
                mBannerBeans.clear();
                mBannerBeans.addAll(customViewsInfoList);
                updateBannerData();
                onHideShowAdvertisement(true);
            }
        }
    }

    @Override
    public void loadAdvertisementFail(int errorCode, String errorMessage) {
        L.dw("广告拉取失败->" + errorCode + ": " + errorMessage);
        onHideShowAdvertisement(false);
    }


    /**
     * Auto-play is enabled only when there are two or more entries, so a single ad stays still.
     */
    private void updateBannerData() {
        boolean isAutoPlayAble = false;
        if (mBannerBeans.size() > 1) {
            isAutoPlayAble = true;
        }
        L.e("是否自动轮播-> " + isAutoPlayAble);
        mXBanner.setAutoPlayAble(isAutoPlayAble);
        mBannerHolderCreator.setBannerData(mBannerBeans);
        mXBanner.setBannerData(mBannerBeans, mBannerHolderCreator);
    }


    /**
     * Uptime in milliseconds of the last touch that passed isCheckIntercept; it starts at 0.
     */
    private long mLastTime;

    /**
     * Only accepted calls move mLastTime. For example, touches at 10000, 11500 and 12100 ms give
     * accepted, intercepted (1500 < 2000) and accepted (2100).
     */
    public synchronized boolean isCheckIntercept() {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - mLastTime < 2000) {
            return true;
        } else {
            mLastTime = currentTime;
            return false;
        }
    }

    /**
     * Activity.onTouchEvent receives only touches no view consumed. At most one such touch every 2
     * s restarts the ad countdown and hides the banner.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCheckIntercept()) {
            restartLoadAdvertisement();  //重启广告倒计时
            onHideShowAdvertisement(false);//隐藏广告
        }
        return super.onTouchEvent(event);
    }

    /**
     * The banner, the start button and their container are always shown or hidden together.
     */
    private void onHideShowAdvertisement(boolean isShow) {
        mXBanner.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mBtnStartFood.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mAdvertisementRl.setVisibility(!isShow ? View.GONE : View.VISIBLE);
    }


    public void closeLoadAdvertisement() {//取消定时刷新广告
        RxTimer.getInstance().cancel(ACTION_TIMER_MAIN_ADVERTISEMENT);
    }

    /**
     * Cancels any pending ad timer first, so each restart pushes the fetch 30000 ms later. When it
     * fires with no dialog open, it skips data younger than 1800 s if banners exist. For example,
     * a fetch at 1000 s is skipped at 2000 s and repeated at 2900 s. An empty banner list always
     * fetches.
     */
    public void restartLoadAdvertisement() {//定时刷新广告
        closeLoadAdvertisement();
        RxTimer.getInstance().timer(ACTION_TIMER_MAIN_ADVERTISEMENT, 1000 * 30, timer -> {  //30秒检查一次
            if (!isDialogShowing()) {
                if (mLastTimeLoadAdvertisement != -1 && !mBannerBeans.isEmpty() && Math.abs(Util.secondTime() - mLastTimeLoadAdvertisement) < 60 * 30) {
                    L.d("广告数据未过期");
                    return;
                }
                if (mCategoryPresenter != null) {
                    // The timestamp is stored before the request, so a failed fetch still counts
                    // for the 1800-second window whenever some banners are already loaded.
                    mLastTimeLoadAdvertisement = Util.secondTime();
                    mCategoryPresenter.loadAdvertisement();
                }
            }
        });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_cateory;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.activity_cateory_1024x768;
    }

}
