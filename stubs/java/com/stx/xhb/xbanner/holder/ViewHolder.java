// Stand-in for XBanner's ViewHolder: the page layout and how an item is bound to it.
package com.stx.xhb.xbanner.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position);
}
