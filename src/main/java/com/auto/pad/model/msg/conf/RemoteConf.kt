package com.auto.pad.model.msg.conf

import com.auto.pad.model.msg.BaseConf
import com.auto.pad.model.msg.RemoteControlConf

/**
 * 远控参数
 * */
class RemoteConf : BaseConf<RemoteControlConf>()
