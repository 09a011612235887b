// Stand-in for XBanner's HolderCreator: picks the ViewHolder for each page.
package com.stx.xhb.xbanner.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder(int viewType);

    int getViewType(int position);
}
