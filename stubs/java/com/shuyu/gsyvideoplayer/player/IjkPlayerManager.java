// Stand-in for GSYVideoPlayer's IjkPlayerManager (a native ijkplayer core in the real library):
// the player-manager type the app registers; playing is done by the platform VideoView.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int sLogLevel;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }
}
