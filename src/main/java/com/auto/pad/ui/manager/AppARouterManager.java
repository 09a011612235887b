package com.auto.pad.ui.manager;

import android.app.Activity;
import android.content.Intent;

import com.auto.pad.constant.Constants;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.ui.activity.CategoryActivity;
import com.auto.pad.ui.activity.CmdTestActivity;
import com.auto.pad.ui.activity.MaintainActivity;
import com.auto.pad.ui.activity.PayActivity;
import com.auto.pad.ui.activity.ProductionActivity;
import com.auto.pad.ui.activity.ProductionResultActivity;
import com.auto.pad.ui.activity.RegisterDeviceActivity;
import com.auto.pad.ui.activity.UnAvailableActivity;
import com.auto.pad.ui.activity.WelcomeActivity;

/**
 * Starts the app's screens with plain Intents; extras use the keys of Constants. CategoryActivity
 * is singleTask in the manifest, so starting it again brings the running one back.
 */
public class AppARouterManager {

    private static final AppARouterManager instance = new AppARouterManager();

    private AppARouterManager() {
    }

    public static AppARouterManager getInstance() {
        return instance;
    }

    private void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    private Intent intent(Activity activity, Class<?> target) {
        return new Intent(activity, target);
    }

    public void startWelcomeActivity(Activity activity) {
        start(activity, intent(activity, WelcomeActivity.class));
    }

    public void startRegisterDeviceActivity(Activity activity) {
        start(activity, intent(activity, RegisterDeviceActivity.class));
    }

    public void startMaintainActivity(Activity activity) {
        start(activity, intent(activity, MaintainActivity.class));
    }

    public void startUnAvailableActivity(Activity activity) {
        start(activity, intent(activity, UnAvailableActivity.class));
    }

    public void startCmdTestActivity(Activity activity) {
        start(activity, intent(activity, CmdTestActivity.class));
    }

    public void startCategoryActivity(Activity activity) {
        start(activity, intent(activity, CategoryActivity.class));
    }

    public void startCategoryActivity(Activity activity, PayEntity payEntity) {
        start(activity, intent(activity, CategoryActivity.class)
                .putExtra(Constants.INTENT_PAY_ENTITY, payEntity));
    }

    public void startCategoryActivity(Activity activity, int flag) {
        start(activity, intent(activity, CategoryActivity.class)
                .putExtra(Constants.INTENT_PAY_FLAG, flag));
    }

    public void startPayActivity(Activity activity, PayEntity payEntity) {
        start(activity, intent(activity, PayActivity.class)
                .putExtra(Constants.INTENT_PAY_ENTITY, payEntity));
    }

    public void startProductionActivity(Activity activity, String orderId, PayEntity payEntity) {
        start(activity, intent(activity, ProductionActivity.class)
                .putExtra(Constants.INTENT_ORDER_ID, orderId)
                .putExtra(Constants.INTENT_PAY_ENTITY, payEntity));
    }

    public void startProductionResultActivity(Activity activity, boolean isProResult) {
        start(activity, intent(activity, ProductionResultActivity.class)
                .putExtra(Constants.INTENT_PRO_RESULT, isProResult));
    }
}
