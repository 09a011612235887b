/*
 * Holds the device check or registration reply: code and msg from BaseBean, and in data the id,
 * code, number, name and address the server gave this device. data is null unless the reply set
 * it, and every field has only a getter.
 */
package com.auto.pad.model.net.bean;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply of the device check/registration: the server-issued equipment identity.
 */
public class PadDeviceBean extends BaseBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String equipmentId;
        private String equipmentCode;
        private String equipmentNum;
        private String equipmentName;
        private String address;

        public String getEquipmentId() {
            return equipmentId;
        }

        public String getEquipmentCode() {
            return equipmentCode;
        }

        public String getEquipmentNum() {
            return equipmentNum;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public String getAddress() {
            return address;
        }
    }
}
