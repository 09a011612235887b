// Part of the XUpdate stand-in: fills the update dialog layout (xupdate_dialog_update) and does
// what its buttons mean, for UpdateDialogFragment and UpdateDialogActivity alike.
package com.xuexiang.xupdate.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.auto.pad.R;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;

class UpdateDialogController {
    private final UpdateEntity mEntity;
    private final IUpdateProxy mProxy;
    private final Runnable mClose;
    private View mRoot;
    private boolean mClosed;

    UpdateDialogController(UpdateEntity entity, IUpdateProxy proxy, Runnable close) {
        mEntity = entity;
        mProxy = proxy;
        mClose = close;
    }

    void bind(View root, View.OnClickListener clicks) {
        mRoot = root;
        Context ctx = root.getContext();
        ((TextView) root.findViewById(R.id.xupdate_title)).setText(ctx.getString(R.string.xupdate_title, mEntity.getVersionName()));
        String content = TextUtils.isEmpty(mEntity.getUpdateContent()) ? "" : mEntity.getUpdateContent();
        if (mEntity.getSize() > 0) {
            content = ctx.getString(R.string.xupdate_size, Formatter.formatShortFileSize(ctx, mEntity.getSize() * 1024)) + "\n" + content;
        }
        ((TextView) root.findViewById(R.id.xupdate_content)).setText(content);
        int optional = mEntity.isForce() ? View.GONE : View.VISIBLE;
        root.findViewById(R.id.iv_close).setVisibility(optional);
        root.findViewById(R.id.btn_background_update).setVisibility(optional);
        root.findViewById(R.id.tv_ignore).setVisibility(mEntity.isIgnorable() ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.btn_update, R.id.btn_background_update, R.id.iv_close, R.id.tv_ignore}) {
            root.findViewById(id).setOnClickListener(clicks);
        }
    }

    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_update) {
            startForegroundDownload();
        } else if (id == R.id.btn_background_update) {
            mProxy.startDownload(mEntity, null);
            close();
        } else if (id == R.id.iv_close) {
            close();
        } else if (id == R.id.tv_ignore) {
            UpdateUtils.saveIgnoreVersion(v.getContext(), mEntity.getVersionName());
            close();
        }
    }

    private void startForegroundDownload() {
        final Button update = mRoot.findViewById(R.id.btn_update);
        final ProgressBar bar = mRoot.findViewById(R.id.xupdate_progress);
        update.setEnabled(false);
        mProxy.startDownload(mEntity, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                if (mClosed) return;
                bar.setVisibility(View.VISIBLE);
                bar.setProgress(0);
            }

            @Override
            public void onProgress(float progress, long total) {
                if (mClosed) return;
                int percent = Math.round(progress * 100);
                bar.setProgress(percent);
                update.setText(update.getContext().getString(R.string.xupdate_downloading, percent));
            }

            @Override
            public void onSuccess(File file) {
                if (mClosed) return;
                if (mEntity.isForce()) {
                    update.setEnabled(true);
                    update.setText(R.string.xupdate_update);
                } else {
                    close();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (mClosed) return;
                bar.setVisibility(View.GONE);
                update.setEnabled(true);
                update.setText(R.string.xupdate_retry);
            }
        });
    }

    void close() {
        if (mClosed) return;
        mClosed = true;
        mClose.run();
    }
}
