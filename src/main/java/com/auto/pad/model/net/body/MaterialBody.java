/*
 * Bundles equipment, equipment-product and material ids with stock and warning values, all as
 * strings. There are no setters, so the values given at construction are the ones the body keeps.
 */
package com.auto.pad.model.net.body;

public class MaterialBody {

    private String equipmentId;
    private String equipmentProductId;
    private String materialId;
    private String equipmentStock;
    private String equipmentWarning;

    /**
     * All five parameters are Strings, so a reordered call still compiles; keep callers in step
     * with this order.
     */
    public MaterialBody(String equipmentId, String equipmentProductId, String materialId, String equipmentStock, String equipmentWarning) {
        this.equipmentId = equipmentId;
        this.equipmentProductId = equipmentProductId;
        this.materialId = materialId;
        this.equipmentStock = equipmentStock;
        this.equipmentWarning = equipmentWarning;
    }

    /**
     * Stock and warning are quoted like the ids because they are stored as text.
     */
    @Override
    public String toString() {
        return "MaterialBody{" +
                "equipmentId='" + equipmentId + '\'' +
                ", equipmentProductId='" + equipmentProductId + '\'' +
                ", materialId='" + materialId + '\'' +
                ", equipmentStock='" + equipmentStock + '\'' +
                ", equipmentWarning='" + equipmentWarning + '\'' +
                '}';
    }
}
