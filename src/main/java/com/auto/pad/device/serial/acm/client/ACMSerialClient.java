/*
 * Thin builder-style front for one ACM serial connection. createConnection must run first, since
 * every other call goes through getDefConnection, which throws until a connection exists. Calls
 * then subscribe a listener, open or close the port, and send commands on the same connection.
 */
package com.auto.pad.device.serial.acm.client;

import com.auto.pad.device.serial.acm.connect.ACMSerialConnection;
import com.auto.pad.device.serial.exception.NotNullException;
import com.auto.pad.device.serial.iInterface.serial.IConnection;
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener;
import com.auto.pad.utils.L;

import serial.CommandInfo;

public class ACMSerialClient {

    private IConnection defConnection;

    /**
     * Repeat calls keep the existing connection instead of replacing it, so listeners already
     * subscribed stay attached.
     */
    public ACMSerialClient createConnection(){
        if (defConnection == null){
            defConnection = new ACMSerialConnection();
        }
        return this;
    }

    public ACMSerialClient subscribeSocketAction(ISerialActionListener listener){
        getDefConnection().subscribeSocketAction(listener);
        return this;
    }

    /**
     * Throws NotNullException when createConnection has not yet been called; subscribe, connect,
     * disconnect and upMessage all fail the same way in that case.
     */
    public IConnection getDefConnection() {
        if (defConnection == null){
            throw new NotNullException("你还没有创建：Serial的连接，createConnection()方法创建一个默认的连接");
        }
        return defConnection;
    }

    public ACMSerialClient connect(){
        getDefConnection().openSerial();
        return this;
    }

    public ACMSerialClient disconnect(){
        getDefConnection().closeSerial();
        return this;
    }

    public IConnection upMessage(CommandInfo commandInfo){
        L.d("写入新的指令数据 SocketClient - IConnection upBytes->"+commandInfo);
        // Returns the connection's own result, so this call cannot be chained like the others.
        return getDefConnection().upBytes(commandInfo);
    }
}
