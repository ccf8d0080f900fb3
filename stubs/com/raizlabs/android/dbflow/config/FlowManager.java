// Stand-in for the DBFlow ORM (not served): one SQLite database file, a table per model class, real rows.
package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FlowManager {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();
    private static final Gson gson = new Gson();

    private FlowManager() {
    }

    /**
     * Opens (or creates) the app's database; tables are created on first use of each model class.
     */
    public static synchronized void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        created.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Takes a model class, creates that model's table on first use from its fields by reflection,
     * and returns the raw SQLite database; DBFlow instead keys databases by a database class,
     * returns a DatabaseDefinition and generates its tables from annotations at compile time.
     */
    public static synchronized SQLiteDatabase getDatabase(Class<?> table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(table)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT" : t == float.class || t == double.class ? "REAL"
                        : t.isPrimitive() ? "INTEGER" : "TEXT";
                sql.append(", ").append(f.getName()).append(' ').append(type);
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /**
     * The stored fields of a model: every instance field except "id" and transient ones.
     */
    public static List<Field> columns(Class<?> table) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = table; c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.getName().equals("id")) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * Fields of any other object type are stored as Gson JSON text, whereas DBFlow needs a type
     * converter for such fields.
     */
    public static ContentValues toValues(BaseModel model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                Class<?> t = f.getType();
                if (v == null) {
                    values.putNull(f.getName());
                } else if (t == String.class) {
                    values.put(f.getName(), (String) v);
                } else if (t == boolean.class) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (t == float.class || t == double.class) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (t.isPrimitive()) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), gson.toJson(v));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Rows of a model class; where and orderBy are SQL fragments whose values come in args.
     */
    public static <T extends BaseModel> List<T> queryList(Class<T> table, String where, String orderBy, String... args) {
        List<T> result = new ArrayList<>();
        try (Cursor c = getDatabase(table).query(table.getSimpleName(), null, where, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                T model = table.newInstance();
                model.setRowId(c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : columns(table)) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (c.isNull(i)) {
                        continue;
                    } else if (t == String.class) {
                        f.set(model, c.getString(i));
                    } else if (t == int.class) {
                        f.setInt(model, c.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(model, c.getLong(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(model, c.getInt(i) != 0);
                    } else if (t == float.class) {
                        f.setFloat(model, c.getFloat(i));
                    } else if (t == double.class) {
                        f.setDouble(model, c.getDouble(i));
                    } else {
                        f.set(model, gson.fromJson(c.getString(i), f.getGenericType()));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
