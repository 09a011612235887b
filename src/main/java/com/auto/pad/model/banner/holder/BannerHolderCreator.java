/*
 * Supplies banner view holders by keeping its own copy of the banner items and reporting each
 * position's view type from that item's type. It builds the same image holder for any type.
 */
package com.auto.pad.model.banner.holder;

import com.auto.pad.model.banner.entity.CustomViewsInfo;
import com.stx.xhb.xbanner.holder.HolderCreator;
import com.stx.xhb.xbanner.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BannerHolderCreator implements HolderCreator<ViewHolder> {
    List<CustomViewsInfo> mBannerBeans = new ArrayList<>();

    public BannerHolderCreator(List<CustomViewsInfo> bannerBeans) {
        setBannerData(bannerBeans);
    }

    public void setBannerData(List<CustomViewsInfo> bannerBeans) {
        // Clearing first makes each call replace the items rather than append; later adds or
        // removes on the caller's list do not reach this copy.
        this.mBannerBeans.clear();
        this.mBannerBeans.addAll(bannerBeans);
    }

    @Override
    public ViewHolder createViewHolder(int viewType) {
        return new ImageViewHolder();
    }

    @Override
    public int getViewType(int position) {
        // A position past the list, for example 5 with three items, returns 5 itself instead of
        // throwing.
        if (position >= mBannerBeans.size()) {
            return position;
        }
        return mBannerBeans.get(position).getType();
    }


}
