/*
 * Mutable pair of an int picture value and a commodity string, both set by the constructor and
 * changeable afterward through setters.
 */
package com.auto.pad.model.entity;

public class CommoditiesBean {

    private int pic;
    private String commodities;

    public CommoditiesBean(int pic, String commodities) {
        this.pic = pic;
        this.commodities = commodities;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getCommodities() {
        return commodities;
    }

    public void setCommodities(String commodities) {
        this.commodities = commodities;
    }

}
