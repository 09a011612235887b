// Stand-in for XUpdate's UpdateDialogActivity: the same update prompt (layout
// xupdate_dialog_update) as an activity, started with show(context, entity, proxy).
package com.xuexiang.xupdate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.auto.pad.R;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {
    private static UpdateEntity sUpdateEntity;
    private static IUpdateProxy sIUpdateProxy;
    private UpdateDialogController mController;

    public static void show(Context context, UpdateEntity updateEntity, IUpdateProxy updateProxy) {
        show(context, UpdateDialogActivity.class, updateEntity, updateProxy);
    }

    public static void show(Context context, Class<? extends UpdateDialogActivity> activity, UpdateEntity updateEntity, IUpdateProxy updateProxy) {
        sUpdateEntity = updateEntity;
        sIUpdateProxy = updateProxy;
        Intent intent = new Intent(context, activity);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xupdate_dialog_update);
        setFinishOnTouchOutside(false);
        if (sUpdateEntity == null || sIUpdateProxy == null) {
            finish();
            return;
        }
        mController = new UpdateDialogController(sUpdateEntity, sIUpdateProxy, this::finish);
        mController.bind(findViewById(android.R.id.content), this);
    }

    @Override
    public void onBackPressed() {
        // the prompt is answered through its buttons
    }

    @Override
    public void onClick(View v) {
        if (mController != null) mController.onClick(v);
    }
}
