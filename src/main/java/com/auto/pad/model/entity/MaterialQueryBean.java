package com.auto.pad.model.entity;

/**
 * Holds the result of a material query for one piece of equipment: identifiers for the equipment,
 * its product and the material, plus a stock count, a warning text, an aisle and success and
 * normal flags. Each of the two filling constructors sets a different group of fields, one with
 * stock and warning and the other with aisle, and setters fill the rest. toString prints every
 * field.
 */
public class MaterialQueryBean {
    private boolean isSuccess;
    private boolean isNormal;///设备是否正常

    private String equipmentId;
    private String equipmentProductId;
    private String materialId;
    /**
     * Starts at -1 rather than 0, so a bean built without a stock value can be told apart from one
     * reporting zero stock.
     */
    private int equipmentStock = -1;
    private String equipmentWarning;
    private String aisle;

    /**
     * Leaves every reference null, both flags false and stock at -1 until setters run.
     */
    public MaterialQueryBean() {
    }

    /**
     * Stock form: aisle stays null and both flags stay false.
     */
    public MaterialQueryBean(String equipmentId, String equipmentProductId, String materialId, int equipmentStock, String equipmentWarning) {
        this.equipmentId = equipmentId;
        this.equipmentProductId = equipmentProductId;
        this.materialId = materialId;
        this.equipmentStock = equipmentStock;
        this.equipmentWarning = equipmentWarning;
    }

    /**
     * Aisle form: stock keeps its -1 default and the warning stays null.
     */
    public MaterialQueryBean(String equipmentId, String equipmentProductId, String materialId, String aisle) {
        this.equipmentId = equipmentId;
        this.equipmentProductId = equipmentProductId;
        this.materialId = materialId;
        this.aisle = aisle;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentProductId() {
        return equipmentProductId;
    }

    public void setEquipmentProductId(String equipmentProductId) {
        this.equipmentProductId = equipmentProductId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getEquipmentStock() {
        return equipmentStock;
    }

    public void setEquipmentStock(int equipmentStock) {
        this.equipmentStock = equipmentStock;
    }

    public String getEquipmentWarning() {
        return equipmentWarning;
    }

    public void setEquipmentWarning(String equipmentWarning) {
        this.equipmentWarning = equipmentWarning;
    }

    public String getAisle() {
        return aisle;
    }

    public void setAisle(String aisle) {
        this.aisle = aisle;
    }

    @Override
    public String toString() {
        return "MaterialQueryBean{" +
                "isSuccess=" + isSuccess +
                ", isNormal=" + isNormal +
                ", equipmentId='" + equipmentId + '\'' +
                ", equipmentProductId='" + equipmentProductId + '\'' +
                ", materialId='" + materialId + '\'' +
                ", equipmentStock=" + equipmentStock +
                ", equipmentWarning='" + equipmentWarning + '\'' +
                ", aisle='" + aisle + '\'' +
                '}';
    }
}
