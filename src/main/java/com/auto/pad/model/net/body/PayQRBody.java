/*
 * Gathers the fields of a payment QR request: product, equipment number and id, pay way and
 * amount, coupon status and id, alliance business and taste, plus dataValue. It is filled by the
 * nine-argument constructor or by setters. The class has no getters, so toString is the only
 * reader.
 */
package com.auto.pad.model.net.body;

public class PayQRBody {

    /**
     * The constructor does not set this; only setDataValue fills it, so it stays null unless
     * called.
     */
    private String dataValue;

    private String productId;
    private String equipmentNo;
    private String payWay;
    private String payAmount;
    /**
     * The only int field; it is 0 after the no-argument constructor, while the string fields are
     * null.
     */
    private int couponStatus;
    private String couponId;
    private String allianceBusinessId;
    private String taste;
    private String equipmentId;

    public PayQRBody() {
    }

    /**
     * Eight of the nine parameters are Strings, with couponStatus fifth as an int. Swapped strings
     * still compile, so keep callers in this order.
     */
    public PayQRBody(String productId, String equipmentNo, String payWay, String payAmount, int couponStatus, String couponId, String allianceBusinessId, String taste, String equipmentId) {
        this.productId = productId;
        this.equipmentNo = equipmentNo;
        this.payWay = payWay;
        this.payAmount = payAmount;
        this.couponStatus = couponStatus;
        this.couponId = couponId;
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

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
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
     * dataValue is printed last even though it is declared first, so log output order differs from
     * field order.
     */
    @Override
    public String toString() {
        return "PayQRBody{" +
                "productId='" + productId + '\'' +
                ", equipmentNo='" + equipmentNo + '\'' +
                ", payWay='" + payWay + '\'' +
                ", payAmount='" + payAmount + '\'' +
                ", couponStatus=" + couponStatus +
                ", couponId='" + couponId + '\'' +
                ", allianceBusinessId='" + allianceBusinessId + '\'' +
                ", taste='" + taste + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", dataValue='" + dataValue + '\'' +
                '}';
    }
}
