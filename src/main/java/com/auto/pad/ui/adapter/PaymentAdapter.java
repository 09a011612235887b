/*
 * Shows the payment methods enabled for this equipment as rows, each with a localized name and an
 * icon chosen from its method code. The cash row also reads the live coin-changer state from a
 * shared singleton. That state is only read when the row is bound, so the adapter must be notified
 * after the changer's connection or coin level changes for the row's opacity to follow.
 */
package com.auto.pad.ui.adapter;

import android.text.TextUtils;

import com.auto.pad.R;
import com.auto.pad.device.serial.coin.manager.CoinOutSerialManager;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
import com.auto.pad.utils.PictureUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PaymentAdapter extends BaseQuickAdapter<PaymentPayWayByEquipmentIdBean.DataBean, BaseViewHolder> {

    public PaymentAdapter(List<PaymentPayWayByEquipmentIdBean.DataBean> list) {
        super(R.layout.layout_payment_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentPayWayByEquipmentIdBean.DataBean item) {
        // Codes "0" to "5" map to applet, WeChat, Alipay, POS, link and cash. "0" and "4" share an
        // icon. An empty or unknown code sets nothing on the row but its full opacity.
        helper.setAlpha(R.id.linear_payment, 1f);
        // The code is compared as an exact string, so "05" or " 1" matches no branch.
        if (!TextUtils.isEmpty(item.getPaymentMethodCode())) {
            if (item.getPaymentMethodCode().equals("0")) {
                helper.setText(R.id.tv_payment_name, mContext.getString(R.string.applet_pay));
                PictureUtils.loadingPicture(mContext,helper.getView(R.id.img_payment), R.mipmap.icon_wlz);
            } else if (item.getPaymentMethodCode().equals("1")) {
                helper.setText(R.id.tv_payment_name, mContext.getString(R.string.wechat_pay));
                PictureUtils.loadingPicture(mContext, helper.getView(R.id.img_payment), R.mipmap.icon_wechat);
            } else if (item.getPaymentMethodCode().equals("2")) {
                helper.setText(R.id.tv_payment_name, mContext.getString(R.string.alipay_pay));
                PictureUtils.loadingPicture(mContext, helper.getView(R.id.img_payment), R.mipmap.icon_alipay);
            } else if (item.getPaymentMethodCode().equals("3")) {
                helper.setText(R.id.tv_payment_name, mContext.getString(R.string.pos_pay));
                PictureUtils.loadingPicture(mContext, helper.getView(R.id.img_payment), R.mipmap.icon_pos);
            } else if (item.getPaymentMethodCode().equals("4")) {
                helper.setText(R.id.tv_payment_name, mContext.getString(R.string.link_pay));
                PictureUtils.loadingPicture(mContext, helper.getView(R.id.img_payment), R.mipmap.icon_wlz);
            } else if (item.getPaymentMethodCode().equals("5")) {
                helper.setText(R.id.tv_payment_name, mContext.getString(R.string.cash_pay));
                PictureUtils.loadingPicture(mContext, helper.getView(R.id.img_payment), R.mipmap.icon_cash);
                // Cash is faded to half opacity when the coin changer is disconnected or reports a
                // lack of coins. The row is only faded here, not disabled, so its click still
                // reaches whatever listener the screen sets.
                if (!CoinOutSerialManager.INSTANCE.isCoinConnectStatus() || CoinOutSerialManager.INSTANCE.isCoinLack()) {
                    helper.setAlpha(R.id.linear_payment, 0.5f);
                }
            }
        }
    }

}
