/*
 * Banner item that gives its info string to the banner library as the image URL, carries an int
 * type for view-type lookup and supplies no title.
 */
package com.auto.pad.model.banner.entity;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

public class CustomViewsInfo implements BaseBannerInfo {

    private int type;
    private String info;

    public CustomViewsInfo(int type, String info) {
        this.type = type;
        this.info = info;
    }
    /**
     * This form leaves type at its default of 0.
     */
    public CustomViewsInfo(String info) {
        this.info = info;
    }


    @Override
    public String getXBannerUrl() {
        return info;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }


}
