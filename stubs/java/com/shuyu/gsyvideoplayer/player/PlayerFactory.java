// Stand-in for GSYVideoPlayer's PlayerFactory: remembers the player-manager class the app chose.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IjkPlayerManager> sPlayManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends IjkPlayerManager> playManager) {
        sPlayManager = playManager;
    }
}
