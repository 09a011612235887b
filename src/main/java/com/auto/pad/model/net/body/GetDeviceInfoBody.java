/*
 * Describes a paged device query: page size and number, a sort column with an isAsc flag held as a
 * string, an equipment id and a status filter. Setters or the full constructor fill it, and
 * toString is its only reader.
 */
package com.auto.pad.model.net.body;

public class GetDeviceInfoBody {

    /**
     * With the no-argument constructor, pageSize, pageNum and status stay 0 until set.
     */
    private int pageSize;
    private int pageNum;
    private String orderByColumn;
    /**
     * Held as a String rather than a boolean, so whatever text is given is passed through
     * unchanged.
     */
    private String isAsc;
    private String equipmentId;
    private int status;

    public GetDeviceInfoBody() {
    }

    /**
     * pageSize and pageNum are both ints and come first, so swapping them still compiles; keep
     * calls in this order.
     */
    public GetDeviceInfoBody(int pageSize, int pageNum, String orderByColumn, String isAsc, String equipmentId, int status) {
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.orderByColumn = orderByColumn;
        this.isAsc = isAsc;
        this.equipmentId = equipmentId;
        this.status = status;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setOrderByColumn(String orderByColumn) {
        this.orderByColumn = orderByColumn;
    }

    public void setIsAsc(String isAsc) {
        this.isAsc = isAsc;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GetDeviceInfoBody{" +
                "pageSize=" + pageSize +
                ", pageNum=" + pageNum +
                ", orderByColumn='" + orderByColumn + '\'' +
                ", isAsc='" + isAsc + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", status=" + status +
                '}';
    }
}
