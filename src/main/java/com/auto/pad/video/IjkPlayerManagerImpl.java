package com.auto.pad.video;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

/**
 * Player manager registered with PlayerFactory in BaseApplication; uses the default core.
 */
public class IjkPlayerManagerImpl extends IjkPlayerManager {
}
