package com.auto.pad.model.net.body;

/**
 * Body of the per-device payment way and currency queries: {"equipmentId": ...}.
 */
public class EquipmentIdBody {

    private String equipmentId;

    public EquipmentIdBody(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    @Override
    public String toString() {
        return "EquipmentIdBody{" +
                "equipmentId='" + equipmentId + '\'' +
                '}';
    }
}
