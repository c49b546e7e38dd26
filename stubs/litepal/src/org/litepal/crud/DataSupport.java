/*
 * Stand-in for the LitePal ORM (the version this app calls is not served here). Each entity class
 * gets a table of its own, named after the class in lower case and made on first use from its
 * instance fields (lower-case column names; the field "id" is the row id). The SQL fragments that
 * callers pass are used as they are written.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase db;
    private static final Set<Class<?>> ready = new HashSet<>();

    public static synchronized void open(Context context) {
        // The database is always named litepal.db in this stub, whereas LitePal takes the name and
        // version from the dbname and version entries of litepal.xml.
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        ready.clear();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * Only String, int, long, boolean, float and double (and their boxed forms) get a column here,
     * so a field of any other type, such as java.util.Date, is neither saved nor read back, unlike
     * LitePal, which also maps Date fields.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == long.class || t == Integer.class || t == Long.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) return "REAL";
        return null;
    }

    /**
     * This stub makes each table on the first use of its class and only ever adds missing columns,
     * whereas LitePal builds its tables from the classes listed in litepal.xml.
     */
    private static String table(Class<?> type) {
        String name = type.getSimpleName().toLowerCase();
        if (ready.add(type)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> have = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null);
            while (c.moveToNext()) {
                have.add(c.getString(1));
            }
            c.close();
            for (Field f : columns(type)) {
                String col = f.getName().toLowerCase();
                if (!have.contains(col)) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + col + " " + sqlType(f.getType()));
                }
            }
        }
        return name;
    }

    private Field idField() {
        for (Field f : columns(getClass())) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }

    private long getBaseId() throws IllegalAccessException {
        Field id = idField();
        return id == null ? 0 : ((Number) id.get(this)).longValue();
    }

    /** Inserts the object, or updates its row when it has an id already; false when that fails. */
    public synchronized boolean save() {
        try {
            String table = table(getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) {
                if (f.getName().equals("id")) continue;
                Object v = f.get(this);
                String col = f.getName().toLowerCase();
                if (v == null) values.putNull(col);
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(col, ((Number) v).longValue());
                else values.put(col, v.toString());
            }
            long id = getBaseId();
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insert(table, null, values);
            Field idField = idField();
            if (idField != null && id > 0) {
                idField.set(this, idField.getType() == int.class ? (Object) (int) id : (Object) id);
            }
            return id > 0;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public int delete() {
        try {
            return db.delete(table(getClass()), "id = ?", new String[]{String.valueOf(getBaseId())});
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    public static void saveAll(Collection<? extends DataSupport> items) {
        for (DataSupport item : items) {
            item.save();
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery(null).order(column);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return new ClusterQuery(null).find(type);
    }

    /** conditions[0] is the WHERE clause, the rest its arguments; none deletes every row. */
    public static int deleteAll(Class<?> type, String... conditions) {
        String table = table(type);
        if (conditions == null || conditions.length == 0) {
            return db.delete(table, null, null);
        }
        return db.delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static int update(Class<?> type, ContentValues values, long id) {
        return db.update(table(type), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static class ClusterQuery {
        private final String[] conditions;
        private String order;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public ClusterQuery order(String column) {
            order = column;
            return this;
        }

        public <T> List<T> find(Class<T> type) {
            String table = table(type);
            String where = conditions == null || conditions.length == 0 ? null : conditions[0];
            String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
            List<T> list = new ArrayList<>();
            Cursor c = db.query(table, null, where, args, null, null, order);
            try {
                Constructor<T> make = type.getDeclaredConstructor();
                make.setAccessible(true);
                List<Field> fields = columns(type);
                while (c.moveToNext()) {
                    T item = make.newInstance();
                    for (Field f : fields) {
                        int i = c.getColumnIndex(f.getName().toLowerCase());
                        if (i < 0 || c.isNull(i)) continue;
                        Class<?> t = f.getType();
                        if (t == String.class) f.set(item, c.getString(i));
                        else if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
                        else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
                        else if (t == boolean.class || t == Boolean.class) f.set(item, c.getInt(i) != 0);
                        else if (t == float.class || t == Float.class) f.set(item, c.getFloat(i));
                        else f.set(item, c.getDouble(i));
                    }
                    list.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                c.close();
            }
            return list;
        }
    }
}
