/*
 * Binds the two image fields of UnAvailableActivity to views under the given root, and clears them
 * again on unbind.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;

public class UnAvailableActivity_ViewBinding extends BaseActivity_ViewBinding {
    private UnAvailableActivity target;

    public UnAvailableActivity_ViewBinding(UnAvailableActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UnAvailableActivity_ViewBinding(UnAvailableActivity target, View source) {
        super(target, source);

        this.target = target;

        // Optional lookups leave a field null instead of failing when the layout has no view with
        // that id, so the activity must null-check both images.
        target.mImgRepose = Utils.findOptionalViewAsType(source, R.id.img_repose, "field 'mImgRepose'", ImageView.class);
        target.mImgReposeChunJie = Utils.findOptionalViewAsType(source, R.id.img_repose_chunjie, "field 'mImgReposeChunJie'", ImageView.class);
    }

    @Override
    public void unbind() {
        UnAvailableActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgRepose = null;
        target.mImgReposeChunJie = null;

        super.unbind();
    }
}
