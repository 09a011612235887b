/*
 * Binds WelcomeActivity's two images and version text to views under the given root, and clears
 * them on unbind.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;

public class WelcomeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private WelcomeActivity target;

    /**
     * Without an explicit root, the activity's decor view is searched.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups throw when the layout has no view with the id, so unlike the optional
        // bindings of UnAvailableActivity, WelcomeActivity uses these fields without null checks.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mImageBottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'mImageBottom'", ImageView.class);
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImage = null;
        target.mImageBottom = null;
        target.mTvVersion = null;

        super.unbind();
    }
}
