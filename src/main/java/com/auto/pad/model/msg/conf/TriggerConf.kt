package com.auto.pad.model.msg.conf

import com.auto.pad.model.msg.BaseConf
import com.auto.pad.model.msg.MaterialReq

/**
 * 触发参数
 * */
class TriggerConf : BaseConf<MaterialReq>()
