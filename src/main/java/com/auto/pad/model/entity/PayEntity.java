package com.auto.pad.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record of one purchase: a taste and its aisle, an ingredient and its aisle, a
 * payment way code, a float price, equipment product, number and id strings, an alliance id and a
 * list of default material strings. The short constructor fills only taste, taste aisle, pay way
 * and price, leaving the other references null. The long one fills everything except the default
 * material list, which only its setter sets. Because ArrayList and String are themselves
 * serializable, the material list travels with the object under Java serialization.
 */
public class PayEntity implements Serializable {
    private String mTaste;
    private String mTasteAisle;
    private String mIngredients;
    private String mIngredientsAisle;
    /**
     * Stored as a bare int code; this class gives its values no meaning.
     */
    private int mPayWay;
    /**
     * A float, so fractional prices may not be exact; for example 0.1f is held as about
     * 0.100000001.
     */
    private float mPrice;
    private String equipmentProductId;
    private String equipmentNum;
    private String equipmentId;
    private String allianceId;
    /**
     * Null until setDefaultMaterialList is called; the setter keeps the caller's list itself, so
     * later changes to that list show here.
     */
    private ArrayList<String> mDefaultMaterialList;

    public PayEntity(String mTaste, String mTasteAisle, int mPayWay, float mPrice) {
        this.mTaste = mTaste;
        this.mPayWay = mPayWay;
        this.mPrice = mPrice;
        this.mTasteAisle = mTasteAisle;
    }

    public PayEntity(String mTaste, String mTasteAisle, String mIngredients, String mIngredientsAisle, int mPayWay, float mPrice, String equipmentProductId, String equipmentNum, String equipmentId, String allianceId) {
        this.mTaste = mTaste;
        this.mTasteAisle = mTasteAisle;
        this.mIngredients = mIngredients;
        this.mIngredientsAisle = mIngredientsAisle;
        this.mPayWay = mPayWay;
        this.mPrice = mPrice;
        this.equipmentProductId = equipmentProductId;
        this.equipmentNum = equipmentNum;
        this.equipmentId = equipmentId;
        this.allianceId = allianceId;
    }

    /**
     * No setter exists for the taste, so it stays as the constructor left it.
     */
    public String getTaste() {
        return mTaste;
    }

    public void setTasteAisle(String mTasteAisle) {
        this.mTasteAisle = mTasteAisle;
    }

    public String getTasteAisle() {
        return mTasteAisle;
    }

    /**
     * Writes the taste aisle, the same field that setTasteAisle writes.
     */
    public void setAisle(String mTasteAisle) {
        this.mTasteAisle = mTasteAisle;
    }

    public int getPayWay() {
        return mPayWay;
    }

    public void setPayWay(int mPayWay) {
        this.mPayWay = mPayWay;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float mPrice) {
        this.mPrice = mPrice;
    }

    public String getIngredients() {
        return mIngredients;
    }

    public void setIngredients(String mIngredients) {
        this.mIngredients = mIngredients;
    }

    public String getIngredientsAisle() {
        return mIngredientsAisle;
    }

    public void setIngredientsAisle(String mIngredientsAisle) {
        this.mIngredientsAisle = mIngredientsAisle;
    }

    public String getEquipmentProductId() {
        return equipmentProductId;
    }

    public void setEquipmentProductId(String equipmentProductId) {
        this.equipmentProductId = equipmentProductId;
    }

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public void setEquipmentNum(String equipmentNum) {
        this.equipmentNum = equipmentNum;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(String allianceId) {
        this.allianceId = allianceId;
    }

    /**
     * Returns the stored list itself, which may be null, so callers can change it in place.
     */
    public ArrayList<String> getDefaultMaterialList() {
        return mDefaultMaterialList;
    }

    public void setDefaultMaterialList(ArrayList<String> mDefaultMaterialList) {
        this.mDefaultMaterialList = mDefaultMaterialList;
    }

    @Override
    public String toString() {
        return "PayEntity{" +
                "mTaste='" + mTaste + '\'' +
                ", mTasteAisle='" + mTasteAisle + '\'' +
                ", mIngredients='" + mIngredients + '\'' +
                ", mIngredientsAisle='" + mIngredientsAisle + '\'' +
                ", mPayWay=" + mPayWay +
                ", mPrice=" + mPrice +
                ", equipmentProductId='" + equipmentProductId + '\'' +
                ", equipmentNum='" + equipmentNum + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", allianceId='" + allianceId + '\'' +
                ", mDefaultMaterialList=" + mDefaultMaterialList +
                '}';
    }
}
