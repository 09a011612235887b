package com.auto.pad.model.banner.holder;

import com.auto.pad.model.banner.entity.CustomViewsInfo;
import com.stx.xhb.xbanner.holder.HolderCreator;
import com.stx.xhb.xbanner.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BannerHolderCreator implements HolderCreator<ViewHolder> {
    List<CustomViewsInfo> mBannerBeans = new ArrayList<>();

    public BannerHolderCreator(List<CustomViewsInfo> mBannerBeans) {
        setBannerData(mBannerBeans);
    }

    /**
     * Copies the items into this creator's own list, so later changes to the caller's list are not
     * seen until this is called again.
     */
    public void setBannerData(List<CustomViewsInfo> mBannerBeans) {
        this.mBannerBeans.clear();
        this.mBannerBeans.addAll(mBannerBeans);
    }

    @Override
    public ViewHolder createViewHolder(int parent) {
        return new ImageViewHolder();
    }

    @Override
    public int getViewType(int position) {
        // Positions past the stored data return the position itself as the view type.
        if (position >= mBannerBeans.size()) {
            return position;
        }
        return mBannerBeans.get(position).getType();
    }


}
