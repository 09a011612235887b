/*
 * Pairs a facility id with a breakdown code as a request body; both can be set by constructor or
 * setters and read back through getters.
 */
package com.auto.pad.model.net.body;

public class AlarmBody {

    private String facilityId;
    private String breakdownCode;

    public AlarmBody() {
    }

    public AlarmBody(String facilityId, String breakdownCode) {
        this.facilityId = facilityId;
        this.breakdownCode = breakdownCode;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getBreakdownCode() {
        return breakdownCode;
    }

    public void setBreakdownCode(String breakdownCode) {
        this.breakdownCode = breakdownCode;
    }

    /**
     * Both values are quoted, so a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "AlarmBody{" +
                "facilityId='" + facilityId + '\'' +
                ", breakdownCode='" + breakdownCode + '\'' +
                '}';
    }
}
