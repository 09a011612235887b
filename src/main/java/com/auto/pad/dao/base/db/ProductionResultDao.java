/*
 * Maps ProductionResult objects to the PRODUCTION_RESULT table: a long row id, an order id and a
 * report body stored as JSON text. Writes bind entity fields to statement slots 1 to 3, reads pull
 * the same three columns from a cursor starting at an offset, and a shared converter turns the
 * body to and from JSON on both paths. Inserts write the new row id back onto the entity, which is
 * how hasKey later tells stored rows from new ones.
 */
package com.auto.pad.dao.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.auto.pad.dao.model.ProductionResult;
import com.auto.pad.model.net.body.ProductionReportBody;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ProductionResultDao extends AbstractDao<ProductionResult, Long> {

    public static final String TABLENAME = "PRODUCTION_RESULT";

    /**
     * One converter per DAO, shared by both bindValues variants and both readEntity variants so
     * the stored and loaded JSON always use the same mapping.
     */
    private final ProductionResult.ProductionReportBodyConvert reportBodyConverter = new ProductionResult.ProductionReportBodyConvert();

    public static class Properties {

        /**
         * The first constructor argument is the column ordinal; it must match the slot and cursor
         * offsets used below, where 0 is id, 1 is ORDER_ID and 2 is REPORT_BODY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        public final static Property OrderId = new Property(1, String.class, "orderId", false, "ORDER_ID");

        public final static Property ReportBody = new Property(2, String.class, "reportBody", false, "REPORT_BODY");
    }

    public ProductionResultDao(DaoConfig config) {
        super(config);
    }

    public ProductionResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is left as is, so calling this on every open is
     * harmless; with false, an existing table makes execSQL fail.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCTION_RESULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"ORDER_ID\" TEXT," +
                "\"REPORT_BODY\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCTION_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductionResult entity) {
        // Clearing first matters because statements are reused: a null field below is simply not
        // bound, and without the clear it would keep the value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite receives NULL for the INTEGER PRIMARY KEY and
        // assigns the next row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }

        ProductionReportBody reportBody = entity.getReportBody();
        if (reportBody != null) {
            // The body is stored as a Gson JSON string; a null body leaves slot 3 unbound and the
            // column stays NULL.
            stmt.bindString(3, reportBodyConverter.convertToDatabaseValue(reportBody));
        }
    }

    /**
     * Same binding as the Database variant above, for the platform statement type; any change to
     * columns must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductionResult entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }

        ProductionReportBody reportBody = entity.getReportBody();
        if (reportBody != null) {
            stmt.bindString(3, reportBodyConverter.convertToDatabaseValue(reportBody));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row window, so offset + 0 is the id; a NULL id reads
        // back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProductionResult readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor order (id, orderId, reportBody), which is also
        // the column order; a NULL REPORT_BODY skips the converter and yields a null body.
        ProductionResult entity = new ProductionResult( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderId
                cursor.isNull(offset + 2) ? null : reportBodyConverter.convertToEntityProperty(cursor.getString(offset + 2)) // reportBody
        );
        return entity;
    }
     
    /**
     * Refills an existing object instead of creating one, applying the same null rules as the
     * constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, ProductionResult entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReportBody(cursor.isNull(offset + 2) ? null : reportBodyConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ProductionResult entity, long rowId) {
        // Copies the SQLite row id onto the entity, so after insert its id is set and a later
        // insertOrReplace targets the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ProductionResult entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductionResult entity) {
        // Unlike getKey, this does not accept null; a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
