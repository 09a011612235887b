// Stand-in for XUpdate's OnUpdateFailureListener: told about every failed check/download.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
