/*
 * Entity for one stored production report: a row id, the order it belongs to and the report body
 * object. The nested converter serializes the body with Gson so the DAO can keep it in a single
 * text column, and the full constructor is the one the DAO uses when reading rows back.
 */
package com.auto.pad.dao.model;

import com.auto.pad.model.net.body.ProductionReportBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ProductionResult {

    private Long id;

    private String orderId;

    /**
     * 出餐状态上报
     */
    private ProductionReportBody reportBody;

    /**
     * Argument order matches the table's column order, which the DAO relies on when it builds
     * entities from a cursor.
     */
    public ProductionResult(Long id, String orderId, ProductionReportBody reportBody) {
        this.id = id;
        this.orderId = orderId;
        this.reportBody = reportBody;
    }

    public ProductionResult() {
    }


    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public ProductionReportBody getReportBody() {
        return this.reportBody;
    }


    public void setReportBody(ProductionReportBody reportBody) {
        this.reportBody = reportBody;
    }


    public String getOrderId() {
        return this.orderId;
    }


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Turns a ProductionReportBody into JSON text for the REPORT_BODY column and back; a new Gson
     * instance is created for each call.
     */
    public static class ProductionReportBodyConvert implements PropertyConverter<ProductionReportBody, String> {
        @Override
        public ProductionReportBody convertToEntityProperty(String databaseValue) {
            // A NULL column maps to a null body instead of being passed to Gson.
            if (databaseValue == null) {
                return null;
            }
            // The TypeToken gives Gson the exact target type to build from the JSON text.
            Type target = new TypeToken<ProductionReportBody>() {
            }.getType();
            return new Gson().fromJson(databaseValue, target);
        }

        @Override
        public String convertToDatabaseValue(ProductionReportBody entityProperty) {
            return new Gson().toJson(entityProperty);
        }
    }

    @Override
    public String toString() {
        return "ProductionResult{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", reportBody=" + reportBody +
                '}';
    }

}
