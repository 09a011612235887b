package com.auto.pad.model.entity;

import com.auto.pad.model.net.base.BaseBean;

import java.util.List;

/**
 * Reply of the advertisement list: one image url per banner page.
 */
public class AdvertisementBean extends BaseBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
