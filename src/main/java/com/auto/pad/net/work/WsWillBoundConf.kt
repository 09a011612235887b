/*
 * Handles parsed server messages by action. Heartbeats are ignored, and update messages go to
 * solveUpdate, which branches on the message id. A material sync gets an Accepted reply that
 * echoes its entity, then raises a product update event. An equipment control gets a success or
 * rejection reply, and its status command is routed either to stored app settings plus an event,
 * or to the serial device. Replies reuse the request's uniqueId and action so they pair with it.
 */
package com.auto.pad.net.work

import android.text.TextUtils
import com.auto.pad.constant.MessageEnum
import com.auto.pad.constant.RemoteControlEnum
import com.auto.pad.constant.WsMsgAction
import com.auto.pad.constant.WsStatus
import com.auto.pad.device.serial.acm.manager.ACMSerialManager
import com.auto.pad.manager.EventManager
import com.auto.pad.model.msg.BaseReq
import com.auto.pad.model.msg.ExtReq
import com.auto.pad.model.msg.RemoteControlReq
import com.auto.pad.model.msg.StickMsg
import com.auto.pad.model.msg.conf.RemoteConf
import com.auto.pad.model.msg.conf.TriggerConf
import com.auto.pad.utils.L
import com.auto.pad.utils.XCSetting
import com.blankj.utilcode.util.GsonUtils
import serial.utils.ACMCmdBuilder

class WsWillBoundConf {



    fun solveWsMsg(stick: StickMsg) {


        val action = stick.action

        // Heartbeats need no reply, and actions other than heartbeat and update are ignored.
        if (action == WsMsgAction.HEARTBEAT.action) { //心跳
        }else if (action == WsMsgAction.UPDATE.action) { //数据同步
            solveUpdate(stick)
        }

    }


    /**
     * Message ids other than the material and equipment server ids get no reply.
     */
    fun solveUpdate(stick: StickMsg){
        val messageId = stick.messageId

        if(messageId == MessageEnum.MATERIAL_SERVER.msg){


            //数据同步
            val conf = GsonUtils.fromJson(stick.message, TriggerConf::class.java)

            // The accepted reply echoes the received entity back with an Accepted status
            // extension.
            val confResult = BaseReq(stick.uniqueId, MessageEnum.MATERIAL_CLIENT.msg, stick.action, conf.entity,
                ExtReq(WsStatus.Accepted.status)
            )

            WsControl.sendMsgToSer(GsonUtils.toJson(confResult))

            //更新产品基本信息
            EventManager.sendDeviceProductUpdate()


        }else if( messageId == MessageEnum.EQUIPMENT_SERVER.msg){
            //设备控制
            val conf = GsonUtils.fromJson(stick.message, RemoteConf::class.java)
            val remoteConf = conf?.entity

            // Only a non-null entity with a non-empty status is accepted; a null conf, null
            // entity, or null or empty status gets the rejection reply.
            if(remoteConf != null && !TextUtils.isEmpty(remoteConf.status)){
                //控制成功
                val remoteResult = RemoteControlReq(
                    remoteConf.id,
                    "1",
                    "NoError"
                )

                // Success "1" is sent before the command is applied, so it acknowledges receipt
                // rather than the command's outcome.
                val req =BaseReq(stick.uniqueId, MessageEnum.EQUIPMENT_CLIENT.msg, stick.action, remoteResult, null)

                WsControl.sendMsgToSer(GsonUtils.toJson(req))


                val cmd = remoteConf.status
                if(null != cmd){


                    L.d("status-> :${isAppCMD(cmd)}")
                    //判断是发给Ic还是APP
                    if(isAppCMD(cmd)){

                        // The availability flag is true for 4207, 4210 and 4211, and false for
                        // 4206, the one other app command.
                        XCSetting.saveChangeAvailability(
                            when(cmd){
                                RemoteControlEnum.CONTROL_4207.control -> true
                                RemoteControlEnum.CONTROL_4210.control ->  true
                                RemoteControlEnum.CONTROL_4211.control ->  true
                                else -> false
                            }
                        )

                        // The stored command is cmd itself for 4206, 4210 and 4211, and empty for
                        // 4207; for example, 4207 saves availability true with an empty command.
                        XCSetting.saveChangeAvailabilityCmd(when(cmd){
                            RemoteControlEnum.CONTROL_4206.control -> cmd
                            RemoteControlEnum.CONTROL_4210.control ->  cmd
                            RemoteControlEnum.CONTROL_4211.control ->  cmd
                            else ->  ""
                        })

                        //通知app
                        EventManager.sendDeviceRemoteControl(cmd)



                    }else{
                        //发给ic

                        val deviceCmd = ACMCmdBuilder.buildCmdDeviceControl(cmd, null)
                        // Every status that is not one of the four app commands goes to the serial
                        // device, including values outside isDeviceCMD's list.
                        ACMSerialManager.getInstance().sendCmd(deviceCmd)

                    }

                }

            }else{
                //发现错误
                // Rejection reply "2" carries the entity's id so the server can match it; without
                // an entity (or its id) the id is empty.
                val remoteResult = RemoteControlReq(
                    remoteConf?.id ?: "",
                    "2",
                    "status is empty"
                )

                // Same reply shape as the success case, but with result "2".
                val req =BaseReq(stick.uniqueId, MessageEnum.EQUIPMENT_CLIENT.msg, stick.action, remoteResult, null)

                WsControl.sendMsgToSer(GsonUtils.toJson(req))
            }


        }
    }


    /**
     * True only for the four app-side controls 4206, 4207, 4210 and 4211, matched by exact string
     * equality.
     */
    fun isAppCMD(cmd : String) :Boolean {

        if( cmd == RemoteControlEnum.CONTROL_4206.control ||
            cmd == RemoteControlEnum.CONTROL_4207.control ||
            cmd == RemoteControlEnum.CONTROL_4210.control ||
            cmd == RemoteControlEnum.CONTROL_4211.control){
            return true
        }
        return false
    }


    /**
     * True for the seven device-side controls 4201 to 4205, 4208 and 4209.
     */
    fun isDeviceCMD(cmd : String):Boolean{

        if(cmd == RemoteControlEnum.CONTROL_4201.control ||
            cmd == RemoteControlEnum.CONTROL_4202.control ||
            cmd == RemoteControlEnum.CONTROL_4203.control ||
            cmd == RemoteControlEnum.CONTROL_4204.control ||
            cmd == RemoteControlEnum.CONTROL_4205.control ||
            cmd == RemoteControlEnum.CONTROL_4208.control ||
            cmd == RemoteControlEnum.CONTROL_4209.control ){
            return true
        }

        return false
    }

}
