/*
 * Names the image layout used for each banner page and binds one item by loading its URL into that
 * layout's image view with Glide, showing the default icon while loading and on failure.
 */
package com.auto.pad.model.banner.holder;

import android.view.View;
import android.widget.ImageView;

import com.auto.pad.R;
import com.auto.pad.model.banner.entity.CustomViewsInfo;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.holder.ViewHolder;

public class ImageViewHolder implements ViewHolder<CustomViewsInfo> {
    @Override
    public void onBind(View view, CustomViewsInfo data, int position) {
        // The id is looked up in the view built from getLayoutId's layout.
        ImageView imageView = view.findViewById(R.id.iv);

        Glide.with(view.getContext())
                .load(data.getXBannerUrl())
                .placeholder(R.mipmap.icon_default)
                .error(R.mipmap.icon_default)
                .into(imageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_image_view;
    }
}
