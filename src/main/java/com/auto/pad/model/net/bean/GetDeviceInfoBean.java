/*
 * Holds the product list reply: code and msg come from BaseBean, rows holds one entry per product,
 * and each entry holds the materials that can go with it. Every reply field has only a getter. The
 * two checkBox flags are the only writable state; they start false and are set separately for a
 * product and for each of its materials, so selecting one never changes another.
 */
package com.auto.pad.model.net.bean;

import com.auto.pad.model.net.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the product list: one row per product, each with its materials (tastes and toppings).
 */
public class GetDeviceInfoBean extends BaseBean {
    /**
     * Null when the reply has no rows, since nothing here sets a default.
     */
    private List<RowsDTO> rows;

    public List<RowsDTO> getRows() {
        return rows;
    }

    /**
     * One product as listed for the device, with its ids, number, name, status, price, url and
     * material list.
     */
    public static class RowsDTO {
        private String equipmentProductId;
        private String equipmentId;
        private String equipmentNum;
        private String allianceId;
        private String productNum;
        private String productName;
        /**
         * "0" or empty means on sale.
         */
        private String status;
        /**
         * Kept as a float, so a price is a binary fraction and may not hold exact cents.
         */
        private float price;
        private String url;
        private ArrayList<SysEquipmentProductMaterialListDTO> sysEquipmentProductMaterialList;
        /**
         * UI selection state, not part of the reply.
         */
        private boolean checkBox;

        public String getEquipmentProductId() {
            return equipmentProductId;
        }

        public String getEquipmentId() {
            return equipmentId;
        }

        public String getEquipmentNum() {
            return equipmentNum;
        }

        public String getAllianceId() {
            return allianceId;
        }

        public String getProductNum() {
            return productNum;
        }

        public String getProductName() {
            return productName;
        }

        public String getStatus() {
            return status;
        }

        public float getPrice() {
            return price;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the list itself, so changes made through it, such as setting a material's
         * checkBox, stay in this row.
         */
        public ArrayList<SysEquipmentProductMaterialListDTO> getSysEquipmentProductMaterialList() {
            return sysEquipmentProductMaterialList;
        }

        public boolean isCheckBox() {
            return checkBox;
        }

        public void setCheckBox(boolean checkBox) {
            this.checkBox = checkBox;
        }

        /**
         * One material of a product: its id, name, aisle, url and the three text codes described
         * on the fields below.
         */
        public static class SysEquipmentProductMaterialListDTO {
            private String id;
            private String materialName;
            private String aisle;
            /**
             * "1" taste, "0" topping.
             */
            private String materialType;
            /**
             * "1" means always added.
             */
            private String defaultMaterial;
            /**
             * "0" available, "1" sold out.
             */
            private String isApply;
            private String url;
            /**
             * UI selection state, not part of the reply.
             */
            private boolean checkBox;

            public String getId() {
                return id;
            }

            public String getMaterialName() {
                return materialName;
            }

            public String getAisle() {
                return aisle;
            }

            public String getMaterialType() {
                return materialType;
            }

            public String getDefaultMaterial() {
                return defaultMaterial;
            }

            public String getIsApply() {
                return isApply;
            }

            public String getUrl() {
                return url;
            }

            public boolean isCheckBox() {
                return checkBox;
            }

            /**
             * It is per material object, so two products that list the same material id keep
             * separate flags.
             */
            public void setCheckBox(boolean checkBox) {
                this.checkBox = checkBox;
            }
        }
    }
}
