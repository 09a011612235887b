/*
 * Holds an equipment id, an element code and a status, all as strings, for a log report request.
 */
package com.auto.pad.model.net.body;

public class LogReportBody {

    private String equipmentId;
    private String elementCode;
    private String status;

    /**
     * All three parameters are Strings in the order equipmentId, elementCode, status, so a
     * reordered call compiles silently.
     */
    public LogReportBody(String equipmentId, String elementCode, String status) {
        this.equipmentId = equipmentId;
        this.elementCode = elementCode;
        this.status = status;
    }

    /**
     * Leaves all three fields null for setter-based filling.
     */
    public LogReportBody(){}

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setElementCode(String elementCode) {
        this.elementCode = elementCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "LogReportBody{" +
                "equipmentId='" + equipmentId + '\'' +
                ", elementCode='" + elementCode + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
