package com.auto.pad.model.entity;

import java.util.List;

/**
 * One device unit of the fault table (assets/errorCode.txt) with its numbered faults.
 */
public class ERRORCodeBean {
    private String name;
    private String code;
    private List<ERRORCodeChildBean> childCodes;

    public ERRORCodeBean(String name, String code, List<ERRORCodeChildBean> childCodes) {
        this.name = name;
        this.code = code;
        this.childCodes = childCodes;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<ERRORCodeChildBean> getChildCodes() {
        return childCodes;
    }

    /**
     * One fault of a unit: its sub-code and name.
     */
    public static class ERRORCodeChildBean {
        private String name;
        private String code;

        public ERRORCodeChildBean(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
