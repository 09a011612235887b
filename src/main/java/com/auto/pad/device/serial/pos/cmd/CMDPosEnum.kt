/*
 * Maps each POS command to the single byte that PosCmdBuilder writes as the second command-chain
 * byte.
 */
package com.auto.pad.device.serial.pos.cmd

enum class CMDPosEnum(val cmd:Byte) {
    cmdStatus(0x01), //询问状态

    cmdSettingPaperMoney(0x02), //拨币渠道值设定

    cmdApplyCollectMoney(0x06), //申请收币

    cmdStopCollectMoney(0x07),  // 停止收币

    cmdCallbackAmountReport(0x03),// 退币拨币金额报告

    cmdCallbackAmountReportCoin(0x08)
}
