// Stand-in for the DBFlow model base class (not served): rows are kept through FlowManager's SQLite database.
package com.raizlabs.android.dbflow.structure;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;

public abstract class BaseModel {

    /**
     * Inserts the row when it does not exist yet, otherwise updates it.
     */
    public boolean save() {
        return exists() ? update() : insert() > 0;
    }

    /**
     * Returns the new row id, which also becomes the model's id; -1 on failure.
     */
    public long insert() {
        android.content.ContentValues values = FlowManager.toValues(this);
        long id = getRowId();
        if (id > 0) {
            values.put("id", id);
        }
        long rowId = db().insert(table(), null, values);
        if (rowId > 0) {
            setRowId(rowId);
        }
        return rowId;
    }

    public boolean update() {
        return db().update(table(), FlowManager.toValues(this), "id = ?", idArg()) > 0;
    }

    public boolean delete() {
        return db().delete(table(), "id = ?", idArg()) > 0;
    }

    public boolean exists() {
        return getRowId() > 0 && !FlowManager.queryList(getClass(), "id = ?", null, idArg()).isEmpty();
    }

    private SQLiteDatabase db() {
        return FlowManager.getDatabase(getClass());
    }

    private String table() {
        return getClass().getSimpleName();
    }

    private String[] idArg() {
        return new String[]{String.valueOf(getRowId())};
    }

    /**
     * The key is always a field named id declared on the model's own class, whereas DBFlow uses
     * whichever fields carry its primary key annotation.
     */
    private Field idField() throws NoSuchFieldException {
        Field f = getClass().getDeclaredField("id");
        f.setAccessible(true);
        return f;
    }

    public long getRowId() {
        try {
            return ((Number) idField().get(this)).longValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setRowId(long id) {
        try {
            Field f = idField();
            if (f.getType() == int.class) {
                f.setInt(this, (int) id);
            } else {
                f.setLong(this, id);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
