/*
 * Holds an equipment code and an optional equipment id in package-private fields for a
 * registration request.
 */
package com.auto.pad.model.net.body;

public class RegisterBody {

    String equipmentCode;
    String equipmentId;

    /**
     * Leaves equipmentId null, which toString prints as 'null'.
     */
    public RegisterBody(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public RegisterBody(String equipmentCode, String equipmentId) {
        this.equipmentCode = equipmentCode;
        this.equipmentId = equipmentId;
    }

    @Override
    public String toString() {
        return "RegisterBody{" +
                "equipmentCode='" + equipmentCode + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                '}';
    }
}
