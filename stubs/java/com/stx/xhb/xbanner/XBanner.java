// Stand-in for XBanner (com.stx.xhb.xbanner): a paging banner that shows one item at a time,
// built through the app's HolderCreator/ViewHolder, advances by itself while auto-play is on and
// reports taps to the OnItemClickListener.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.stx.xhb.xbanner.holder.HolderCreator;
import com.stx.xhb.xbanner.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long AUTO_PLAY_INTERVAL_MS = 5000;

    private final List<BaseBannerInfo> mData = new ArrayList<>();
    private HolderCreator mHolderCreator;
    private OnItemClickListener mOnItemClickListener;
    private boolean mAutoPlayAble = true;
    private int mCurrent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                showPage((mCurrent + 1) % mData.size());
            }
            scheduleAutoPlay();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBannerData(List<? extends BaseBannerInfo> models, HolderCreator holderCreator) {
        mData.clear();
        if (models != null) mData.addAll(models);
        mHolderCreator = holderCreator;
        mCurrent = 0;
        showPage(0);
        scheduleAutoPlay();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        scheduleAutoPlay();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Each page is inflated afresh and the previous one removed, so the user cannot swipe between
     * pages and only the timer changes them, unlike XBanner, which pages through a ViewPager that
     * the user can drag.
     */
    @SuppressWarnings("unchecked")
    private void showPage(final int position) {
        removeAllViews();
        if (position >= mData.size() || mHolderCreator == null) return;
        mCurrent = position;
        ViewHolder holder = mHolderCreator.createViewHolder(mHolderCreator.getViewType(position));
        View page = LayoutInflater.from(getContext()).inflate(holder.getLayoutId(), this, false);
        final Object model = mData.get(position);
        holder.onBind(page, model, position);
        page.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, model, v, position);
            }
        });
        addView(page);
    }

    private void scheduleAutoPlay() {
        if (mHandler == null) return; // during View construction
        mHandler.removeCallbacks(mAutoPlayTask);
        if (mAutoPlayAble && mData.size() > 1 && isAttachedToWindow() && getVisibility() == VISIBLE) {
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) scheduleAutoPlay();
    }
}
