// Stand-in for GSYVideoPlayer's GSYVideoManager (the real one drives native decoders): holds the
// shared player options; raw-resource playing is always possible with the platform VideoView.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    private static final GSYVideoManager sInstance = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return sInstance;
    }

    /** The platform player opens android.resource:// URIs itself, so nothing needs switching on. */
    public void enableRawPlay(Context context) {
    }
}
