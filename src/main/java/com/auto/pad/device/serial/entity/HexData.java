/*
 * Read-only holder for a byte array with a start position and length; the array is kept by
 * reference, not copied.
 */
package com.auto.pad.device.serial.entity;

public class HexData {
    private byte[] hexData;
    private int position;
    private int length;

    public HexData(byte[] hexData, int position, int length) {
        this.hexData = hexData;
        this.position = position;
        this.length = length;
    }

    public byte[] getHexData() {
        return hexData;
    }

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return length;
    }
}
