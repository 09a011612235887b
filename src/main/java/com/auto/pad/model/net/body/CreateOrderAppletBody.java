/*
 * Gathers order-creation fields as strings: product, equipment number and id, pay way and amount,
 * alliance business and taste, plus an optional dataValue. Values go in through either of two
 * constructors or through individual setters. There are no getters or toString.
 */
package com.auto.pad.model.net.body;

import java.io.Serializable;

public class CreateOrderAppletBody implements Serializable {
    private String productId;
    private String equipmentNo;
    private String payWay;
    /**
     * The amount is held as text, so no numeric rounding or formatting happens here.
     */
    private String payAmount;
    private String allianceBusinessId;
    private String taste;
    private String equipmentId;

    /**
     * Leaves every field null, for callers that fill the body through setters.
     */
    public CreateOrderAppletBody() {
    }

    /**
     * Only the eight-argument constructor or setDataValue sets this, so the seven-argument
     * constructor leaves it null.
     */
    private String dataValue;

    /**
     * Every parameter is a String, so swapped arguments still compile; keep calls in this
     * parameter order.
     */
    public CreateOrderAppletBody(String productId, String equipmentNo, String payWay, String payAmount, String allianceBusinessId, String taste, String equipmentId) {
        this.productId = productId;
        this.equipmentNo = equipmentNo;
        this.payWay = payWay;
        this.payAmount = payAmount;
        this.allianceBusinessId = allianceBusinessId;
        this.taste = taste;
        this.equipmentId = equipmentId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setAllianceBusinessId(String allianceBusinessId) {
        this.allianceBusinessId = allianceBusinessId;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    /**
     * Same as the seven-argument constructor, with dataValue added last.
     */
    public CreateOrderAppletBody(String productId, String equipmentNo, String payWay, String payAmount, String allianceBusinessId, String taste, String equipmentId, String dataValue) {
        this.productId = productId;
        this.equipmentNo = equipmentNo;
        this.payWay = payWay;
        this.payAmount = payAmount;
        this.allianceBusinessId = allianceBusinessId;
        this.taste = taste;
        this.equipmentId = equipmentId;
        this.dataValue = dataValue;
    }
}
